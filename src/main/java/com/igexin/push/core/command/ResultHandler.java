/*
 * When the result field holds an expected value, stores another field's string through
 * ConfigStore.setAppKey. If PushConfig.clientId is already set, it then asks PushIntentHandler to
 * upload device info. Exceptions are swallowed and true is always returned.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.core.config.ConfigStore;

import org.json.JSONObject;

public final class ResultHandler extends CommandHandler {

    private static final String tag = "";

    @Override
    public final boolean handle(Object o, JSONObject jsonObject) {
        String result = StringDecoder._se_v1("").intern();

        try {
            if (jsonObject.has(result) && jsonObject.getString(result).equals(StringDecoder._se_v1("").intern())) {
                ConfigStore config = ConfigStore.getInstance();
                String binding = jsonObject.getString(StringDecoder._se_v1("").intern());
                config.setAppKey(binding);
                // Without a client id the upload is skipped, though setAppKey has already run.
                if (PushConfig.clientId != null) {
                    PushIntentHandler.getInstance().uploadDeviceInfo();
                }
                result = PushConfig.clientId;
            }
        } catch (Exception e) {
        }

        return true;
    }
}
