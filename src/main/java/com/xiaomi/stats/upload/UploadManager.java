/*
 * Process-wide coordinator for statistics records. It keeps string-keyed event lists and metric
 * maps that the caches from init work on, a single-thread executor for record work, and the
 * StatsConfig that gates uploads. enqueueEvent and enqueueMetric add a record, then either flush
 * at once when the queue measure reaches 10 or schedule a flush task after flushDelay; those tasks
 * call back through the static accessors getEventCount, getMetricCount and getExecutor.
 * scheduleEventUpload and scheduleMetricUpload register periodic jobs with an interval of at least
 * 1800 and queue one early run when the stored last time is older than the interval.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.am;
import com.xiaomi.push.an;
import com.xiaomi.push.ao;
import com.xiaomi.push.aq;
import com.xiaomi.push.at;
import com.xiaomi.push.ib;
import com.xiaomi.push.k;
import com.xiaomi.cache.CacheStore;
import com.xiaomi.cache.CacheWriter;
import com.xiaomi.cache.model.BaseRecord;
import com.xiaomi.cache.model.ErrorRecord;
import com.xiaomi.cache.model.MetricRecord;
import com.xiaomi.cache.model.StatsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    /**
     * Delay handed to the scheduler for flush tasks, chosen once when the class loads from ib.a().
     */
    private static final int flushDelay = ib.a() ? 30 : 10;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile UploadManager instance;
    public Context context;
    public String channel;
    /**
     * List of records per key; init gives this map to the CacheWriter.
     */
    public HashMap<String, ArrayList<BaseRecord>> eventQueues;
    public CacheStore metricCallback;
    public CacheWriter eventCallback;
    public StatsConfig statsConfig;
    /**
     * Map of records per key inside each outer key; init gives this map to the CacheStore.
     */
    public HashMap<String, HashMap<String, BaseRecord>> metricQueues;
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    private UploadManager(Context context) {
        metricQueues = new HashMap();
        eventQueues = new HashMap();
        this.context = context;
    }

    public static int getEventCount(UploadManager manager) {
        return manager.countEvents();
    }

    /**
     * The first caller's context is kept for the life of the process; the lock is taken only while
     * instance is still null.
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Nothing happens when eventCallback is null, which is the case until init sets it. After the
     * add, a total of 10 or more across all lists (for example 9 earlier records plus this one)
     * flushes at once and then calls k's a with a decoded string; a total of 9 schedules a new
     * EventFlushTask instead.
     */
    public static void enqueueEvent(UploadManager manager, ErrorRecord record) {
        CacheWriter cache = manager.eventCallback;
        if (cache != null) {
            cache.addItem(record);
            if (manager.countEvents() >= 10) {
                manager.flushEvents();
                k.a(manager.context).a(StringDecoder._se_v1("").intern());
            } else {
                manager.scheduleTask(new EventFlushTask(manager), flushDelay);
            }
        }
    }

    /**
     * The threshold compares the sum of metric values, not the number of entries: two records with
     * values 4 and 7 give 11, which flushes at once, while 3 records with value 1 give 3 and
     * schedule a MetricFlushTask. Nothing happens when metricCallback is null.
     */
    public static void enqueueMetric(UploadManager manager, MetricRecord record) {
        CacheStore cache = manager.metricCallback;
        if (cache != null) {
            cache.addRecord(record);
            if (manager.countMetrics() >= 10) {
                manager.flushMetrics();
                k.a(manager.context).a(StringDecoder._se_v1("").intern());
            } else {
                manager.scheduleTask(new MetricFlushTask(manager), flushDelay);
            }
        }
    }

    /**
     * Returns 0 when the map is null; the inner loop skips keys whose list is null and keeps
     * advancing until the iterator ends.
     */
    private int countEvents() {
        int total = 0;
        if (eventQueues != null) {
            Iterator keys = eventQueues.keySet().iterator();

            scan:
            while (true) {
                ArrayList queue;
                do {
                    if (!keys.hasNext()) {
                        break scan;
                    }
                    String key = (String) keys.next();
                    queue = eventQueues.get(key);
                } while (queue == null);

                total += queue.size();
            }
        }
        return total;
    }

    // Sums the values of all metric records held in the queues.
    private int countMetrics() {
        int total = 0;
        if (metricQueues != null) {
            Iterator keys = metricQueues.keySet().iterator();

            scan:
            while (true) {
                HashMap queue;
                do {
                    if (!keys.hasNext()) {
                        break scan;
                    }
                    String key = (String) keys.next();
                    queue = metricQueues.get(key);
                } while (queue == null);

                // Entries that are not MetricRecord instances add nothing to the total.
                Iterator recordKeys = queue.keySet().iterator();

                while (recordKeys.hasNext()) {
                    String recordKey = (String) recordKeys.next();
                    BaseRecord record = (BaseRecord) queue.get(recordKey);
                    if (record instanceof MetricRecord) {
                        // The addition is done in long and narrowed to int at each step, so a
                        // total beyond the int range wraps.
                        total = (int) (total + ((MetricRecord) record).value);
                    }
                }
            }
        }
        return total;
    }

    /**
     * The delay is passed straight to the scheduler returned by k.a(context).
     */
    private void scheduleTask(k.a task, int delay) {
        k scheduler = k.a(context);
        scheduler.a(task, delay);
    }

    public static void flushEventsOf(UploadManager manager) {
        manager.flushEvents();
    }

    public static ExecutorService getExecutor(UploadManager manager) {
        return manager.executor;
    }

    public static int getMetricCount(UploadManager manager) {
        return manager.countMetrics();
    }

    public static void flushMetricsOf(UploadManager manager) {
        manager.flushMetrics();
    }

    /**
     * Synchronized so concurrent first callers build only one default. The default uses the same
     * values StatsConfig falls back to, with both uploads off, so nothing is uploaded until init
     * supplies a config.
     */
    public final synchronized StatsConfig getConfig() {
        if (statsConfig == null) {
            StatsConfig.ConfigBuilder builder = new StatsConfig.ConfigBuilder().setEncryptEnabled(true);
            builder.appName = aq.a(context);
            builder.maxSize = 1048576L;
            builder.setEventUploadEnabled(false);
            builder.eventUploadInterval = 86400L;
            builder.setMetricUploadEnabled(false);
            builder.metricUploadInterval = 86400L;
            statsConfig = builder.build(context);
        }
        return statsConfig;
    }

    /**
     * code, eventType and appVersionCode are fixed numbers and the message comes from am.a(6). The
     * package name goes into appVersionName while appPackage gets a decoded string, and channel
     * stays null unless the field was set.
     */
    public final ErrorRecord newEvent(String tag) {
        ErrorRecord record = new ErrorRecord();
        record.tag = tag;
        record.timestamp = System.currentTimeMillis();
        record.code = 5001;
        record.message = am.a(6);
        record.eventType = 1000;
        record.appVersionCode = 1001;
        record.appPackage = StringDecoder._se_v1("").intern();
        record.appVersionName = context.getPackageName();
        record.channel = channel;
        return record;
    }

    /**
     * Any Exception is caught, including a NullPointerException when eventCallback was never set;
     * its message is joined to a decoded prefix and passed to b.d, so a failed flush never reaches
     * the caller.
     */
    private void flushEvents() {
        try {
            eventCallback.flushCache();
        } catch (Exception e) {
            String prefix = StringDecoder._se_v1("").intern();
            String message = e.getMessage();
            com.xiaomi.channel.commonutils.logger.b.d(prefix + message);
        }
    }

    /**
     * Same handling as flushEvents, for the metric store.
     */
    private void flushMetrics() {
        try {
            metricCallback.persist();
        } catch (Exception e) {
            String prefix = StringDecoder._se_v1("").intern();
            String message = e.getMessage();
            com.xiaomi.channel.commonutils.logger.b.d(prefix + message);
        }
    }

    /**
     * Returns at once when event upload is off. The configured interval is cast to int and raised
     * to at least 1800, so 600 becomes 1800 while 86400 is kept.
     */
    public final void scheduleEventUpload() {
        if (getInstance(context).getConfig().eventUploadEnabled) {
            an uploadJob = new an(context);
            int intervalInSeconds = (int) getInstance(context).getConfig().eventUploadInterval;
            if (intervalInSeconds < 1800) {
                intervalInSeconds = 1800;
            }

            // Run once soon when the stored time is older than the interval.
            long lastTime = at.a(context).a(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            // The interval is in seconds and currentTimeMillis is in milliseconds, hence the
            // factor 1000: with 1800 the stored time must be more than 1,800,000 ms old. The early
            // run is scheduled with delay 10.
            if (System.currentTimeMillis() - lastTime > intervalInSeconds * 1000) {
                scheduleTask(new DelayedEventUpload(this, uploadJob), 10);
            }

            // The class lock keeps two callers from registering the job at the same time. If the
            // first registration returns false, a call to a with a decoded string precedes a
            // second attempt, whose result is not checked.
            synchronized (UploadManager.class) {
                if (!k.a(context).a(uploadJob, intervalInSeconds, 0)) {
                    k.a(context).a(StringDecoder._se_v1("").intern());
                    k.a(context).a(uploadJob, intervalInSeconds, 0);
                }
            }
        }

    }

    /**
     * Mirrors scheduleEventUpload for metrics, using metricUploadEnabled and metricUploadInterval,
     * the same 1800 minimum, and a delay of 15 for the early run.
     */
    public final void scheduleMetricUpload() {
        if (getInstance(context).getConfig().metricUploadEnabled) {
            ao uploadJob = new ao(context);
            int intervalInSeconds = (int) getInstance(context).getConfig().metricUploadInterval;
            if (intervalInSeconds < 1800) {
                intervalInSeconds = 1800;
            }

            // Run once soon when the stored time is older than the interval.
            long lastTime = at.a(context).a(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            if (System.currentTimeMillis() - lastTime > intervalInSeconds * 1000) {
                scheduleTask(new DelayedMetricUpload(this, uploadJob), 15);
            }

            // Same retry pattern as the event job: a false first registration leads to one call to
            // a with a decoded string and one unchecked second attempt.
            synchronized (UploadManager.class) {
                if (!k.a(context).a(uploadJob, intervalInSeconds, 0)) {
                    k.a(context).a(StringDecoder._se_v1("").intern());
                    k.a(context).a(uploadJob, intervalInSeconds, 0);
                }
            }
        }

    }
}
