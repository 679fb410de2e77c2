/*
 * Subscribes, unsubscribes or queries an alias, chosen by mode 0, 1 or 2, for targetPackage or
 * this app's package. Through AbstractPushTask it either sends an intent with its parameters to
 * the platform service, or calls the requester in sendAliasRequest. On the direct path, a
 * per-instance map of flags keyed by package and mode, together with the alias stored through
 * PackageUtils, decides whether a network request is sent or a local result is returned. Every
 * result goes to PlatformMessageSender under the chosen package name.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.error.LoadException;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasTask extends AbstractPushTask {

    /**
     * Must be set before mode 0 runs, because sendAliasRequest calls equals on it.
     */
    private String alias;
    private String pushId;
    /**
     * 0 subscribes, 1 unsubscribes and 2 queries the stored alias; an unset field stays 0.
     */
    private int mode;
    /**
     * Keyed by targetPackage, a fixed separator and mode. A missing key means a request is needed;
     * a new task starts with no keys.
     */
    private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    /**
     * appId, appKey and pushId start as null, so isConfigured is false until they are set.
     */
    public SubAliasTask(Context context, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        this(context, null, null, null, requestFactory, executor);
    }

    public SubAliasTask(Context context, PushRequestFactory requestFactory, ScheduledExecutorService executor, boolean checkPackage) {
        this(context, requestFactory, executor);
        this.checkPackage = checkPackage;
    }

    public SubAliasTask(Context context, String appId, String appKey, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        super(context, appId, appKey, requestFactory, executor);
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        this(context, appId, appKey, requestFactory, executor);
        this.pushId = pushId;
    }

    /**
     * Set to true before each request and to false only after the server confirms with a
     * particular code.
     */
    private void saveStatusFlag(boolean b) {
        flags.put(targetPackage + StringDecoder.decode("").intern() + mode, b);
    }

    private void writeStoredAlias(String alias) {
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(targetPackage)) {
            packageName = targetPackage;
        }
        PackageUtils.setSubAlias(context, packageName, alias);
    }

    /**
     * Reads from targetPackage when it is set, otherwise from this app's own package.
     */
    private String readStoredAlias() {
        String alias = null;
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(targetPackage)) {
            packageName = targetPackage;
        }
        alias = PackageUtils.getSubAlias(context, packageName);
        return alias;
    }

    private boolean shouldRequest() {
        Boolean flag = flags.get(targetPackage + StringDecoder.decode("").intern() + mode);
        // Only an explicit false skips the request; a missing entry or true both ask for one.
        return flag == null || flag;
    }

    /**
     * True only when the task is disabled and targetPackage equals a fixed name; only then is the
     * stored alias written before a request.
     */
    private boolean isDefaultPackage() {
        return !enabled && StringDecoder.decode("").intern().equals(targetPackage);
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void handleStatus(BasicPushStatus message) {
        sendStatus((SubAliasStatus) message);
    }

    public void sendStatus(SubAliasStatus alias) {
        String packageName = context.getPackageName();
        // An empty targetPackage falls back to this app's package, the same rule the stored-alias
        // helpers use.
        if (!TextUtils.isEmpty(targetPackage)) {
            packageName = targetPackage;
        }
        PlatformMessageSender.sendSubAlias(context, packageName, alias);
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }


    @Override
    public boolean isConfigured() {
        // All three of appId, appKey and pushId are required.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
    }

    @Override
    public BasicPushStatus createFailureStatus() {
        return createInvalidParamStatus();
    }

    @Override
    public Intent buildIntent() {
        // Mode 2 yields no intent, so on the service path a query is answered only through
        // createUnsetStatus. The extras carry this app's own package, not targetPackage.
        if (mode != 2) {
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode("").intern(), appId);
            intent.putExtra(StringDecoder.decode("").intern(), appKey);
            intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
            intent.putExtra(StringDecoder.decode("").intern(), pushId);
            intent.putExtra(StringDecoder.decode("").intern(), getMessageType());
            intent.putExtra(StringDecoder.decode("").intern(), mode);
            intent.putExtra(StringDecoder.decode("").intern(), alias);
            return intent;
        }
        return null;
    }

    @Override
    public BasicPushStatus performRequest() {
        return sendAliasRequest();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public BasicPushStatus createFallbackStatus() {
        return createUnsetStatus();
    }

    @Override
    public int getMessageType() {
        // 8 is neither 2 nor 32, so this task is not a special type and its fallback status is
        // reported on the service path.
        return 8;
    }


    /**
     * The code is fixed; the message names the first empty field, checked in the order appId,
     * appKey, pushId.
     */
    public SubAliasStatus createInvalidParamStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode(StringDecoder.decode("").intern());
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(StringDecoder.decode("")
                    .intern());
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecoder.decode("")
                    .intern());
        } else if (TextUtils.isEmpty(pushId)) {
            status.setMessage(StringDecoder.decode("")
                    .intern());
        }
        return status;
    }

    /**
     * Returns a status even when no request is made; the message starts empty and the code is set
     * by the chosen branch.
     */
    public SubAliasStatus sendAliasRequest() {
        SubAliasStatus status = new SubAliasStatus();
        status.setPushId(pushId);
        status.setMessage("");
        HttpRequest request = null;
        switch (mode) {
            //取消订阅
            case 1:
                // Unsubscribes if an alias is stored or the flag asks for a request; otherwise it
                // answers locally with an empty alias. The request uses the alias field, not the
                // stored one.
                if (!TextUtils.isEmpty(readStoredAlias()) || shouldRequest()) {
                    saveStatusFlag(true);
                    if (isDefaultPackage()) {
                        writeStoredAlias("");
                    }
                    request = requester.aliasDelete(appId, appKey, pushId, alias);
                } else {
                    status.setCode(StringDecoder.decode("").intern());
                    status.setAlias("");
                }
                break;
            //订阅
            case 0:
                // Example: stored alias "a", field alias "a" and flag false give a local answer
                // with no request; a different alias or a missing flag sends one.
                if (!alias.equals(readStoredAlias()) || shouldRequest()) {
                    saveStatusFlag(true);
                    if (isDefaultPackage()) {
                        writeStoredAlias(alias);
                    }
                    request = requester.aliasRequest(appId, appKey, pushId, alias);
                } else {
                    status.setCode(StringDecoder.decode("").intern());
                    status.setAlias(alias);
                }
                break;
            //查询本地保存的订阅别名
            case 2:
                // Query mode reads only the local store and never calls the network.
                status.setCode(StringDecoder.decode("").intern());
                status.setAlias(readStoredAlias());
                break;
        }
        // request stays null when a branch answered locally, in mode 2, or for any other mode
        // value.
        if (request != null) {
            if (request.isSuccess()) {
                status = new SubAliasStatus((String) request.getResult());
                //订阅成功后不需要继续请求
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
                // Only this code clears the flag, so a repeated call with the same stored alias is
                // answered locally.
                if (StringDecoder.decode("").intern().equals(status.getCode())) {
                    saveStatusFlag(false);
                }
            } else {
                // On failure the status takes the numeric error code, so the retry check in
                // AbstractPushTask applies to it: for example, 503 is retryable and makes
                // executeSync return false.
                LoadException error = request.getError();
                if (error.getErrorBody() != null) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + error.getErrorCode() + StringDecoder.decode("").intern() + error.getErrorBody());
                }
                status.setCode(String.valueOf(error.getErrorCode()));
                status.setMessage(error.getErrorMessage());
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
            }
        }
        return status;
    }

    public SubAliasStatus createUnsetStatus() {
        // Only mode 2 yields a fallback status from the stored alias; other modes return null, so
        // nothing is reported before their intent is sent.
        if (mode == 2) {
            SubAliasStatus status = new SubAliasStatus();
            status.setCode(StringDecoder.decode("").intern());
            status.setPushId(pushId);
            status.setAlias(readStoredAlias());
            status.setMessage(StringDecoder.decode("").intern());
            return status;
        }
        return null;
    }
}
