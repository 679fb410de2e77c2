package com.heytap.mcssdk.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** Handles the modes of its own type. */
public interface MessageHandler {
    void onMessage(Context context, BaseMode mode, IDataMessageCallBackService callback);
}
