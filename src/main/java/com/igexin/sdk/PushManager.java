package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.push.check.IntentUtils;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.main.SdkInitSwitch;

/** The SDK's facade for the app: one instance; starts the SDK and reports its version. */
public class PushManager {
    /** Read by the app info report only to check that the SDK is present. */
    public static int a_4;

    private static volatile PushManager instance;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /** The app's start of the SDK: its consent switch goes on, the manifest is checked (debuggable apps) and the push
     *  service is started. */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        new SdkInitSwitch(app).setSwitchOn(true);
        try {
            IntentUtils.verifyManifest(app);
        } catch (GetuiPushException e) {
            Log.e("PushManager", e.toString());
        }
        AppContext.NetworkManager.getInstance().startService(app, new Intent(app, PushService.class));
    }

    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
