/*
 * Applies a server configuration object. handle turns delay-task entries into DelayTask records
 * for the channel info and calls ConnectionManager.onClose. Then, when both location and URL list
 * are present, it sets the location and may schedule a signed HTTP config fetch through
 * AlarmScheduler, limited by PushConfig.timestamp to one per two hours. Last, it initializes
 * SecurityHelper if that has not been done. Errors are logged rather than thrown, and handle
 * always returns true.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.connect.XfrController;
import com.igexin.push.connect.model.DelayTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.request.IdcConfigCallback;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.net.http.SignedHttpTask;
import com.igexin.b.a.b.a.connection.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerConfigHandler extends CommandHandler {

    private static final String tag = SdkConfig.LOG_TAG + StringDecoder._se_v1("").intern();

    /**
     * Wraps the chosen URL and the raw URL array in an IdcConfigCallback inside a SignedHttpTask
     * and hands it to AlarmScheduler; construction or scheduling errors are only logged.
     */
    private static void dispatchConfigTask(final String taskUrl, final JSONArray urls) {
        try {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + taskUrl);
            SignedHttpTask task = new SignedHttpTask(new IdcConfigCallback(taskUrl, urls));
            AlarmScheduler.getInstance().execute(task, false, true);
        } catch (Exception e) {
            Logger2.log(tag + e.toString());
        }
    }

    private static void applyDelayTasks(final JSONObject config) {
        // optLong yields 0 for a missing or non-numeric value, so then PushConfig.delayTime
        // becomes 0; only a negative value leaves it unchanged.
        long delayTime = config.optLong(StringDecoder._se_v1("").intern());
        if (delayTime >= 0) {
            PushConfig.delayTime = delayTime;
        }

        List<DelayTask> tasks = new ArrayList<>();
        JSONArray taskGroups = config.optJSONArray(StringDecoder._se_v1("").intern());
        // With no task array, delayTime has still been applied, but no tasks are added.
        if (taskGroups == null) {
            return;
        }
        Logger2.log(StringDecoder._se_v1("").intern() + delayTime + StringDecoder._se_v1("").intern() + taskGroups.toString());
        for (int i = 0; i < taskGroups.length(); i++) {
            String taskGroupId = taskGroups.optString(i); // taskId + "," + countdown in seconds
            int pos = taskGroupId.indexOf(',');
            // pos <= 0 skips entries with no comma and entries starting with a comma, which would
            // have an empty task id.
            if (pos <= 0) {
                continue;
            }
            String taskId = taskGroupId.substring(0, pos);
            String countdown = taskGroupId.substring(pos + 1);
            long now = System.currentTimeMillis();
            try {
                long delay = Long.parseLong(countdown);
                DelayTask task = new DelayTask();
                task.key = StringDecoder._se_v1("").intern() + taskId;
                // The countdown is in seconds: "42,30" gives task id 42 and an expireTime of now
                // plus 30000 ms.
                task.expireTime = now + delay * 1000;
                tasks.add(task);
            } catch (NumberFormatException e) {
                // entries with an invalid countdown are skipped
            }
        }
        // Runs even when every entry was skipped, passing an empty list.
        XfrController.getInstance().getChannelInfo().addTasks(tasks);
    }

    /**
     * Returns an array the same length as urls, each slot holding the StringDecoder prefix joined
     * to the entry at that index. If reading an entry fails, the error is logged and the partly
     * filled array comes back with nulls in the later slots; a null urls argument yields null.
     */
    public static String[] prefixUrls(JSONArray urls) {
        String[] result = null;
        try {
            result = new String[urls.length()];
            for (int i = 0; i < urls.length(); i++) {
                result[i] = StringDecoder._se_v1("").intern() + urls.getString(i);
            }
        } catch (Exception e) {
            Logger2.log(tag + StringDecoder._se_v1("").intern() + e.toString());
        }

        return result;
    }

    private static void applyUrlConfig(final JSONObject config) {
        // Both keys must be present, or location and URLs stay as they were.
        if (!config.has(StringDecoder._se_v1("").intern()) || !config.has(StringDecoder._se_v1("").intern())) {
            return;
        }
        try {
            SDKUrlConfig.setLocation(config.getString(StringDecoder._se_v1("").intern()));
            String location = PushConfig.location;
            Logger2.log(tag + StringDecoder._se_v1("").intern() + PushConfig.location);
            String[] configUrl;
            JSONArray urls = config.getJSONArray(StringDecoder._se_v1("").intern());
            configUrl = prefixUrls(urls);
            if (configUrl != null && configUrl.length > 1) {
                String[] currentUrl = SDKUrlConfig.getIdcConfigUrl();
                if (currentUrl == null || (currentUrl.length > 1 && !configUrl[1].equals(currentUrl[1]))) {
                    if (PushConfig.timestamp == 0) {
                        dispatchConfigTask(configUrl[1], urls);
                    } else {
                        long currentTime = System.currentTimeMillis();
                        long lastTime = PushConfig.timestamp;
                        long interval = 7200000L;
                        // 距离上一次更新超过限定时间
                        if (currentTime - lastTime > interval) {
                            dispatchConfigTask(configUrl[1], urls);
                        } else {
                            Logger2.log(tag + StringDecoder._se_v1("").intern());
                        }
                    }
                } else {
                    Logger2.log(tag + StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            Logger2.log(tag + e.toString());
        }
    }

    @Override
    public final boolean handle(Object o, JSONObject config) {
        String urlsKey = StringDecoder._se_v1("").intern();
        String locationKey = StringDecoder._se_v1("").intern();
        Logger2.log(tag + StringDecoder._se_v1("").intern() + config);

        try {
            applyDelayTasks(config);
            // Runs on every config command, before the URL step and whatever keys are present.
            ConnectionManager.getInstance().onClose();

            // The location is set before the URLs are checked, so it changes even when no fetch
            // follows.
            if (config.has(locationKey) && config.has(urlsKey)) {
                try {
                    SDKUrlConfig.setLocation(config.getString(locationKey));
                    String location = PushConfig.location;
                    Logger2.log(tag + StringDecoder._se_v1("").intern() + PushConfig.location);
                    String[] configUrl;
                    JSONArray urls = config.getJSONArray(urlsKey);
                    configUrl = prefixUrls(urls);
                    // Only the second URL, index 1, is compared and fetched, so fewer than two
                    // URLs means no fetch.
                    if (configUrl != null && configUrl.length > 1) {
                        String[] currentUrl = SDKUrlConfig.getIdcConfigUrl();
                        // Fetches are considered when no URL is stored or the stored second URL
                        // differs; a stored array shorter than two, or an equal second URL, only
                        // logs.
                        if (currentUrl == null || (currentUrl.length > 1 && !configUrl[1].equals(currentUrl[1]))) {
                            // A timestamp of 0 means no earlier update, so the fetch goes at once.
                            // Otherwise it needs more than 7200000 ms, two hours: a last update
                            // three hours ago fetches, one hour ago only logs.
                            if (PushConfig.timestamp == 0) {
                                dispatchConfigTask(configUrl[1], urls);
                            } else {
                                long currentTime = System.currentTimeMillis();
                                long lastTime = PushConfig.timestamp;
                                long interval = 7200000L;
                                // 距离上一次更新超过限定时间
                                if (currentTime - lastTime > interval) {
                                    dispatchConfigTask(configUrl[1], urls);
                                } else {
                                    Logger2.log(tag + StringDecoder._se_v1("").intern());
                                }
                            }
                        } else {
                            Logger2.log(tag + StringDecoder._se_v1("").intern());
                        }
                    }
                } catch (Exception e) {
                    Logger2.log(tag + e.toString());
                }
            }

            // Reached only if applyDelayTasks and onClose did not throw; errors in the URL step
            // are caught by the inner try and do not block it.
            if (!SecurityHelper.isInitialized()) {
                Logger2.log(tag + StringDecoder._se_v1("").intern());
                SecurityHelper.initialize();
            }
        } catch (Exception e) {
            Logger2.log(tag + e.toString());
        }
        return true;
    }
}
