package com.igexin.push.core;

import android.content.Intent;

import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Runs the action chains of pushed tasks: each action type has a handler (PushMessageInterface); an action
// runs when its handler is ready, waits (until flush) when it says so, and is dropped when it says stop.
public class MessageProcessor {
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_ACTION_ID = "actionid";
    private static final String KEY_ACTIONS = "action_chains";
    private static final String KEY_TYPE = "type";

    private static final MessageProcessor INSTANCE = new MessageProcessor();
    private static final List<String[]> pending = new CopyOnWriteArrayList<>();
    private final Map<String, PushMessageInterface> handlers = new ConcurrentHashMap<>();

    public static MessageProcessor getInstance() {
        return INSTANCE;
    }

    public void register(String type, PushMessageInterface handler) {
        handlers.put(type, handler);
    }

    public static boolean hasPending() {
        return !pending.isEmpty();
    }

    // runs the waiting actions again
    public void flush() {
        for (String[] entry : pending) {
            pending.remove(entry);
            check(entry[0], entry[1], entry[2]);
        }
    }

    // runs action actionId of the task (taskId, messageId)
    public boolean check(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushConfig.pushTasks.get(PushIntentHandler.joinKey(taskId, messageId));
        if (task == null || task.isStop() || actionId == null) {
            return false;
        }
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface handler = action == null ? null : handlers.get(String.valueOf(action.getType()));
        if (handler == null) {
            return false;
        }
        PushMessageInterface.ActionPrepareState state = handler.prepareExecuteAction(task, action);
        if (state == PushMessageInterface.ActionPrepareState.wait) {
            pending.add(new String[]{taskId, messageId, actionId});
            return true;
        }
        if (state != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        task.setCurrentActionid(actionId);
        return handler.executeAction(task, action);
    }

    // reads the task's actions (each parsed by its type's handler) into its chain and keeps the task
    public boolean processTask(JSONObject json, PushTaskBean bean) {
        JSONArray actions = json == null ? null : json.optJSONArray(KEY_ACTIONS);
        if (actions == null || bean == null) {
            return false;
        }
        for (int i = 0; i < actions.length(); i++) {
            JSONObject item = actions.optJSONObject(i);
            PushMessageInterface handler = item == null ? null : handlers.get(item.optString(KEY_TYPE));
            if (handler == null) {
                return false;
            }
            BaseActionBean action = handler.parseAction(item);
            if (action == null) {
                return false;
            }
            bean.getActionChains().add(action);
        }
        PushConfig.pushTasks.put(PushIntentHandler.joinKey(bean.getTaskId(), bean.getMessageId()), bean);
        return true;
    }

    // a click on a shown message: run the action it names
    public void handleIntent(Intent intent) {
        check(intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                intent.getStringExtra(EXTRA_ACTION_ID));
    }
}
