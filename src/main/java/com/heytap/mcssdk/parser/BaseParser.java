/*
 * Turns one incoming push Intent into BaseMode results. parseModes reads the message type from an
 * extra and offers the intent to every parser PushService registers. Each subclass decides in
 * parse whether the type is its own and, if so, builds a mode through parseIntent.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: base parser
 */
public abstract  class BaseParser implements Parser {

    public static List<BaseMode> parseModes(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        // 4096 is kept when the type extra cannot be parsed as an int; the exception is logged,
        // not rethrown, so the parsers still run with this default.
        int messageType = 4096;
        try {
            String type = ExtraUtils.orEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            messageType = Integer.parseInt(type);
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern() + e.getMessage());
        }
        Logger2.info(StringDecoder._se_v1("").intern() + messageType);
        List<BaseMode> list = new ArrayList<>();
        List<Parser> parserList = PushService.getInstance().getParsers();
        // Parsers run in the order getParsers returns; null parsers and null results are skipped,
        // so the list may be empty or hold several modes.
        for (Parser parser : parserList) {
            if (parser != null) {
                BaseMode mode = parser.parse(context, messageType, intent);
                if (mode != null) {
                    list.add(mode);
                }
            }
        }
        return list;
    }

    public abstract BaseMode parseIntent(Intent intent, int type);
}
