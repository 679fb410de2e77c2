/*
 * Stores whether the default notification channel was created, as a boolean in private preferences
 * opened through PushService's context.
 */
package com.heytap.mcssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.mcssdk.PushService;

/** The push client's stored flags, in the preferences of the context PushService was started with. */
public final class ChannelPrefs {
    private static final ChannelPrefs INSTANCE = new ChannelPrefs();
    private static final String PREFS = "mcssdk_prefs";
    private static final String KEY_DEFAULT_CHANNEL = "default_channel_created";

    public static ChannelPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = PushService.getInstance().getContext();
        // Null before PushService.start has stored a context. In that case reads answer false and
        // writes are dropped.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isDefaultChannelCreated() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_DEFAULT_CHANNEL, false);
    }

    public void setDefaultChannelCreated(boolean created) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk in the background, but later reads in this process see the new
            // value at once.
            prefs.edit().putBoolean(KEY_DEFAULT_CHANNEL, created).apply();
        }
    }
}
