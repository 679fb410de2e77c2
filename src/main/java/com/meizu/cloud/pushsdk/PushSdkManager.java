/*
 * Routes each incoming intent to one handler. A single process-wide instance holds the application
 * context, the retry queue, the notification handler and an ordered list of 17 intent handlers,
 * all built with the current callback. dispatch copies that list under the lock and offers the
 * intent to each handler in turn. The first handler whose canHandle returns true takes the intent
 * and later ones never see it, so list order decides the winner when several would accept.
 * setHandlerCallback rebuilds the whole list, and getHandler finds a handler by its flag.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.base.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.base.ScheduledMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.SwitchStateHandler;
import com.meizu.cloud.pushsdk.handler.base.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.notify.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ArrivedMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.StatisticsHandler;
import com.meizu.cloud.pushsdk.handler.retry.IntentRetryQueue;
import com.meizu.cloud.pushsdk.handler.status.AliasHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.UnRegisterStatusHandler;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

/** Holds the push handlers (in flag order), the retry queue and the notification handler; routes intents. */
public class PushSdkManager {
    private static final String TAG = "PushSdkManager";
    /**
     * Not volatile; every read and write goes through the synchronized getInstance.
     */
    private static PushSdkManager instance;
    private final Context context;
    private final List<IntentHandler> handlers = new ArrayList<>();
    private final IntentRetryQueue intentRetryQueue;
    private final NotificationHandler notificationHandler;
    /**
     * Has a default so the handlers built in the constructor never get a null callback.
     */
    private HandlerCallback handlerCallback = new LoggingCallback();

    private PushSdkManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity for
        // the life of the process.
        this.context = context.getApplicationContext();
        this.intentRetryQueue = new IntentRetryQueue(this.context);
        this.notificationHandler = new NotificationHandler(this.context);
        // Runs last because every handler is built with this.context, which must already be set.
        createHandlers();
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public static synchronized PushSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushSdkManager(context);
        }
        return instance;
    }

    /** Sets what the app receives; the handlers are created again with it. */
    public synchronized void setHandlerCallback(HandlerCallback callback) {
        this.handlerCallback = callback;
        createHandlers();
    }

    /**
     * The list is cleared and refilled, so no handler built with an earlier callback remains.
     */
    private synchronized void createHandlers() {
        handlers.clear();
        // Read once so that all 17 handlers get the same callback object.
        HandlerCallback cb = handlerCallback;
        handlers.add(new NotificationClickHandler(context, cb));
        handlers.add(new ScheduledMessageHandler(context, cb));
        handlers.add(new ThroughMessageHandler(context, cb));
        handlers.add(new PushIdHandler(context, cb));
        handlers.add(new SwitchStateHandler(context, cb));
        // Written out in full because the simple name NotificationClickHandler is already imported
        // from the base package; the two classes sit at different places in the order.
        handlers.add(new com.meizu.cloud.pushsdk.handler.dispatch.NotificationClickHandler(context, cb));
        handlers.add(new ArrivedMessageHandler(context, cb));
        handlers.add(new SwitchStatusHandler(context, cb));
        handlers.add(new RegisterStatusHandler(context, cb));
        handlers.add(new UnRegisterStatusHandler(context, cb));
        handlers.add(new SubTagsStatusHandler(context, cb));
        handlers.add(new SubAliasStatusHandler(context, cb));
        handlers.add(new AliasHandler(context, cb));
        handlers.add(new StatisticsHandler(context, cb));
        handlers.add(new PassThroughHandler(context, cb));
        handlers.add(new CancelNotificationHandler(context, cb));
        // Last in the list, so it only gets intents that none of the 16 handlers before it
        // accepted.
        handlers.add(new NotificationMessageHandler(context, cb));
    }

    /** Hands the intent to the first handler that accepts it; false when none does. */
    public boolean dispatch(Intent intent) {
        // The copy is taken under the lock so a rebuild cannot change the list while it is being
        // walked. handleIntent then runs outside the lock, but a dispatch that copied the list
        // before a rebuild still uses the old handlers.
        List<IntentHandler> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(handlers);
        }
        for (IntentHandler handler : snapshot) {
            if (handler.canHandle(intent)) {
                DebugLogger.i(TAG, "intent taken by handler " + handler.getHandlerFlag());
                handler.handleIntent(intent);
                // Returns true as soon as one handler accepts, whatever handleIntent did with the
                // intent.
                return true;
            }
        }
        DebugLogger.e(TAG, "no handler takes " + intent);
        return false;
    }

    /** The handler with the given flag, or null. */
    public synchronized IntentHandler getHandler(int flag) {
        // If two handlers share a flag, the one earlier in the list is returned.
        for (IntentHandler handler : handlers) {
            if (handler.getHandlerFlag() == flag) return handler;
        }
        return null;
    }

    /**
     * Created once in the constructor; setHandlerCallback does not replace it.
     */
    public IntentRetryQueue getIntentRetryQueue() {
        return intentRetryQueue;
    }

    /**
     * Also created once; the same object survives every callback change.
     */
    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    /** Used until the app sets its own callback: logs what the app would receive. */
    static class LoggingCallback implements HandlerCallback {
        /**
         * The value is joined by string concatenation, so a null value prints as "null".
         */
        private void log(String what, Object value) {
            DebugLogger.i(TAG, what + " " + value);
        }

        @Override public void onMessage(Context c, String message) { log("message", message); }
        @Override public void onMessage(Context c, MzPushMessage message) { log("message", message); }
        /**
         * The message and its params are logged joined by a single space.
         */
        @Override public void onMessageWithParams(Context c, String message, String params) { log("message", message + " " + params); }
        @Override public void onMessageReceived(Context c, MzPushMessage message) { log("message", message); }
        @Override public void onRawIntent(Context c, Intent intent) { log("raw intent", intent); }
        @Override public void onNotificationArrived(Context c, MzPushMessage message) { log("arrived", message); }
        @Override public void onNotificationClicked(Context c, MzPushMessage message) { log("clicked", message); }
        @Override public void onPushIdReceived(Context c, String pushId) { log("push id", pushId); }
        @Override public void onSwitchState(Context c, Boolean on) { log("switch state", on); }
        @Override public void onRegisterStatus(Context c, RegisterStatus s) { log("register", s); }
        @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { log("unregister", s); }
        @Override public void onSwitchStatus(Context c, PushSwitchStatus s) { log("switch", s); }
        @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { log("tags", s); }
        @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { log("alias", s); }
        @Override public void onAlias(Context c, String alias) { log("alias", alias); }
        @Override public void configureBuilder(PushNotificationBuilder builder) { }
    }
}
