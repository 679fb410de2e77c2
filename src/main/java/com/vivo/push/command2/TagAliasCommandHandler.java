/*
 * Splits a TopicsCommand's tag and topic strings into tag items and alias items by prefix, saves
 * them and schedules result tasks. Each string is sorted by whether it starts with the alias
 * prefix, which is checked first, or the tag prefix, and strings with neither are dropped. Tag
 * items go to a TagResultTask and alias items to an AliasResultTask. Both tasks run on
 * TaskExecutor and get this handler, so they can reach its context through the static accessors.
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

final class TagAliasCommandHandler extends BasePushHandler {
    public TagAliasCommandHandler(PushMessage pushMessage) {
        super(pushMessage);
    }

    // Context accessors for the result tasks
    public static Context contextOf(TagAliasCommandHandler handler) {
        return handler.context;
    }

    public static Context callbackContextOf(TagAliasCommandHandler handler) {
        return handler.context;
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        TopicsCommand topicsCommand = (TopicsCommand) pushMessage;
        List<String> tags = topicsCommand.getTags();
        List<String> topics = topicsCommand.getTopics();
        List<String> tagItems = new ArrayList<>();
        List aliasItems = new ArrayList();
        List topicTagItems = new ArrayList();
        List topicAliasItems = new ArrayList();
        int target = topicsCommand.getType();
        String clearExtra = topicsCommand.getLabel();
        String tagPrefix = StringDecoder.decode("").intern();
        String aliasPrefix = StringDecoder.decode("").intern();
        if (tags != null) {
            for (String item : tags) {
                // replace removes every occurrence of the prefix, not only the leading one, so a
                // prefix repeated inside an item is stripped as well.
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
        // The tag and alias branches are independent, so one command can trigger both reports and
        // both tasks.
        if (tagItems.size() > 0 || topicTagItems.size() > 0) {
            if (tagItems.size() > 0) {
                PushManager2.getInstance().saveTags(tagItems);
            }
            // When any topic tags exist, the reported result is 10000 instead of the command's
            // type.
            PushManager2.getInstance().reportResult(topicsCommand.getLabel(), topicTagItems.size() > 0 ? 10000 : target);
            TaskExecutor.execute(new TagResultTask(this, target, tagItems, topicTagItems, clearExtra));
        }
        if (aliasItems.size() > 0 || topicAliasItems.size() > 0) {
            if (aliasItems.size() > 0) {
                // Only the first alias item is saved, while all alias items are still passed on to
                // the task.
                PushManager2.getInstance().saveAlias((String) aliasItems.get(0));
            }
            PushManager2.getInstance().reportResult(topicsCommand.getLabel(), target);
            TaskExecutor.execute(new AliasResultTask(this, target, aliasItems, topicAliasItems, clearExtra));
        }
    }
}
