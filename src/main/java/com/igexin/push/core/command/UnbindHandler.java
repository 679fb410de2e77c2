/*
 * Handles an unbind command object: when a marker field holds one expected value, it reads two
 * string fields and passes them to the ActionManager singleton's unbind. The whole input is logged
 * first. Any exception, such as a JSONException from a missing field, is logged and swallowed, and
 * handle always returns true.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.ActionManager;

import org.json.JSONObject;

public final class UnbindHandler extends CommandHandler {

    private static final String tag = SdkConfig.LOG_TAG + StringDecoder._se_v1("").intern();

    @Override
    public final boolean handle(Object o, JSONObject jsonObject) {
        String key = StringDecoder._se_v1("").intern();
        Logger2.log(tag + StringDecoder._se_v1("").intern() + jsonObject);
        try {
            // The has check keeps a missing marker from throwing; a marker with any other value
            // makes the call a no-op.
            if (jsonObject.has(key)) {
                if (jsonObject.getString(key).equals(StringDecoder._se_v1("").intern())) {
                    ActionManager mgr = ActionManager.getInstance();
                    String tag = jsonObject.getString(StringDecoder._se_v1("").intern());
                    String appId = jsonObject.getString(StringDecoder._se_v1("").intern());
                    mgr.unbind(tag, appId);
                }
            }
        } catch (Exception e) {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + e.toString());
        }
        return true;
    }
}
