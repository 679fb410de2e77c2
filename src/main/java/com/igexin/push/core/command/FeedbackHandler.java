/*
 * When the action field holds an expected value, reads five fields from the command JSON and
 * forwards them two ways. They go as a FeedbackCmdMessage in a Bundle sent through ActionManager,
 * but only when PushConfig.appId equals the did field. They also go as extras on an Intent
 * broadcast through PushConfig.context, whether or not the ids match. The same local strings serve
 * as both JSON keys and Bundle keys. Exceptions are dropped silently and true is always returned.
 */
package com.igexin.push.core.command;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ActionManager;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends CommandHandler {

    @Override
    public final boolean handle(Object o, JSONObject jsonObject) {
        String type = StringDecoder._se_v1("").intern();
        String taskid = StringDecoder._se_v1("").intern();
        String msgid = StringDecoder._se_v1("").intern();
        String result = StringDecoder._se_v1("").intern();
        String did = StringDecoder._se_v1("").intern();
        String action = StringDecoder._se_v1("").intern();
        try {
            if (jsonObject.has(action) && jsonObject.getString(action).equals(StringDecoder._se_v1("").intern())) {
                // All five reads must succeed first; a missing field or a non-numeric type throws
                // before anything is sent, so neither the message nor the broadcast goes out.
                String didValue = jsonObject.getString(did);
                String resultValue = jsonObject.getString(result);
                String msgidValue = jsonObject.getString(msgid);
                String taskidValue = jsonObject.getString(taskid);
                long typeValue = jsonObject.getLong(type);
                Logger2.log(StringDecoder._se_v1("").intern() + didValue + StringDecoder._se_v1("").intern() + resultValue
                        + StringDecoder._se_v1("").intern() + msgidValue);
                ActionManager manager = ActionManager.getInstance();
                String appId = PushConfig.appId;
                if (appId != null && appId.equals(didValue)) {
                    Bundle message = new Bundle();
                    // The action key carries 10010 in this in-process message but 10006 in the
                    // broadcast below, and the FeedbackCmdMessage itself is built with 10006.
                    message.putInt(action, 10010);
                    message.putSerializable(StringDecoder._se_v1("").intern(),
                            new FeedbackCmdMessage(resultValue, msgidValue, taskidValue, typeValue, 10006));
                    manager.sendMessage(message);
                }
                Intent intent = ActionManager.createIntent();
                Bundle extra = new Bundle();
                extra.putInt(action, 10006);
                extra.putString(did, didValue);
                extra.putString(result, resultValue);
                extra.putString(msgid, msgidValue);
                extra.putString(taskid, taskidValue);
                extra.putLong(type, typeValue);
                intent.putExtras(extra);
                PushConfig.context.sendBroadcast(intent);
            }

        } catch (Exception e) {
        }
        return true;
    }
}
