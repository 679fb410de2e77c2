/*
 * Handles push switch-state intents. canHandle accepts one action outright, or another action when
 * a named string extra is empty. parseIntent reads a boolean flag and two string extras, reduces
 * them to one Boolean, and clears the stored push ID whenever that Boolean is true.
 * showNotification hands the Boolean to the handler callback.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class SwitchStateHandler extends BaseIntentHandler {

    public SwitchStateHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        return 32;
    }

    public void reportSwitchState(Boolean switchState, NotificationCallback callback) {
        if (getHandler() != null)
            getHandler().onSwitchState(getContext(), switchState);
    }

    @Override
    public void showNotification(Object o, NotificationCallback callback) {
        // The cast relies on parseIntent returning a Boolean.
        reportSwitchState((Boolean) o, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            return true;
        }
        action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)
                && TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
            // Unlike PushIdHandler, this test accepts the intent when the extra is empty rather
            // than set.
            return true;
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseSwitchState(intent);
    }

    public Boolean parseSwitchState(Intent intent) {
        // A missing boolean extra reads as false.
        boolean switchState = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String switchId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String msg = StringDecoder._se_v1("").intern()
                + switchState + StringDecoder._se_v1("").intern()
                + pushId + StringDecoder._se_v1("").intern() + switchId;
        DebugLogger.i(StringDecoder._se_v1("").intern(), msg);
        // The result is true when the push ID is missing, the flag is on, or a switch ID is
        // present. For example, pushId "abc", flag false and no switch ID gives false and leaves
        // the stored push ID untouched.
        if(TextUtils.isEmpty(pushId) || switchState
                || !TextUtils.isEmpty(switchId)) {
            // The stored push ID for this app is cleared before true is returned.
            PackageUtils.setPushId(getContext(), "",
                    getContext().getPackageName());
            return true;
        }
        return false;
    }
}
