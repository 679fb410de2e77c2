/*
 * Sorts the tag and topic entries of a TopicsCommand into tag and alias groups by two decoded
 * prefixes. It saves the direct tag and alias entries through PushManager2 and reports a result
 * for each group. It then queues TagResultTask or AliasResultTask on TaskExecutor with that
 * group's items, type and label. A group with no entries in either list is skipped entirely.
 */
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

    /**
     * Both accessors return the same inherited context, exposing it to code outside the handler.
     */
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
        List<String> tagItems = new ArrayList<>();
        List<String> aliasItems = new ArrayList<>();
        List topicTagItems = new ArrayList<>();
        List topicAliasItems = new ArrayList<>();
        int type = topicsCommand.getType();
        String label = topicsCommand.getLabel();
        String tagPrefix = StringDecoder.decode("").intern();
        String aliasPrefix = StringDecoder.decode("").intern();
        // Split the entries by prefix into the first and second group, stripping the prefix.
        if (tags != null) {
            for (String item : tags) {
                // The alias prefix is tested first, so an entry matching both prefixes goes to the
                // alias group, and entries matching neither are dropped. replace removes every
                // occurrence of the prefix, not just the leading one.
                if (item.startsWith(aliasPrefix)) {
                    aliasItems.add(item.replace(aliasPrefix, ""));
                } else if (item.startsWith(tagPrefix)) {
                    tagItems.add(item.replace(tagPrefix, ""));
                }
            }
        }
        if (topics != null) {
            for (String item : topics) {
                if (item.startsWith(aliasPrefix)) {
                    topicAliasItems.add(item.replace(aliasPrefix, ""));
                } else if (item.startsWith(tagPrefix)) {
                    topicTagItems.add(item.replace(tagPrefix, ""));
                }
            }
        }
        // Example: tags holding one tag-prefixed entry with empty topics give tagItems of size 1.
        // That list is saved, reported with the command type and handed to TagResultTask.
        if (tagItems.size() > 0 || topicTagItems.size() > 0) {
            if (tagItems.size() > 0) {
                PushManager2.getInstance().saveTags(tagItems);
            }
            // The reported code becomes 10000 whenever topic-derived tag entries exist, and is
            // otherwise the command type.
            PushManager2.getInstance().reportResult(topicsCommand.getLabel(), topicTagItems.size() > 0 ? 10000 : type);
            TaskExecutor.execute(new TagResultTask(this, type, tagItems, topicTagItems, label));
        }
        if (aliasItems.size() > 0 || topicAliasItems.size() > 0) {
            if (aliasItems.size() > 0) {
                PushManager2.getInstance().saveAliases(aliasItems);
            }
            // Unlike the tag branch, aliases always report the command type.
            PushManager2.getInstance().reportResult(topicsCommand.getLabel(), type);
            TaskExecutor.execute(new AliasResultTask(this, type, aliasItems, topicAliasItems, label));
        }
    }
}
