/*
 * Builds a DataMessage from an Intent whose message type is 4103, 4098 or 4108, and reports it
 * through MessageReporter before returning it to BaseParser.parseModes. parseIntent copies string
 * extras onto the message and turns the notify ID extra into an int. It calls extractCommand to
 * pull a command value out of the JSON data extra for the msgCommand field. Other types return
 * null so other registered parsers can take them.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.report.MessageReporter;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description Data message parser
 */
public class DataMessageParser extends BaseParser {

    @Override
    public BaseMode parse(Context context, int messageType, Intent intent) {
        // Three message types share one DataMessage shape; parseIntent stores the type on the
        // message so consumers can tell them apart.
        if (4103 == messageType
                || 4098 == messageType
                || 4108 == messageType
                ) {

            DataMessage dataMessage = (DataMessage) parseIntent(intent, messageType);
            // Reporting happens inside parse, so each message of these types is reported right
            // after parsing and before it reaches the caller.
            MessageReporter.report(context, StringDecoder._se_v1("").intern(), dataMessage);
            return dataMessage;
        }
        return null;
    }

    @Override
    public BaseMode parseIntent(Intent intent, int messageType) {
        // Any exception in the copying below, such as a non-numeric notify ID or command, is
        // logged and the whole message becomes null, not partly filled.
        try {
            DataMessage mDataMessage = new DataMessage();
            mDataMessage.setMessageID(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setTaskID(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setGlobalId(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setAppPackage(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setTitle(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setContent(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setDescription(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            String mNotifyID = ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            // An empty notify ID becomes 0 instead of reaching parseInt; "7" becomes 7, while "x"
            // throws and ends parsing.
            mDataMessage.setNotifyID(TextUtils.isEmpty(mNotifyID) ? 0 : Integer.parseInt(mNotifyID));
            mDataMessage
                    .setMiniProgramPkg(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setMessageType(messageType);
            mDataMessage.setEventId(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setStatisticsExtra(
                    ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            // The raw data extra is stored as it is and is also read as JSON for the command.
            String dataExtra = ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            mDataMessage.setDataExtra(dataExtra);
            String command = extractCommand(dataExtra);
            // A missing command gives 0; for example, a command value of "12" gives msgCommand 12.
            mDataMessage.setMsgCommand(TextUtils.isEmpty(command) ? 0 : Integer.parseInt(command));
            mDataMessage.setBalanceTime(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setStartDate(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setEndDate(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setTimeRanges(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setRule(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setForcedDelivery(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setDistinctContent(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            mDataMessage.setAppId(ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            return mDataMessage;
        } catch (Exception e) {
            Logger2.info(StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * Returns an empty string for empty input, and also for text that is not valid JSON, because
     * the JSONException is logged and swallowed. optString also gives an empty string when the key
     * is absent, and turns a number such as 3 into "3".
     */
    public String extractCommand(String dataExtra) {
        if (TextUtils.isEmpty(dataExtra)) {
            return "";
        }
        String command = "";
        try {
            JSONObject jsonObject = new JSONObject(dataExtra);
            command = jsonObject.optString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger2.info(e.getMessage());
        }
        return command;
    }
}
