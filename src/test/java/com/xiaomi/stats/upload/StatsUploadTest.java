/*
 * Tests the statistics upload path under Robolectric. EventUploader calls hand records to the
 * UploadManager singleton, which fills eventQueues keyed by event type and metricQueues per
 * metric. The queues empty when a count or value threshold is reached, or when a delayed flush
 * runs on the main looper. drain blocks until an empty task given to manager.executor has run, and
 * the tests treat that as the point where earlier executor work is done; idle advances the main
 * looper clock and then drains. The last test puts cache files into the app's external files
 * directory and runs an upload job against a local StatsServer.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xiaomi.cache.model.BaseRecord;
import com.xiaomi.cache.model.ErrorRecord;
import com.xiaomi.cache.model.MetricRecord;
import com.xiaomi.host.StatsServer;
import com.xiaomi.push.an;
import com.xiaomi.push.aq;
import com.xiaomi.push.at;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UploadManager manager = UploadManager.getInstance(app);

    private void drain() throws Exception {
        // Blocks on get() until the empty task has run; without it the assertions could read the
        // queues before the executor has touched them.
        manager.executor.submit(() -> { }).get();
    }

    private void idle(int seconds) throws Exception {
        // Advancing the looper clock runs the delayed tasks due within that time; the work they
        // pass to the executor is why drain follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        drain();
    }

    /** The start's init schedules the event upload, which runs 10 s later and records its run time. */
    @Test
    public void uploadScheduledAtStartRunsAndRecordsItsTime() throws Exception {
        assertTrue(manager.getConfig().eventUploadEnabled && manager.getConfig().metricUploadEnabled);
        assertEquals(0L, at.a(app).a("", ""));
        // Ten seconds is the upload delay, so the scheduled task is due by then; any positive
        // value afterwards counts as its recorded run time.
        idle(10);
        assertTrue(at.a(app).a("", "") > 0);
    }

    /** Ten queued events are written at once; fewer wait for the flush task. */
    @Test
    public void eventsFlushAtTenOrAfterTheDelay() throws Exception {
        ErrorRecord one = new ErrorRecord();
        one.eventType = 7;
        EventUploader.uploadEvent(app, one);
        drain();
        // The single event waits in the queue named after its type, "7", until the delay has
        // passed.
        assertEquals(1, manager.eventQueues.get("7").size());
        idle(10);
        assertTrue(manager.eventQueues.isEmpty());
        for (int i = 0; i < 9; i++) {
            EventUploader.uploadEvent(app, new ErrorRecord());
        }
        drain();
        // A new ErrorRecord has type 0, so nine records share queue "0", one short of the
        // immediate write.
        assertEquals(9, manager.eventQueues.get("0").size());
        // The tenth record reaches the count of ten and empties the queues at once, with no idle
        // needed.
        EventUploader.uploadEvent(app, new ErrorRecord());
        drain();
        assertTrue(manager.eventQueues.isEmpty());
    }

    private static MetricRecord metric(long value) {
        MetricRecord r = new MetricRecord();
        r.eventType = 3;
        r.appPackage = "p";
        r.value = value;
        // All three records share type, package and timestamp 1; the summed record's timestamp
        // ends up as 3, so timestamps are added up along with the values.
        r.timestamp = 1;
        return r;
    }

    /** Metrics of one key are summed; the queue is persisted once the summed value reaches 10. */
    @Test
    public void metricsAggregateUntilTheThreshold() throws Exception {
        for (int i = 0; i < 3; i++) {
            EventUploader.uploadMetric(app, metric(3));
        }
        drain();
        assertEquals(1, manager.metricQueues.size());
        HashMap<String, BaseRecord> node = manager.metricQueues.values().iterator().next();
        assertEquals(1, node.size());
        MetricRecord summed = (MetricRecord) node.values().iterator().next();
        assertEquals(9, summed.value);
        assertEquals(3, summed.timestamp);
        // getMetricCount returns the summed value, 3 + 3 + 3 = 9, not the number of records.
        assertEquals(9, UploadManager.getMetricCount(manager));
        // Another 3 raises the sum from 9 to 12, which is at least 10, so the queue is persisted
        // and cleared.
        EventUploader.uploadMetric(app, metric(3));
        drain();
        assertTrue(manager.metricQueues.isEmpty());
    }

    /** A cache file over 5 MB is not read: one record naming it goes to the statistics server and it is deleted. */
    @Test
    public void oversizedCacheFileIsReplacedByOneRecord() throws Exception {
        StatsServer server = new StatsServer();
        System.setProperty(aq.URL_PROPERTY, server.url());
        try {
            File big = new File(app.getExternalFilesDir(""), "1000_0");
            try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
                // One byte over 5 × 1024 × 1024 = 5,242,880 bytes puts this file over the limit;
                // the second file is exactly at the limit and yields no record.
                raf.setLength(5L * 1024 * 1024 + 1);
            }
            File small = new File(app.getExternalFilesDir(""), "1000_1");
            try (RandomAccessFile raf = new RandomAccessFile(small, "rw")) {
                raf.setLength(5L * 1024 * 1024);
            }
            // The job runs directly on the test thread, and drain follows so the work it handed to
            // the executor is done before the server is checked.
            new an(app).run();
            drain();
            assertEquals(1, server.records.size());
            assertTrue(server.records.get(0).getString("").contains("1000_0"));
            assertFalse(big.exists());
        } finally {
            // Cleared in finally so that a failed assertion does not leave the URL set for later
            // tests.
            System.clearProperty(aq.URL_PROPERTY);
            server.stop();
        }
    }
}
