/*
 * Every report method builds a Bundle, through send or directly, and sendMessage puts it into the
 * intent from createIntent and broadcasts it with PushConfig.context. While that context is null,
 * nothing is sent. reset is the only method that broadcasts nothing: it clears the task maps.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Tells the app what the push core did: every message is a Bundle broadcast to the app's own package
// (KEY_ACTION = kind, then the kind's values).
public class ActionManager {
    /**
     * The receiver reads the kind under this key as an int; the other extras depend on the kind.
     */
    public static final String KEY_ACTION = "action";
    public static final int MSG_CLIENT_STATE = 10101;
    public static final int MSG_OFFLINE = 10102;
    public static final int MSG_BIND = 10103;
    public static final int MSG_UNBIND = 10104;
    public static final int MSG_TASK_RESULT = 10105;
    public static final int MSG_UPLOAD_RESULT = 10106;
    public static final int MSG_REVERSE_RESULT = 10107;
    public static final int MSG_ACTION = 10108;

    private static final ActionManager INSTANCE = new ActionManager();

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    // the broadcast the app receives push messages on
    public static Intent createIntent() {
        Context ctx = PushConfig.context;
        // Without a context the stored package name is used; e.g. "com.example.app" gives the
        // action "com.example.app.push.MESSAGE".
        String pkg = ctx != null ? ctx.getPackageName() : PushConfig.packageName;
        Intent intent = new Intent(pkg + ".push.MESSAGE");
        // Setting the package keeps the broadcast inside the app's own package.
        intent.setPackage(pkg);
        return intent;
    }

    public void sendMessage(Bundle bundle) {
        Context ctx = PushConfig.context;
        // A missing context or bundle drops the message silently.
        if (ctx == null || bundle == null) {
            return;
        }
        Intent intent = createIntent();
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    private void send(int kind, String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, kind);
        // Arguments are read as key,value pairs; with an odd count the last key is skipped, e.g.
        // three arguments store only the first pair.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        sendMessage(bundle);
    }

    // the connection is back or the app asked again: report client id and online state
    public void refresh() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, MSG_CLIENT_STATE);
        bundle.putString("clientId", PushConfig.clientId);
        // online reports PushConfig.running, so this is a boolean extra, unlike the string extras
        // send writes.
        bundle.putBoolean("online", PushConfig.running);
        sendMessage(bundle);
    }

    public void onDisconnected() {
        // The status turns OFFLINE before the app is told.
        StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
        send(MSG_OFFLINE, "clientId", PushConfig.clientId);
    }

    // the push was suspended and is stopped: clear the suspended tasks
    public void reset() {
        PushConfig.pushTasks.clear();
        PushConfig.recentTasks.clear();
    }

    public void bind(String alias, String appId) {
        send(MSG_BIND, "alias", alias, "appId", appId);
    }

    public void unbind(String alias, String appId) {
        send(MSG_UNBIND, "alias", alias, "appId", appId);
    }

    public void sendTaskResult(String sn, String code) {
        send(MSG_TASK_RESULT, "sn", sn, "code", code);
    }

    public void sendUploadResult(String sn, String code) {
        send(MSG_UPLOAD_RESULT, "sn", sn, "code", code);
    }

    public void sendReverseTaskResult(String sn, String code) {
        send(MSG_REVERSE_RESULT, "sn", sn, "code", code);
    }

    public void processAction(String taskId, String messageId, String appId, String extra) {
        send(MSG_ACTION, "taskId", taskId, "messageId", messageId, "appId", appId, "extra", extra);
    }

    public void dispatch(String first, String second, String third, String fourth) {
        // Sends the same MSG_ACTION message as processAction, with the four values under the same
        // keys in the same order.
        send(MSG_ACTION, "taskId", first, "messageId", second, "appId", third, "extra", fourth);
    }
}
