/*
 * Builds one JSON report of what happened to a pushed message and sends it as text through
 * PushIntentHandler.sendReport. The app id, message id and task id come from the task bean; the
 * caller gives the action id and an optional result, and the current time is added. A null bean
 * sends nothing.
 */
package com.igexin.sdk.main;

import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports what became of a pushed message (an action id, and a result) back to the push server. */
public class FeedbackImpl {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile FeedbackImpl instance;

    public static FeedbackImpl getInstance() {
        if (instance == null) {
            synchronized (FeedbackImpl.class) {
                if (instance == null) {
                    instance = new FeedbackImpl();
                }
            }
        }
        return instance;
    }

    public void feedbackMessageAction(PushTaskBean bean, String actionId) {
        feedbackMessageAction(bean, actionId, null);
    }

    public void feedbackMessageAction(PushTaskBean bean, String actionId, String result) {
        if (bean == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("appid", bean.getAppid());
            json.put("messageid", bean.getMessageId());
            json.put("taskid", bean.getTaskId());
            json.put("actionid", actionId);
            // JSONObject.put with a null value removes the key, so the two-argument overload sends
            // no "result" key at all.
            json.put("result", result);
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException ignored) {
            // If any field cannot be written, no report is sent.
            return;
        }
        PushIntentHandler.sendReport(json.toString());
    }
}
