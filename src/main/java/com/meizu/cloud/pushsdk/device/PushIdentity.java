package com.meizu.cloud.pushsdk.device;

import android.content.Context;
import android.provider.Settings;

/** The device id used when an intent carries none. */
public class PushIdentity {
    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
