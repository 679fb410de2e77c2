/*
 * Handles register-status intents: it parses the status, stores the push id and its expiry, and
 * delivers the status to the handler callback. canHandle matches the intent action and the message
 * content against fixed values. parseRegisterStatus prefers a JSON extra and falls back to a
 * serialized RegisterStatus extra, persisting the push id as a side effect of parsing. After
 * delivery, onPostProcess schedules ensureToken on a background executor, which creates and stores
 * a token at most once each time the needs-token flag is set.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.thread.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class RegisterStatusHandler extends BaseIntentHandler {

    public RegisterStatusHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getHandlerFlag() {
        return 512;
    }

    public void onRegisterStatus(RegisterStatus registerStatus) {
        // Token work runs on the shared cached executor, off the calling thread; the status
        // argument itself is not read here.
        CachedThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               ensureToken();
            }
        });
    }

    public void handleRegisterStatus(RegisterStatus registerStatus, NotificationCallback callback) {
        // Skips delivery when no callback is registered or parsing produced no status.
        if (getHandler() != null && registerStatus != null) {
            getHandler().onRegisterStatus(getContext(), registerStatus);
        }
    }

    @Override
    public void showNotification(Object messageContent, NotificationCallback callback) {
        handleRegisterStatus((RegisterStatus) messageContent, callback);
    }

    @Override
    public boolean canHandle(Intent intentMsg) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return StringDecoder._se_v1("").intern().equals(intentMsg.getAction()) &&
            StringDecoder._se_v1("").intern().equals(getMessageContent(intentMsg));
    }

    @Override
    public Object parseIntent(Intent intentMsg) {
        return parseRegisterStatus(intentMsg);
    }

    @Override
    public void onPostProcess(Object messageContent) {
        onRegisterStatus((RegisterStatus) messageContent);
    }

    public RegisterStatus parseRegisterStatus(Intent intentMsg) {
        String jsonMsg = intentMsg.getStringExtra(StringDecoder._se_v1("").intern());
        // At least one of the two extras must yield a status, because getPushId is called below
        // without a null check.
        RegisterStatus registerStatus = TextUtils.isEmpty(jsonMsg) ? (RegisterStatus) intentMsg.getSerializableExtra(StringDecoder._se_v1("").intern()) : StatusParser.parseRegisterStatus(jsonMsg);
        // Persists values only when a non-empty push id came back; otherwise the status is
        // returned unchanged.
        if (!TextUtils.isEmpty(registerStatus.getPushId())) {
            PackageUtils.setPushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            // Expiry is absolute seconds: for example, 1,000,000,000 ms now becomes 1,000,000 s,
            // and an expire time of 3600 gives 1,003,600. The sum is cast to int, so it must stay
            // within int range.
            int nextRegisterPushTime = (int) (System.currentTimeMillis() / 1000 + registerStatus.getExpireTime());
            PackageUtils.setRegisterExpireTime(getContext(), nextRegisterPushTime , getContext().getPackageName());
        }
        return registerStatus;
    }

    private void ensureToken() {
        // Token state is keyed by the push service's package name, not by this app's package.
        String packageName = MzSystemUtils.getMzPushServicePackageName(getContext());
        if (!PackageUtils.needsToken(getContext(), packageName)) {
            return;
        }
        // The flag is cleared before checking for or creating a token, so a failed or empty
        // createToken is not retried until the flag is set again.
        PackageUtils.setNeedsToken(getContext(),packageName,false);
        // 如果token已经存在了，直接退出
        if (!TextUtils.isEmpty(PackageUtils.getToken(getContext(), packageName))) {
            return;
        }
        String token = createToken();
        if (!TextUtils.isEmpty(token)) {
            PackageUtils.setToken(getContext(), packageName, token);
        }
    }
}
