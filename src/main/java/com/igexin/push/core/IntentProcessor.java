package com.igexin.push.core;

import android.content.Intent;

// Hands an intent that came for this app (a feedback from another push app) on to the app's message receiver.
public class IntentProcessor {
    private static final IntentProcessor INSTANCE = new IntentProcessor();

    public static IntentProcessor getInstance() {
        return INSTANCE;
    }

    public void process(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            ActionManager.getInstance().sendMessage(intent.getExtras());
        }
    }
}
