package com.vivo.push.sdk;

import com.vivo.push.PushManager2;
import com.vivo.push.util.Logger2;

/**
 * Entry of the push client for component state changes.
 */
public final class PushSdk {
    private static final PushSdk INSTANCE = new PushSdk();

    private PushSdk() {
    }

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    /** The push receiver was switched off: this app no longer takes pushes, so push is recorded off. */
    public void handleReceiverDisabled() {
        Logger2.d("PushSdk", "push receiver disabled");
        PushManager2.getInstance().setPushEnabled(false);
    }
}
