/*
 * Holds the two report tasks, created once in static init, and hands them to the shared
 * ScheduleQueue on the first start call. It also gives both tasks the sanitize helper for report
 * fields.
 */
package com.getui.gtc.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {

    private static List<Task> tasks = new ArrayList<>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new StatusReportTask());
        tasks.add(new AppInfoReportTask());
    }

    /**
     * 空字符串返回 "", 否则把其中的特定字符串替换掉后返回
     */
    public static String sanitize(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }

        raw = raw.replace(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());

        return raw;
    }

    public static void start() {
        // getAndSet lets only the first caller, even among concurrent callers, schedule the tasks.
        // Later calls simply return.
        if (started.getAndSet(true)) {
            return;
        }

        for (Task task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task, 10 * 1000L);
        }
    }
}
