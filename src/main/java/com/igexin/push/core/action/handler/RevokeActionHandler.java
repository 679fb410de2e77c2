/*
 * Handles a revoke action in a push task: parseAction builds a RevokeActionBean from JSON, and
 * executeAction uses it to stop one message's task, delete its stored row and cancel its
 * notification and pending activity, or else to clear all notifications. executeAction finds the
 * task by looking up the target message id in the local database. It joins that id with the stored
 * task id into a key for PushConfig.pushTasks, and it reads PushConfig.notificationIds to find the
 * notification to cancel. In every case where doActionId is non-empty, control then passes to that
 * next action.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistSdkManager;
import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.core.activity.ActivityTask;
import com.igexin.push.core.activity.PendingActivityManager;
import com.igexin.push.core.bean.RevokeActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class RevokeActionHandler implements PushMessageInterface {
    /**
     * Prefix for every log line written by this handler: a fixed string followed by the class
     * name.
     */
    private static final String TAG = Hcb0f0139._se_v1("").intern() + RevokeActionHandler.class.getName();

    /**
     * Writes the text to the log, then deletes rows whose matched column equals that same text;
     * any failure is logged and not thrown.
     */
    private static void reportLog(String log) {
        try {
            Logger2.log(TAG + Hcb0f0139._se_v1("").intern() + log);
            DeviceInfo.InstanceHolder.getInstance().dbHelper.delete(Hcb0f0139._se_v1("").intern(),
                    new String[]{Hcb0f0139._se_v1("").intern()}, new String[]{log});
        } catch (Throwable e) {
            Logger2.log(TAG + Hcb0f0139._se_v1("").intern() + e.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean message, BaseActionBean action) {
        // Starts as the empty string and stays that way when the lookup finds no row, which the
        // equality check below relies on to skip the revoke.
        String msgId = "";
        // These two values are passed to both query and delete as the column and table arguments.
        String content = Hcb0f0139._se_v1("").intern();
        String title = Hcb0f0139._se_v1("").intern();

        RevokeActionBean bean = (RevokeActionBean) action;
        String msgIdToRevoke = bean.targetMessageId;
        Context context = PushConfig.appContext;
        // The same string is the system service name for the notification manager and is also
        // compared with the action type further down.
        String serviceStr = Hcb0f0139._se_v1("").intern();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(serviceStr);
        boolean isCancelMsg = false;
        // An empty target id skips the lookup entirely, leaving isCancelMsg false so only the
        // cancelAll branch can act.
        if (!TextUtils.isEmpty(msgIdToRevoke)) {
            Cursor cr = null;
            try {
                // Looks up rows for the target message id; only the first row's task id is used.
                cr = DeviceInfo.InstanceHolder.getInstance().dbHelper.query(title, new String[]{content},
                        new String[]{msgIdToRevoke}, Hcb0f0139._se_v1("").intern());
                if (cr != null) {
                    if (cr.moveToFirst()) {
                        int position = cr.getColumnIndex(Hcb0f0139._se_v1("").intern());
                        String taskId = cr.getString(position);
                        PushIntentHandler.getInstance();
                        // The joined message id and task id form the key under which the task is
                        // held in PushConfig.pushTasks.
                        msgId = PushIntentHandler.joinKey(msgIdToRevoke, taskId);
                    }
                    if (!msgId.equals("")) {
                        PushTaskBean pushTask = PushConfig.pushTasks.get(msgId);
                        if (pushTask != null) {
                            // Marks the found task as stopped before any cleanup, so the stop flag
                            // is set even if the later steps fail.
                            pushTask.setStop(true);
                            try {
                                Logger2.log(TAG + Hcb0f0139._se_v1("").intern() + msgIdToRevoke);
                                // A failed delete is only logged, so notification and activity
                                // cancellation still go ahead.
                                DeviceInfo.InstanceHolder.getInstance().dbHelper.delete(title, new String[]{content},
                                        new String[]{msgIdToRevoke});
                            } catch (Throwable e) {
                                Logger2.log(TAG + Hcb0f0139._se_v1("").intern() + e.toString());
                            }
                            String id = String.valueOf(pushTask.getPerActionid());
                            // The notification is cancelled only when all three hold: the
                            // per-action id differs from a fixed string, that action's type equals
                            // serviceStr, and an id was recorded for this message. Removing the
                            // map entry means a repeated revoke finds nothing to cancel.
                            if (!id.equals(Hcb0f0139._se_v1("").intern())
                                    && pushTask.getBaseAction(id).getType().equals(serviceStr)
                                    && PushConfig.notificationIds.containsKey(msgIdToRevoke)) {
                                notificationManager.cancel(PushConfig.notificationIds.get(msgIdToRevoke).intValue());
                                PushConfig.notificationIds.remove(msgIdToRevoke);
                                isCancelMsg = true;
                            }
                            try {
                                // The pending activity under the fixed key 11111111L is dropped
                                // only if it belongs to the revoked message; errors here are
                                // ignored.
                                ActivityTask task = PendingActivityManager.getInstance().get(Long.valueOf(11111111L));
                                if (task != null && task.getMessageId().equals(msgIdToRevoke)) {
                                    PendingActivityManager.getInstance().remove(task);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Any failure during lookup counts as "not cancelled", so the cancel-all fallback
                // below can still run if requested.
                isCancelMsg = false;
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cr != null) {
                    cr.close();
                }
            }
        }
        try {
            // Nothing was revoked individually: clear all notifications, including the vendor channel's
            if (!isCancelMsg && bean.cancelAll) {
                Logger2.log(TAG + Hcb0f0139._se_v1("").intern());
                notificationManager.cancelAll();
                AssistSdkManager assistManager = AssistSdkManager.getInstance();
                Context appContext = PushConfig.appContext;
                AbstractPushManager pushManager = assistManager.pushManager;
                // Vendor clearing is attempted only when the assist manager holds a push manager
                // that reports itself supported.
                if (pushManager != null && pushManager.isSupport()) {
                    boolean useMiPush = assistManager.pushManager.getBrandCode().equals(Hcb0f0139._se_v1("").intern());
                    String errorPrefix = Hcb0f0139._se_v1("").intern();
                    String functionName = Hcb0f0139._se_v1("").intern();
                    if (useMiPush) {
                        try {
                            String registerCommand = MiPushClient.COMMAND_REGISTER;
                            // Finds a static method by name that takes a Context on the vendor
                            // client class and invokes it with a null receiver. A failure is
                            // logged with the prefix, and the system notifications have already
                            // been cleared by then.
                            MiPushClient.class.getDeclaredMethod(functionName, new Class[]{Context.class}).invoke((Object) null, new Object[]{appContext});
                        } catch (Throwable e) {
                            Logger2.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                        }
                        Logger2.log(Hcb0f0139._se_v1("").intern());
                    } else if (assistManager.pushManager.getBrandCode().equals(Hcb0f0139._se_v1("").intern())) {
                        try {
                            PushManager.class.getDeclaredMethod(functionName, new Class[]{Context.class}).invoke((Object) null, new Object[]{appContext});
                        } catch (Throwable e2) {
                            Logger2.log(new StringBuilder(errorPrefix).append(e2.toString()).toString());
                        }
                        Logger2.log(Hcb0f0139._se_v1("").intern());
                    }
                }
            }
        } catch (Throwable e) {
        }
        // A non-empty doActionId hands the task and message ids to forwardCheck to continue with
        // the next action.
        if (!action.getDoActionId().equals("")) {
            PushIntentHandler.getInstance();
            PushIntentHandler.forwardCheck(message.getTaskId(), message.getMessageId(), action.getDoActionId());
        }
        // Returns true regardless of whether any message was found or cancelled.
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject actionObject) {
        RevokeActionBean parseBean = null;
        String targetId = Hcb0f0139._se_v1("").intern();
        String actionId = Hcb0f0139._se_v1("").intern();
        String originActionId = Hcb0f0139._se_v1("").intern();
        try {
            if (actionObject.has(originActionId) && actionObject.has(actionId) && actionObject.has(targetId)) {
                RevokeActionBean bean = new RevokeActionBean();
                bean.setType(Hcb0f0139._se_v1("").intern());
                bean.setActionId(actionObject.getString(actionId));
                bean.setDoActionId(actionObject.getString(originActionId));
                bean.targetMessageId = actionObject.getString(targetId);
                bean.cancelAll = actionObject.optBoolean(Hcb0f0139._se_v1("").intern());
                parseBean = bean;
            }
        } catch (Exception e) {
        }
        return parseBean;
    }

    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean message, BaseActionBean action) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
