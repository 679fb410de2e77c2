/*
 * Carries one pass-through message and its handler so that delivering it to the app's callback can
 * be queued and run later.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UnvarnishedMessage;

/**
 * Hands a pass-through message to the app's callback.
 */
final class PassThroughRunnable implements Runnable {
    private final PassThroughCommandHandler owner;
    private final UnvarnishedMessage message;

    public PassThroughRunnable(PassThroughCommandHandler owner, UnvarnishedMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        // The callback and context are read from the owner when run executes, not when the task is
        // built.
        this.owner.callback.onTransmissionMessage(PassThroughCommandHandler.getContext(this.owner), this.message);
    }
}
