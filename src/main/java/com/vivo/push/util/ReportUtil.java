package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.PushManager2;
import com.vivo.push.command.ParamsCommand;

import java.util.HashMap;

/**
 * Reports an event (a report code with its parameters) to the push service as a ParamsCommand.
 */
public final class ReportUtil {
    public static final String KEY_MSG_ID = "msgId";
    public static final String KEY_APP_KEY = "appKey";

    private ReportUtil() {
    }

    /** Reports {@code code} for message {@code msgId} of this app. */
    public static void report(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_MSG_ID, String.valueOf(msgId));
        String appKey = AppUtils2.getAppKey(context, context.getPackageName());
        if (!TextUtils.isEmpty(appKey)) {
            params.put(KEY_APP_KEY, appKey);
        }
        report(code, params);
    }

    public static void report(long code, HashMap<String, String> params) {
        ParamsCommand command = new ParamsCommand(code);
        command.setParams(params);
        command.logParams();
        PushManager2.getInstance().sendCommand(command);
    }
}
