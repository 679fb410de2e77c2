/*
 * Builds a CommandMode from an Intent whose message type is 4105, the number CommandMode.getType
 * also returns. Other types yield null, so BaseParser.parseModes leaves them to the other parsers.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;

/**
 * @Description parser for command things
 */
public class CommandParser extends BaseParser {

    @Override
    public BaseMode parse(Context context, int messageType, Intent intent) {
        if (4105 == messageType) {
            return parseIntent( intent,messageType);
        }
        return null;
    }

    @Override
    public BaseMode parseIntent(Intent intent, int mMessageTypeCommand) {
        // Any exception, such as parseInt on a missing or non-numeric code or sub code extra, is
        // logged and makes the whole result null rather than a partly filled mode.
        try {
            CommandMode mPushCommand = new CommandMode();
            // Example: a code extra of "0" and a sub code extra of "-1" give code 0 and subCode
            // -1, replacing the -2 default.
            mPushCommand.setCode(
                    Integer.parseInt(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))));
            mPushCommand.setSubCode(
                    Integer.parseInt(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))));
            mPushCommand.setContent(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mPushCommand.setPackageName(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mPushCommand.setRegisterId(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mPushCommand.setExtra(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            // The logged text comes from CommandMode.toString, which omits the package name and
            // register id.
            Logger2.info(StringDecoder._se_v1("").intern() + mPushCommand.toString());
            return mPushCommand;
        } catch (Exception e) {
            Logger2.info(StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }
}
