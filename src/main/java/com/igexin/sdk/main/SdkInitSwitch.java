package com.igexin.sdk.main;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's consent switch for starting the SDK: on once the app has initialised the SDK, kept across starts. */
public class SdkInitSwitch {
    private static final String PREFS = "sdk_init_switch";
    private static final String KEY_ON = "on";
    private final SharedPreferences prefs;

    public SdkInitSwitch(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSwitchOn() {
        return prefs.getBoolean(KEY_ON, false);
    }

    public void setSwitchOn(boolean on) {
        prefs.edit().putBoolean(KEY_ON, on).apply();
    }
}
