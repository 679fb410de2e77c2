/*
 * Exercises the check package's jobs against Robolectric's application. These are FileStore's
 * encrypted info file, DeviceInfoReporter's upload to a local HTTP server, and IntentUtils'
 * manifest, quiet-hour and expiry checks. Each test sets the PushConfig and SdkConfig statics and
 * the BI system property it needs. tearDown puts each one back, because the statics outlive a
 * single test.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.rc4.Rc4;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PushConfig.context = context;
        PushConfig.appContext = context;
    }

    @After
    public void tearDown() {
        SdkConfig.quietStartHour = 0;
        SdkConfig.quietDuration = 0;
        // Long.MAX_VALUE keeps the expiry gate open, as the first isConnectAllowed check expects.
        // Zero start and zero duration leave no quiet hours.
        SdkConfig.expireTime = Long.MAX_VALUE;
        System.clearProperty(SDKUrlConfig.BI_URL);
        PushConfig.cryptKey = PushConfig.infoFilePath = PushConfig.infoPrefix = null;
        PushConfig.sdkAppId = PushConfig.clientId = null;
        PushConfig.infoNumber = 0L;
    }

    /** The info file is written RC4-encrypted under PushConfig.cryptKey and decrypts to its record. */
    @Test
    public void infoFileRoundTripThroughRc4() throws Exception {
        File file = new File(context.getFilesDir(), "info.bin");
        PushConfig.infoFilePath = file.getPath();
        PushConfig.cryptKey = "key-1";
        PushConfig.infoPrefix = "P";
        PushConfig.infoNumber = 42L;
        PushConfig.sdkAppId = "app";
        PushConfig.clientId = "cid";

        FileStore.writeInfoFile();

        byte[] stored = FileStore.readBytes(file.getPath());
        String record = new String(Rc4.rc4Crypt(stored, "key-1"));
        // The raw bytes must not begin with the plain record, which shows that the file holds RC4
        // output and not the text.
        assertFalse(new String(stored).startsWith("P42"));
        // the separators are hidden (blank) strings: the fields run together
        assertTrue(record, record.startsWith("P42appcid"));
        // A path with no file yields null rather than an exception.
        assertNull(FileStore.readBytes(new File(context.getFilesDir(), "none").getPath()));
    }

    /**
     * The daily device report goes to the BI address the setting names. Its payload charset and the request method
     * are hidden (blank) strings, so the job ends in its error path: nothing reaches the server, the callback is told
     * false.
     */
    @Test
    public void deviceReportToLocalServer() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port; the handler counts every request that
        // arrives.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty(SDKUrlConfig.BI_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/bi");
            PushConfig.clientId = "cid";
            String info = DeviceInfoReporter.buildDeviceInfo(context);
            assertTrue(info.contains(Build.MODEL) && info.contains("cid") && info.contains(context.getPackageName()));

            final CountDownLatch done = new CountDownLatch(1);
            final AtomicBoolean result = new AtomicBoolean(true);
            // The upload reports asynchronously, so the callback records the outcome and releases
            // the latch. result starts true, so a false value proves the callback ran and was told
            // false.
            DeviceInfoReporter.uploadInfo(success -> {
                result.set(success);
                done.countDown();
            }, context);
            // Waiting at most 15 seconds keeps a callback that never comes from hanging the test.
            assertTrue(done.await(15, TimeUnit.SECONDS));
            assertFalse(result.get());
            assertEquals(0, hits.get());
        } finally {
            server.stop(0);
        }
    }

    /** The manifest checks find the push components the manifest declares, with the theme they require. */
    @Test
    public void manifestChecks() {
        assertTrue(IntentUtils.isActivityRegistered(context, GActivity.class));
        assertTrue(IntentUtils.isActivityRegistered(context, PushActivity.class));
        // The framework Activity class itself is not registered, so the check answers false.
        assertFalse(IntentUtils.isActivityRegistered(context, Activity.class));
        assertTrue(IntentUtils.hasServiceFor(new Intent(context, PushService.class), context));
        assertFalse(IntentUtils.hasActivityFor(new Intent("no.such.ACTION"), context));
        assertTrue(IntentUtils.isPackageInstalled(context.getPackageName()));
        try {
            // A null context must be refused with GetuiPushException.
            IntentUtils.verifyManifest(null);
            throw new AssertionError("no context must throw");
        } catch (GetuiPushException expected) {
        }
    }

    /** Quiet hours, also across midnight, and the expiry gate. */
    @Test
    public void quietHoursAndExpiry() {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 23);
        // Only the hour is set, so both instants share today's date and the current minutes: night
        // is 23:xx and noon is 12:xx.
        long night = at.getTimeInMillis();
        at.set(Calendar.HOUR_OF_DAY, 12);
        long noon = at.getTimeInMillis();
        // With the reset values, start 0 and duration 0, no hour counts as quiet.
        assertFalse(IntentUtils.isInQuietHours(night));
        // Start 22 with 8 hours spans 22:00 to 06:00 across midnight, so 23:xx is inside and 12:xx
        // is outside.
        SdkConfig.quietStartHour = 22;
        SdkConfig.quietDuration = 8;
        assertTrue(IntentUtils.isInQuietHours(night));
        assertFalse(IntentUtils.isInQuietHours(noon));
        // Start 10 with 4 hours covers 10:00 to 14:00, which takes in noon.
        SdkConfig.quietStartHour = 10;
        SdkConfig.quietDuration = 4;
        assertTrue(IntentUtils.isInQuietHours(noon));

        assertTrue(IntentUtils.isConnectAllowed());
        // An expiry one millisecond ago closes the connect gate and also counts as past the cutoff
        // date.
        SdkConfig.expireTime = System.currentTimeMillis() - 1;
        assertFalse(IntentUtils.isConnectAllowed());
        assertTrue(IntentUtils.isPastCutoffDate());
    }
}
