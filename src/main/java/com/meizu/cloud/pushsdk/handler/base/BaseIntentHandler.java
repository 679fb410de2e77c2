/*
 * Turns an incoming push Intent into a typed message T and acts on it, using hooks that subclasses
 * override. handleIntent drives the flow: once canHandle accepts the Intent, parseIntent builds T,
 * shouldProcess may reject it, and getType picks a branch. Only branches that keep both the result
 * flag and the display flag, with isReady true, go on to createNotification, showNotification and
 * onPostProcess. A second group of helpers checks a MessageV3 against a token stored for its
 * package, fetching a new token over HTTP when needed. Other helpers forward messages,
 * notification reports and advertisement cancellations to other SDK components.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.device.PushIdentity;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.model.FilterRule;
import com.meizu.cloud.pushsdk.handler.base.notify.NotificationHandler;
import com.meizu.cloud.pushsdk.net.HttpRequests;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.report.NotificationDeliveryReporter;
import com.meizu.cloud.pushsdk.platform.api.PlatformRequester;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.pushsdk.util.TokenUtils;

import org.json.JSONObject;

/**
 * T is the parsed form of an Intent: parseIntent creates it once, and handleIntent passes it to
 * every hook.
 */
public abstract class BaseIntentHandler<T> implements IntentHandler {
    private static final String TAG = StringDecoder._se_v1("")
            .intern();
    /**
     * Holds the application context taken in the constructor, so it is never null after
     * construction.
     */
    private Context context;
    /**
     * Maps handler flag bits to names, read only by getFlagName for a log line in handleIntent.
     */
    private SparseArray<String> flagNames;
    private HandlerCallback handler;

    public BaseIntentHandler(Context app_context, HandlerCallback handlerCallback) {
        // A null context is refused at once, because almost every helper below calls getContext().
        if (app_context == null)
            throw new IllegalArgumentException(
                    StringDecoder._se_v1("")
                            .intern());
        this.context = app_context.getApplicationContext();
        this.handler = handlerCallback;
        this.flagNames = new SparseArray<>();
        // The keys are the twenty powers of two from 0x2 to 0x100000, with no entry for 0x1;
        // SparseArray keeps keys sorted, so the order of these puts does not matter.
        this.flagNames.put(0x2, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x4, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x10, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x20, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x8, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x40, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x80, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x100, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x200, StringDecoder._se_v1("")
                .intern());

        this.flagNames.put(0x800, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x400, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x1000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x2000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x4000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x8000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x10000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x20000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x40000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x80000, StringDecoder._se_v1("")
                .intern());
        this.flagNames.put(0x100000, StringDecoder._se_v1("")
                .intern());
    }

    /**
     * Returns null for any key not registered above, including a combined value such as 0x6; the
     * log line then shows the word null.
     */
    private String getFlagName(int flag) {
        return this.flagNames.get(flag);
    }

    /**
     * The default supplies no callback, and handleIntent passes whatever this returns straight to
     * showNotification.
     */
    public NotificationCallback createNotification(T t) {
        return null;
    }

    /**
     * Mode 0 reads the primary switch and mode 1 the secondary switch for the package. Any other
     * mode checks nothing and reports true. The log label is chosen by mode == 0, so every nonzero
     * mode gets the same label.
     */
    public boolean checkPermission(int mode, String packageName) {
        boolean hasPermissionFlag = true;
        switch (mode) {
            case 0:
                hasPermissionFlag = PackageUtils.isPrimarySwitchOn(this.getContext(), packageName);
                break;
            case 1:
                hasPermissionFlag = PackageUtils.isSecondarySwitchOn(this.getContext(), packageName);
                break;
        }
        String logMessage = packageName
                + ((mode == 0) ? StringDecoder._se_v1("")
                        .intern()
                        : StringDecoder._se_v1("")
                        .intern()) + hasPermissionFlag;
        DebugLogger.i(TAG, logMessage);
        return hasPermissionFlag;
    }

    // Accepts the message if the stored token matches it; otherwise fetches a fresh token and stores it on a match.
    public final boolean processMessage(MessageV3 message, String appId) {
        // A message without a client name cannot form a message token, so it is refused before any
        // token lookup or network request.
        String clientName = FilterRule.extractParam(message);
        if (TextUtils.isEmpty(clientName)) {
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }
        // The token cached for the message's own package; it may be empty, which is what
        // checkAndResetState needs.
        String token = PackageUtils.getToken(this.getContext(), message.getPackageName());
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + token);
        // First exit, taken once per pending reset: no stored token, a matching SDK app id, and a
        // reset flag that is then cleared.
        if (this.checkAndResetState(token, message, appId)) {
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return true;
        }
        // Second exit: the stored token, combined with the client name, matches the message's
        // filter.
        if (this.verifyMessageToken(token, message, clientName)) {
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return true;
        }
        // Reached only when the stored token is missing or does not match; it runs one or two
        // synchronous HTTP requests, so the caller waits on them.
        String newToken = this.getTokenWithRetry();
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + newToken);
        if (this.verifyMessageToken(newToken, message, clientName)) {
            // The new token is stored only after it matches, so a token that fails never replaces
            // the stored one.
            PackageUtils.saveToken(this.getContext(), message.getPackageName(), newToken);
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return true;
        }
        DebugLogger.e(TAG, StringDecoder._se_v1("")
                .intern());
        return false;
    }

    /**
     * The default accepts every value. If an override returns false, handleIntent returns false
     * before onPreProcess or any later hook runs.
     */
    public boolean shouldProcess(T t, String messageContent) {
        return true;
    }

    /**
     * Falls back to PushIdentity.getId when the Intent is null or the extra is missing or empty,
     * and logs the fallback as an error.
     */
    public String getPackageFromIntent(Intent intent) {
        String packageName = null;
        if (intent != null) {
            packageName = intent.getStringExtra(StringDecoder._se_v1("")
                    .intern());
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = PushIdentity.getId(this.getContext());
            DebugLogger.e(TAG, StringDecoder._se_v1("")
                    .intern() + packageName);
        }
        return packageName;
    }

    /**
     * Unlike getPackageFromIntent, this and getSeqIdFromIntent need a non-null Intent, and they
     * return null when the extra is absent.
     */
    public String getTaskIdFromIntent(Intent intent) {
        return intent.getStringExtra(StringDecoder._se_v1("")
                .intern());
    }

    public String getSeqIdFromIntent(Intent intent) {
        return intent.getStringExtra(StringDecoder._se_v1("")
                .intern());
    }

    public abstract T parseIntent(Intent intent);

    /**
     * The extra wins only when it is non-empty; null or empty resolves to this app's own package
     * name.
     */
    public String getTargetPackage(Intent intent) {
        String crossTarget = intent.getStringExtra(StringDecoder._se_v1("")
                .intern());
        String targetPackage = this.getContext().getPackageName();
        if (!TextUtils.isEmpty(crossTarget)) {
            targetPackage = crossTarget;
        }
        return targetPackage;
    }

    /**
     * This is the last gate before display. getType's switch runs first, so the hooks that types 3
     * and 4 call run even when this returns false.
     */
    public boolean isReady(T t) {
        return true;
    }

    public String getMessageContent(Intent intent) {
        return intent.getStringExtra(StringDecoder._se_v1("")
                .intern());
    }

    /**
     * A missing or empty extra is replaced by the current time in whole seconds, e.g. 12345678 ms
     * becomes "12345".
     */
    public String getPushTimestampFromIntent(Intent intent) {
        String pushTimestamp = intent.getStringExtra(StringDecoder._se_v1("")
                .intern());
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + pushTimestamp);
        if (TextUtils.isEmpty(pushTimestamp)) {
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
        return pushTimestamp;
    }

    /**
     * Reads as false when the extra is absent.
     */
    public boolean getFlagFromIntent(Intent intent) {
        boolean flag = intent.getBooleanExtra(StringDecoder._se_v1("")
                .intern(), false);
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + flag);
        return flag;
    }

    /**
     * Reads as 0 when the extra is absent.
     */
    public long getLongFromIntent(Intent intent) {
        long low = intent.getLongExtra(StringDecoder._se_v1("")
                .intern(), 0);
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + low);
        return low;
    }

    /**
     * Returns true only when all three tests pass in order: the token is empty, sdkAppId equals
     * one fixed id, and a reset is pending for the package. The first failing test logs and
     * returns false, leaving the pending flag as it was.
     */
    private boolean checkAndResetState(String token, MessageV3 message, String sdkAppId) {
        if (!TextUtils.isEmpty(token)) {
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }
        // equals is called on the constant, so a null sdkAppId fails the test instead of throwing.
        if (!StringDecoder._se_v1("").intern().equals(sdkAppId)) {
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }

        if (PackageUtils.isResetPending(this.getContext(), message.getPackageName())) {
            // Clearing the flag before returning true makes the bypass one-shot: the next message
            // for this package needs a real token match.
            PackageUtils.setResetPending(this.getContext(), message.getPackageName(), false);
        } else {
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }
        return true;
    }

    /**
     * Refuses an empty token without building anything. Otherwise it combines the token with the
     * client name and returns FilterRule's match result unchanged.
     */
    private boolean verifyMessageToken(String token, MessageV3 message, String clientName) {
        if (TextUtils.isEmpty(token)) {
            DebugLogger.e(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }
        String messageToken = TokenUtils.buildMessageToken(token, clientName);
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + messageToken);
        boolean filterResult = FilterRule.isMatch(messageToken, message);
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + filterResult);
        return filterResult;
    }

    // Makes at most two attempts to obtain a non-empty token.
    private String getTokenWithRetry() {
        // Returns the first non-empty token. If both attempts come back empty, the last empty or
        // null value is returned, and verifyMessageToken then refuses it.
        String newToken = null;
        int i = 0;
        while (i < 2) {
            newToken = this.createToken();
            if (!TextUtils.isEmpty(newToken)) {
                break;
            }
            // i advances only on failure, so success on the first call makes exactly one request.
            i++;
        }
        return newToken;
    }

    public HandlerCallback getHandler() {
        return this.handler;
    }

    /**
     * Returns true only for getType values 0, 2, 3 and 4. An Intent that canHandle refuses, or one
     * whose parsed value shouldProcess rejects, returns false before any hook runs.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        boolean handleResult = false;
        boolean processNotification = true;
        if (!canHandle(intent)) {
            return false;
        }
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + getFlagName(getHandlerFlag()));
        // Parsed once here; the same object goes to every later hook.
        T t = this.parseIntent(intent);

        if (!this.shouldProcess(t, getMessageContent(intent))) {
            DebugLogger.e(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }

        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + t);

        // Runs for every accepted Intent before getType, so getType sees any change made here.
        this.onPreProcess(t);

        // Types 0 and 2 go on to show the notification; 3 and 4 are handled without showing it.
        switch (this.getType(t)) {
            case 0:
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern());
                handleResult = true;
                break;
            // Types 1 and 5 return false and show nothing; they differ only in the log line. Any
            // other value, e.g. -1, acts the same but logs nothing.
            case 1:
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern());
                processNotification = false;
                break;
            case 2:
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern());
                handleResult = true;
                break;
            case 3:
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern());
                this.onAfterShow(t);
                processNotification = false;
                handleResult = true;
                break;
            case 4:
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern());
                this.onFinish(t);
                processNotification = false;
                handleResult = true;
                break;
            case 5:
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern());
                processNotification = false;
                break;
            default:
                processNotification = false;
                break;
        }

        // Evaluated for every type, even those already kept from display.
        boolean isReady = this.isReady(t);
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + isReady);

        // Example: type 0 with isReady true shows the notification, runs onPostProcess and returns
        // true; type 0 with isReady false still returns true but shows nothing.
        if (handleResult && processNotification && isReady) {
            NotificationCallback button = this.createNotification(t);
            this.showNotification(t, button);
            this.onPostProcess(t);
            DebugLogger.i(TAG, StringDecoder._se_v1("")
                    .intern());
        }

        return handleResult;
    }

    public abstract void showNotification(T t, NotificationCallback notificationCallback);

    /**
     * The default of 0 sends every message down the display path.
     */
    public int getType(T t) {
        return 0;
    }

    /**
     * Called once for each accepted Intent, before the type switch.
     */
    public void onPreProcess(T t) {
    }

    /**
     * Called only after showNotification returns, on the display path.
     */
    public void onPostProcess(T t) {
    }

    /**
     * Called only for type 4, which never shows a notification.
     */
    public void onFinish(T t) {

    }

    /**
     * Called only for type 3; nothing is shown afterwards.
     */
    public void onAfterShow(T t) {

    }

    /**
     * Drops messages that carry an advertisement package. Where the small-icon support check
     * fails, the message goes to the callback as an MzPushMessage. Otherwise it is broadcast to
     * the upload-data package, but only while that package's process is running.
     */
    public void dispatchMessage(MessageV3 messageInvoker) {
        if (messageInvoker != null && messageInvoker.getAdvertisementOption() != null
                && !TextUtils.isEmpty(messageInvoker.getAdvertisementOption().getAdPackage())) {
            return;
        }

        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            this.getHandler().onMessage(this.context, MzPushMessage.fromMessageV3(messageInvoker));
            return;
        }

        if (MzSystemUtils.isRunningProcess(this.getContext(), messageInvoker.getUploadDataPackageName())) {
            DebugLogger.i(StringDecoder._se_v1("")
                    .intern(),
                    StringDecoder._se_v1("")
                            .intern() + messageInvoker
                            .getUploadDataPackageName());
            Intent intent = new Intent();
            // Sent as a serialized string when the target supports it, otherwise as the MessageV3
            // object itself.
            if (MinSdkChecker.isSupportTransmitMessageValue(this.context, messageInvoker.getUploadDataPackageName())) {
                intent.putExtra(StringDecoder._se_v1("")
                        .intern(),
                        MessageParser.serialize(messageInvoker));
            } else {
                intent.putExtra(StringDecoder._se_v1("")
                        .intern(), messageInvoker);
            }
            // A fixed extra goes out with every broadcast, next to the message.
            intent.putExtra(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            MzSystemUtils.sendMessageFromBroadcast(this.getContext(), intent, StringDecoder._se_v1("")
                            .intern(),
                    messageInvoker.getUploadDataPackageName());
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * The argument is parsed as a JSON object, not as a bare package name. It returns true only
     * when the named field equals this app's package; bad JSON or a missing field is logged and
     * yields false.
     */
    public boolean isSelfPackage(String packageName) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(packageName);
            String targetPackage = jsonObject.getString(StringDecoder._se_v1("")
                    .intern());
            return this.getContext().getPackageName().equals(targetPackage);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
        }
        return false;
    }

    /**
     * Makes one synchronous GET and returns the extra field parsed from the response body, so
     * getTokenWithRetry makes one or two such requests.
     */
    public String createToken() {
        HttpRequest response = HttpRequests.get(StringDecoder._se_v1("")
                .intern()).build().execute();
        return new FilterRule.RuleParam((String) response.getResult()).getExtra();
    }

    /**
     * Parses the argument as JSON, goes into one nested object, and returns the named field only
     * when it is present and non-empty.
     */
    public String getInnerString(String packageName) {
        String extra = StringDecoder._se_v1("")
                .intern();
        // The empty default is also the result for malformed JSON or a missing nested object or
        // field.
        String subResult = "";
        try {
            JSONObject jsonObject = new JSONObject(packageName).getJSONObject(StringDecoder._se_v1("")
                    .intern());

            if (jsonObject.has(extra) && !TextUtils.isEmpty(jsonObject.getString(extra)))
                subResult = jsonObject.getString(extra);

        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
        }
        return subResult;
    }

    /**
     * Where the small-icon support check fails, the notification is recorded through
     * saveNotification instead. Otherwise a platform request is sent by tag when the model has a
     * tag, and by its numeric id when it does not. A message that yields no model does nothing.
     */
    public void handleNotification(MessageV3 message) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            this.saveNotification(message);
            return;
        }
        NotificationModel model = NotificationModel.fromMessage(message);
        if (model != null) {
            DebugLogger.e(StringDecoder._se_v1("")
                    .intern(),
                    StringDecoder._se_v1("")
                            .intern() + model.getId() + StringDecoder._se_v1("")
                            .intern()
                            + model.getTag());
            if (!TextUtils.isEmpty(model.getTag())) {
                PlatformRequester.getInstance(this.getContext())
                        .requestByTag(message.getUploadDataPackageName(),
                                model.getTag());
            } else {
                PlatformRequester.getInstance(this.getContext())
                        .requestByIds(message.getUploadDataPackageName(),
                                new int[]{model.getId()});
            }
        }
    }

    /**
     * Reports delivery by tag when the tag is non-empty, or else by numeric id; a message that
     * yields no model is ignored.
     */
    public void saveNotification(MessageV3 message) {
        NotificationModel model = NotificationModel.fromMessage(message);
        if (model != null) {
            DebugLogger.i(StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern() + model.getTag()
                            + StringDecoder._se_v1("")
                            .intern() + model.getId());
            if (!TextUtils.isEmpty(model.getTag())) {
                NotificationDeliveryReporter.reportByTag(this.getContext(), message.getUploadDataPackageName(),
                        model.getTag());
            } else {
                NotificationDeliveryReporter.reportById(this.getContext(), message.getUploadDataPackageName(), model
                        .getId());
            }
        }
    }

    /**
     * For messages that carry an advertisement package, cancels the notification with the model's
     * id. It does nothing when there is no notification handler or no model.
     */
    public void reportAdvertisement(Context context, MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() != null
                && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            // Uses the context passed in, not the handler's own, to reach the SDK manager.
            NotificationHandler notificationHandler = PushSdkManager
                    .getInstance(context)
                    .getNotificationHandler();
            if (notificationHandler != null) {
                NotificationModel notificationModel = NotificationModel.fromMessage(messageV3);
                if (notificationModel != null) {
                    notificationHandler.cancelNotification(notificationModel.getId());
                }
            }
        }
    }
}
