/*
 * Wraps one message in a single-entry event map under eventId and hands it to StatisticUtils,
 * which broadcasts it. A null context or message sends nothing.
 */
package com.heytap.mcssdk.report;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reports a message's arrival to the push service app. */
public final class MessageReporter {
    public static void report(Context context, String eventId, DataMessage message) {
        if (context == null || message == null) {
            return;
        }
        List<DataMessage> list = new ArrayList<>();
        list.add(message);
        Map<String, List<DataMessage>> events = new HashMap<>();
        events.put(eventId, list);
        StatisticUtils.statisticEvent(context, events);
    }
}
