package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** An action handler of pushed tasks: parses its action, checks it can run, runs it. */
public interface PushMessageInterface {
    enum ActionPrepareState {
        success, wait, stop
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);

    boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean);
}
