package com.vivo.push;

import android.content.Context;

/**
 * Runs one command: holds the message and hands it, with the context, to the subclass's hook.
 */
public abstract class CommandHandler implements Runnable {
    public Context context;
    private final PushMessage message;

    public CommandHandler(PushMessage message) {
        this.message = message;
    }

    public final CommandHandler with(Context context) {
        this.context = context;
        return this;
    }

    public abstract void handle(PushMessage message);

    @Override
    public final void run() {
        handle(this.message);
    }
}
