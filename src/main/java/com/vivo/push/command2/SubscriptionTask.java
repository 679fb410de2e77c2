package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.TopicsCommand;

import java.util.ArrayList;
import java.util.List;

final class SubscriptionTask extends BasePushHandler {
    public SubscriptionTask(PushMessage pushMessage) {
        super(pushMessage);
    }

    public static Context contextOf(SubscriptionTask subscriptionTask) {
        return subscriptionTask.context;
    }

    public static Context taskContextOf(SubscriptionTask subscriptionTask) {
        return subscriptionTask.context;
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        TopicsCommand topicsCommand = (TopicsCommand) pushMessage;
        List<String> tags = topicsCommand.getTags();
        List<String> topics = topicsCommand.getTopics();
        List<String> arrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        List arrayList3 = new ArrayList<>();
        List arrayList4 = new ArrayList<>();
        int type = topicsCommand.getType();
        String label = topicsCommand.getLabel();
        String decode = StringDecoder.decode("").intern();
        String decode2 = StringDecoder.decode("").intern();
        // Split the entries by prefix into the first and second group, stripping the prefix.
        if (tags != null) {
            for (String str : tags) {
                if (str.startsWith(decode2)) {
                    arrayList2.add(str.replace(decode2, ""));
                } else if (str.startsWith(decode)) {
                    arrayList.add(str.replace(decode, ""));
                }
            }
        }
        if (topics != null) {
            for (String str2 : topics) {
                if (str2.startsWith(decode2)) {
                    arrayList4.add(str2.replace(decode2, ""));
                } else if (str2.startsWith(decode)) {
                    arrayList3.add(str2.replace(decode, ""));
                }
            }
        }
        if (arrayList.size() > 0 || arrayList3.size() > 0) {
            if (arrayList.size() > 0) {
                PushManager2.getInstance().saveFirstGroup(arrayList);
            }
            PushManager2.getInstance().reportResult(topicsCommand.getLabel(), arrayList3.size() > 0 ? 10000 : type);
            TaskExecutor.execute(new FirstGroupTask(this, type, arrayList, arrayList3, label));
        }
        if (arrayList2.size() > 0 || arrayList4.size() > 0) {
            if (arrayList2.size() > 0) {
                PushManager2.getInstance().saveSecondGroup(arrayList2);
            }
            PushManager2.getInstance().reportResult(topicsCommand.getLabel(), type);
            TaskExecutor.execute(new SecondGroupTask(this, type, arrayList2, arrayList4, label));
        }
    }
}
