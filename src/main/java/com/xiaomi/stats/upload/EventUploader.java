/*
 * Static entry points for statistics. init connects a StatsConfig and two cache objects to the
 * UploadManager singleton and, when ez.b(context) is true, schedules both periodic uploads.
 * uploadEvent and uploadMetric hand each record to the manager's executor only when the matching
 * upload flag is on. If init has not run, getConfig builds a default with both flags off, so both
 * methods drop their records.
 */
package com.xiaomi.stats.upload;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.ez;
import com.xiaomi.cache.CacheStore;
import com.xiaomi.cache.CacheWriter;
import com.xiaomi.cache.model.ErrorRecord;
import com.xiaomi.cache.model.MetricRecord;
import com.xiaomi.cache.model.StatsConfig;

public final class EventUploader {
    public static void init(Context context, StatsConfig statsConfig, CacheWriter cacheWriter, CacheStore cacheStore) {
        UploadManager manager;
        StringBuilder logLine = new StringBuilder(StringDecoder._se_v1("").intern());
        b.c(logLine.append(Process.myPid())
                .append(StringDecoder._se_v1("").intern())
                .append(Thread.currentThread().getId())
                .toString());
        // getInstance uses the context only on the first call; later calls return the existing
        // manager whatever context is passed.
        manager = UploadManager.getInstance(context);
        manager.statsConfig = statsConfig;
        manager.eventCallback = cacheWriter;
        manager.metricCallback = cacheStore;
        // Both caches receive the manager's own maps, so countEvents and countMetrics read the
        // same queues the caches work on.
        cacheWriter.setCacheMap(manager.eventQueues);
        manager.metricCallback.setCache(manager.metricQueues);
        // When this check is false, only the wiring above happens and no periodic upload is
        // scheduled.
        if (ez.b(context)) {
            b.c("");
            manager = UploadManager.getInstance(context);
            UploadManager.getInstance(manager.context).scheduleEventUpload();
            UploadManager.getInstance(manager.context).scheduleMetricUpload();
        }
    }

    public static void uploadEvent(Context context, ErrorRecord errorRecord) {
        // A null record is ignored rather than submitted.
        if (errorRecord != null) {
            UploadManager manager = UploadManager.getInstance(context);
            if (manager.getConfig().eventUploadEnabled) {
                // The single-thread executor runs these in the order they were submitted, off the
                // caller's thread.
                manager.executor.execute(new RecordEventRunnable(manager, errorRecord));
            }
        }
    }

    public static void uploadMetric(Context context, MetricRecord metricRecord) {
        if (metricRecord != null) {
            UploadManager manager = UploadManager.getInstance(context);
            if (manager.getConfig().metricUploadEnabled) {
                manager.executor.execute(new RecordMetricRunnable(manager, metricRecord));
            }
        }
    }
}
