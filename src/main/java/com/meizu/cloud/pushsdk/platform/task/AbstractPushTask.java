/*
 * Runs one push-platform operation either by sending intents to a platform service found on the
 * device or by performing the request directly, and reports results through handleStatus. execute
 * runs executeSync on the executor when one is set, otherwise inline. executeSync checks
 * configuration first, then canStartService, which resolves the service and stores its package in
 * servicePackage; startPlatformService relies on that field, so resolution must come before any
 * intent is sent. Subclasses supply the intents, the request, the status objects and the message
 * type. The result is false only when a status was produced and its code is retryable.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AbstractPushTask<T extends BasicPushStatus> {

    /**
     * When null, execute runs the task on the calling thread and returns its real outcome.
     */
    private ScheduledExecutorService executor;
    public String targetPackage;
    public boolean enabled = true;
    public String appId;
    public String appKey;
    public final PushRequestFactory requester;
    public final Context context;
    /**
     * Gates both the service path in canStartService and isServiceOtherApp; when false,
     * executeSync always performs the request itself and reports by status code.
     */
    public boolean checkPackage = true;
    /**
     * Set only by resolveServiceClass and null until then; used as the target package of every
     * intent in startPlatformService and compared with this app's package.
     */
    private String servicePackage = null;

    public AbstractPushTask(Context context, String appId, String appKey, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.requester = requestFactory;
    }

    /**
     * Both ends are inclusive: 110000 and 200000 give true, 200001 gives false.
     */
    private boolean isCodeInRange(int value) {
        return 110000 <= value && value <= 200000;
    }

    /**
     * Bounds are exclusive except for 0: 500 and 1500 are retryable, while 200, 600, 1000 and 2000
     * are not.
     */
    private boolean isRetryableStatus(T status) {
        int statusCode = Integer.valueOf(status.getCode());
        return (200 < statusCode && statusCode < 600) ||
                (1000 < statusCode && statusCode < 2000) ||
                (statusCode == 0);
    }

    /**
     * While servicePackage is still null, this is true whenever checkPackage is set, because
     * equals(null) is false.
     */
    private boolean isServiceOtherApp() {
        return checkPackage && !context.getPackageName().equals(servicePackage);
    }

    /**
     * Queries services handling the action, prefers the one in a fixed package and otherwise takes
     * the first result, recording its package in servicePackage. Returns null when the action is
     * empty or nothing matches; in that case the earlier servicePackage is kept.
     */
    public String resolveServiceClass(Context context, String strIntent) {
        String className = null;
        if (!TextUtils.isEmpty(strIntent)) {
            Intent intent = new Intent(strIntent);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentServices(intent, 0);
            if (apps != null) {
                for (ResolveInfo info : apps) {
                    String packageName = info.serviceInfo.packageName;
                    if (StringDecoder.decode("").intern().equals(packageName)) {
                        className = info.serviceInfo.name;
                        servicePackage = info.serviceInfo.packageName;
                        break;
                    }
                }

                // No preferred package matched, so the first resolved service is used if the list
                // is not empty.
                if (TextUtils.isEmpty(className)) {
                    if (apps.size() > 0) {
                        servicePackage = apps.get(0).serviceInfo.packageName;
                        className = apps.get(0).serviceInfo.name;
                    }
                }
            }
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + servicePackage);
        return className;
    }

    /**
     * Replaces the intent's action with a fixed one and pins it to the resolved package. A failure
     * is logged and swallowed, so in executeSync the remaining intents are still sent.
     */
    public void startPlatformService(Intent intent) {
        try {
            intent.setPackage(servicePackage);
            intent.setAction(StringDecoder.decode("").intern());
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
    }

    public abstract void handleStatus(T message);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean isConfigured();

    public abstract T createFailureStatus();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public abstract Intent buildIntent();

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * Default sends nothing extra; subclasses may return more intents for startPlatformService.
     */
    public Intent[] buildExtraIntents() {
        return null;
    }

    public abstract T performRequest();

    public abstract T createFallbackStatus();

    public abstract int getMessageType();

    /**
     * Short-circuits, so service resolution, and with it the update of servicePackage, runs only
     * when checkPackage and enabled are both true.
     */
    public boolean canStartService() {
        return checkPackage && enabled && !TextUtils.isEmpty(resolveServiceClass(context, StringDecoder.decode("").intern()));
    }

    public boolean isSpecialType() {
        return (2 == getMessageType() || 32 == getMessageType());
    }

    /**
     * With an executor this returns true at once, because the task has only been scheduled; the
     * outcome of executeSync is discarded.
     */
    public boolean execute() {
        if (executor != null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    executeSync();
                }
            });
            return true;
        }
        return executeSync();

    }

    public boolean executeSync() {
        BasicPushStatus status = null;
        boolean isSuccess = true;
        // Without configuration, the failure status is reported and then still judged for retry at
        // the end.
        if (!isConfigured()) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            status = createFailureStatus();
            handleStatus((T) status);
        } else {
            if (canStartService()) {

                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                // For types other than 2 and 32, a fallback status is reported before the intents
                // go out; null means nothing is reported.
                if (!isSpecialType()) {
                    status = createFallbackStatus();
                    if (status != null) {
                        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
                        handleStatus((T) status);
                    }
                }
                Intent intent = buildIntent();
                if (intent != null) {
                    startPlatformService(intent);
                }
                Intent[] extraIntents = buildExtraIntents();
                if (extraIntents != null) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + extraIntents.length);
                    for (Intent item : extraIntents) {
                        startPlatformService(item);
                    }
                }
                // Called only after the main and extra intents have been dispatched.
                PushSdkHelper.onServiceStarted(context);
            } else {
                // Service path unavailable, so the subclass performs the request itself.
                status = performRequest();
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
                if (status != null) {
                    //特殊类型的无须回调以及下发
                    if (isSpecialType()) {
                        // A special type with this code returns true here, skipping both reporting
                        // and the retry check.
                        if (StringDecoder.decode("").intern().equals(status.getCode())) {
                            return true;
                        }
                    }
                    //如果推送消息的app与注册推送的app不是一个则直接进行回调
                    if (isServiceOtherApp()) {
                        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        handleStatus((T) status);
                    } else {
                        String currentCode = status.getCode();
                        // An empty code is replaced by a fixed default before it is parsed as an
                        // integer.
                        if (TextUtils.isEmpty(currentCode)) {
                            currentCode = StringDecoder.decode("").intern();
                        }
                        String prevCode = status.getCode();
                        // A status with this code is reported here, and it is reported again below
                        // if its numeric value also lies in 110000–200000.
                        if (StringDecoder.decode("").intern().equals(prevCode)) {
                            handleStatus((T) status);
                        }
                        int currentCodeValue = Integer.valueOf(currentCode);
                        // Codes outside 110000–200000 are not reported on this path.
                        if (isCodeInRange(currentCodeValue)) {
                            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + currentCodeValue + StringDecoder.decode("").intern() + status.getMessage());
                            handleStatus((T) status);
                        }
                    }
                }
            }
        }
        // The last status from any branch decides the result: for example, code 500 is retryable,
        // so false is returned.
        if (status != null) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status.getCode());
            isSuccess = !isRetryableStatus((T) status);
        }
        return isSuccess;
    }
}
