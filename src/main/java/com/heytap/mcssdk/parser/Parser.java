package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Turns one of the push service app's intents into a mode, or null when the type is not its own. */
public interface Parser {
    BaseMode parse(Context context, int messageType, Intent intent);
}
