/*
 * An activity with no work of its own that hands a push launch to a service. onCreate builds an
 * intent for the service class returned by PushIntentHandler and copies push extras from the
 * launching intent onto it. It then starts that service through the NetworkManager instance and
 * finishes itself.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.dispatch.PushIntentHandler;

public class GActivity extends Activity {

    public static final String TAG = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        String TASK_ID = StringDecoder.decode("").intern();
        String IS_GTTASK = StringDecoder.decode("").intern();
        String MSG_KEY = StringDecoder.decode("").intern();

        super.onCreate(savedInstanceState);
        Intent originIntent = getIntent();
        Class clazz = PushIntentHandler.getInstance().getServiceClass(this);
        Intent intent = new Intent(this, clazz);

        // Copy the push extras of the launching intent over to the service intent
        try {
            // Extras are copied only when the message key and the task flag are both present;
            // otherwise the service still starts, just without them.
            if (originIntent != null && originIntent.hasExtra(MSG_KEY) && originIntent.hasExtra(IS_GTTASK)) {
                intent.putExtra(MSG_KEY, originIntent.getStringExtra(MSG_KEY));
                intent.putExtra(IS_GTTASK, originIntent.getBooleanExtra(IS_GTTASK, false));
                // The task id is optional and is forwarded only if the launching intent carries
                // it.
                if(originIntent.hasExtra(TASK_ID)){
                    intent.putExtra(TASK_ID,originIntent.getStringExtra(TASK_ID));
                }

                String msgId =originIntent.getStringExtra(MSG_KEY);
                boolean gtTask = originIntent.getBooleanExtra(IS_GTTASK, false);
                Logger2.log(StringDecoder.decode("").intern() + originIntent.getStringExtra(MSG_KEY) + StringDecoder.decode("").intern() + originIntent.getBooleanExtra(IS_GTTASK, false));
            }
        } catch (Exception e) {
            // A failure while reading extras is logged and swallowed, so the service start below
            // still runs.
            Logger2.log(TAG + StringDecoder.decode("").intern() + e.toString());
        }

        AppContext.NetworkManager.getInstance().startService(this, intent);
        Logger2.log(TAG + StringDecoder.decode("").intern());
        // finish runs inside onCreate, so the activity closes as soon as it has handed off.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
