package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** A handler of one kind of incoming push intent. */
public interface IntentHandler {
    /** Whether this handler takes the intent. */
    boolean canHandle(Intent intent);

    /** The handler's distinct flag (0x2 ... 0x100000). */
    int getHandlerFlag();

    /** Handles the intent; true when it was taken and processed. */
    boolean handleIntent(Intent intent);
}
