/*
 * Sets up the push core and passes it the intents this service receives. onCreate fills the shared
 * PushConfig identity: the package name, the app id (read from the manifest only when none is set
 * yet) and an SDK app id that defaults to the app id. It then registers four action handlers with
 * MessageProcessor under their action names, and only after that initialises PushCore. Each start
 * command initialises PushCore again, then gives PushIntentHandler the intent's extras bundle and
 * after that the intent itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.igexin.push.core.MessageProcessor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action.handler.LaunchAppAction;
import com.igexin.push.core.action.handler.OpenIntentAction;
import com.igexin.push.core.action.handler.RevokeActionHandler;
import com.igexin.push.core.action.handler.StartIntentUriAction;
import com.igexin.push.core.dispatch.PushIntentHandler;

/** The SDK's push service: it starts the push core and takes the intents sent to the SDK. */
public class PushService extends Service {
    /** Manifest meta-data the app's id is read from. */
    public static final String META_APP_ID = "push_app_id";

    @Override
    public void onCreate() {
        super.onCreate();
        start(this);
    }

    /** The SDK's identity from the app, its action handlers, then the core (files, connection, timers). */
    static void start(Context context) {
        Context app = context.getApplicationContext();
        PushConfig.packageName = app.getPackageName();
        // An app id set before the service starts is kept; only a null or empty one is read from
        // the manifest.
        if (TextUtils.isEmpty(PushConfig.appId)) {
            PushConfig.appId = readAppId(app);
        }
        // Only null is replaced, so an empty sdkAppId stays empty.
        if (PushConfig.sdkAppId == null) {
            PushConfig.sdkAppId = PushConfig.appId;
        }
        MessageProcessor processor = MessageProcessor.getInstance();
        processor.register("launchapp", new LaunchAppAction());
        processor.register("openintent", new OpenIntentAction());
        processor.register("startintenturi", new StartIntentUriAction());
        processor.register("revoke", new RevokeActionHandler());
        // Runs last, once the identity fields are filled and all four actions are registered.
        PushCore.init(app);
    }

    private static String readAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the key is missing or holds no string, so a bad
            // manifest entry yields null just as a failed lookup does.
            return info.metaData == null ? null : info.metaData.getString(META_APP_ID);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushCore.init(this);
        if (intent != null) {
            // The extras are handled before the action, and only when the intent carries any.
            if (intent.getExtras() != null) {
                PushIntentHandler.handleBundle(intent.getExtras());
            }
            PushIntentHandler.handleAction(intent);
        }
        // START_STICKY has the system recreate the service after it is killed, with a null intent,
        // which the check above skips.
        return START_STICKY;
    }
}
