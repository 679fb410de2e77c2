/*
 * Builds one process-wide Tracker and hands it out, creating it lazily with double-checked locking
 * on the class monitor. createBaseClient makes a DefaultEmitter whose endpoint comes from
 * resolveRegion, and createClient wraps that emitter in a DefaultTracker. getInstance also
 * registers a broadcast receiver that resumes the tracker when the device is back online.
 * getInstanceWithLogging can attach a Subject built from the context. Whichever getter runs first
 * fixes the network client and callback for the rest of the process.
 */
package com.meizu.cloud.pushsdk.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.client.emitter.BufferOption;
import com.meizu.cloud.pushsdk.client.emitter.Emitter;
import com.meizu.cloud.pushsdk.client.emitter.RequestCallback;
import com.meizu.cloud.pushsdk.client.emitter.impl.DefaultEmitter;
import com.meizu.cloud.pushsdk.client.tracker.Subject;
import com.meizu.cloud.pushsdk.client.tracker.Tracker;
import com.meizu.cloud.pushsdk.client.tracker.impl.DefaultTracker;
import com.meizu.cloud.pushsdk.client.utils.LogLevel;
import com.meizu.cloud.pushsdk.client.utils.Logger;
import com.meizu.cloud.pushsdk.client.utils.NetworkUtils;
import com.meizu.cloud.pushsdk.networking.http.NetworkClient;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ClientFactory {

    /**
     * Shared tracker, assigned once inside the synchronized block and returned by both getters
     * afterwards.
     */
    private static Tracker sInstance = null;
    /**
     * Held so that at most one connectivity receiver is ever registered per process.
     */
    private static BroadcastReceiver sReceiver = null;

    public static Tracker getInstance(Context context, NetworkClient sNetwork,
                                        RequestCallback sResponseFactory) {
        // Fast path that skips the lock once the tracker exists.
        if (sInstance == null) {
            synchronized (ClientFactory.class) {
                // Checked again under the lock because another thread may have built the tracker
                // while this one waited.
                if (sInstance == null) {
                    sInstance = createClient(
                            createBaseClient(context, sNetwork, sResponseFactory), null, context);
                    // Only this getter registers the receiver, and only on the call that created
                    // the tracker.
                    registerNetworkReceiver(context, sInstance);
                }
            }

        }
        // Later calls get the first tracker, and the network client and callback they pass are
        // ignored.
        return sInstance;
    }

    public static Tracker getInstanceWithLogging(Context context, boolean bool) {
        if (sInstance == null) {
            synchronized (ClientFactory.class) {
                if (sInstance == null) {
                    // Built with a null network client and a null callback.
                    sInstance = createClient(createBaseClient(context, null, null), null, context);
                }
            }
        }
        DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + bool);
        // The subject is replaced on every call with true, even when the tracker already existed.
        if (bool) {
            Subject sConfig = ClientFactory.buildConfig(context);
            sInstance.setSubject(sConfig);
        }
        return sInstance;
    }

    private static Tracker createClient(
            Emitter sBase, Subject sConfig,
            Context context) {
        // The package code path is passed to the tracker builder as its path argument.
        String sCache =
                context.getPackageCodePath();
        // The tracker starts with no subject, VERBOSE logging, base64 off and a thread count of 4.
        Tracker.Builder sBuilder = new Tracker.Builder(sBase,
                StringDecoder.decode("").intern(), sCache, context,
                DefaultTracker.class)
                .level(LogLevel.VERBOSE).base64(false).subject(sConfig) .threadCount(4);
        return new DefaultTracker(sBuilder);
    }

    private static Subject buildConfig(Context context) {
        return new Subject.Builder().context(context).build();
    }

    private static String resolveRegion() {
        String sServer;
        // The endpoint is one of two fixed strings, chosen by MzSystemUtils.isOverseas(), and it
        // is logged before being returned.
        if (MzSystemUtils.isOverseas()) {
            sServer = StringDecoder.decode("").intern();
        } else {
            sServer = StringDecoder.decode("").intern();
        }
        String sMessage = StringDecoder.decode("").intern();
        sMessage += sServer;
        DebugLogger.e(StringDecoder.decode("").intern(), sMessage);
        return sServer;
    }

    private static void registerNetworkReceiver(Context context,
                                                Tracker sClient) {
        // Returns early so that a second call cannot register a duplicate receiver.
        if (sReceiver != null) {
            return;
        }
        // The receiver captures the tracker passed in, and it resumes that tracker on each
        // matching broadcast while the device is online.
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // resume the tracker once the device is online again
                if (NetworkUtils.isOnline(context)) {
                    Logger.log(StringDecoder.decode("").intern(),
                            StringDecoder.decode("").intern(),
                            new Object[]{StringDecoder.decode("").intern()});
                    sClient.resume();
                }
            }
        };
        String sIntentFilter = StringDecoder.decode("").intern();
        // The filter matches the single action held in sIntentFilter.
        IntentFilter sFilter = new IntentFilter(sIntentFilter);
        context.registerReceiver(sReceiver, sFilter);
    }

    private static Emitter createBaseClient(Context context,
                                            NetworkClient sNetwork, RequestCallback sResponseFactory) {
        // resolveRegion is called each time an emitter is built, with a tick of 1, a send limit
        // equal to the default group size and an empty limit of 2.
        Emitter sClient = new DefaultEmitter(
                new Emitter.Builder(resolveRegion(), context,
                        DefaultEmitter.class)
                        .callback(sResponseFactory).client(sNetwork).tick(1)
                        .option(BufferOption.DEFAULT_GROUP).sendLimit(BufferOption.DEFAULT_GROUP.getSize())
                        .emptyLimit(2));
        return sClient;
    }
}
