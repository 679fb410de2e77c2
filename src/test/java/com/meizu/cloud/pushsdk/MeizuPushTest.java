/*
 * Drives the push SDK end to end on a Robolectric application against two local servers, one that
 * collects statistics events and one that acts as the push server, with their URLs set as system
 * properties. setUp clears the PushSdkManager singleton by reflection so each test builds a fresh
 * manager, then installs a HandlerCallback proxy that records every callback into calls. Tests
 * fetch handlers from the manager by flag, build MessageV3 objects from a JSON body through
 * message(), and check posted notifications, started services and activities, recorded callbacks,
 * stats events and parsed statuses. Both servers are stopped after each test.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.widget.ImageView;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.base.ScheduledMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.MessageRecord;
import com.meizu.cloud.pushsdk.handler.model.PushTaskInfo;
import com.meizu.cloud.pushsdk.http.HttpClient;
import com.meizu.cloud.pushsdk.image.BitmapLoader;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.ParamSigner;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.host.PushServer;
import com.meizu.host.PushServiceApp;
import com.meizu.host.StatServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeizuPushTest {
    private Application app;
    private PushSdkManager manager;
    /**
     * Each entry is a callback's method name, followed by a space and the second argument when
     * there is one, and tests match on its start or on the whole string.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Its events queue is polled with a timeout, because reports reach it over HTTP.
     */
    private StatServer stats;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the start's own service starts (other areas) come first
        stats = new StatServer();
        // Both server URLs are set before the manager is built further down.
        System.setProperty("push.stat.server", stats.url());
        server = new PushServer("app-key");
        System.setProperty("push.server", server.url());
        // Setting the static field to null makes getInstance build a new manager, so handlers and
        // the callback from an earlier test are not reused.
        java.lang.reflect.Field f = PushSdkManager.class.getDeclaredField("instance"); // one per test Application
        f.setAccessible(true);
        f.set(null, null);
        manager = PushSdkManager.getInstance(app);
        manager.setHandlerCallback((HandlerCallback) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{HandlerCallback.class}, (p, m, a) -> {
                    // Logs the name plus a[1], the argument after the first, so
                    // onPushIdReceived(context, "PID1") is recorded as "onPushIdReceived PID1".
                    calls.add(m.getName() + (a != null && a.length > 1 ? " " + a[1] : ""));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        stats.stop();
        server.stop();
    }

    /**
     * Casts whatever the manager holds for the flag, so a flag without a BaseIntentHandler throws
     * ClassCastException here.
     */
    private BaseIntentHandler handler(int flag) {
        return (BaseIntentHandler) manager.getHandler(flag);
    }

    /**
     * Fixes every argument of MessageV3.parse except the JSON body, so tests differ only in that
     * body.
     */
    private static MessageV3 message(String json) {
        return MessageV3.parse("app.main", "app.main", "1700000000", "dev1", "task1", "seq1", json, false, 0);
    }

    /**
     * The delivered intent is expected to start a service. Its intent is taken from the shadow and
     * run through NotificationService's create and startCommand by hand, because Robolectric does
     * not run started services by itself.
     */
    private void startService(Intent intent) {
        PushServiceApp.deliver(app, intent);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }

    /** The push service app's intent reaches NotificationService, which routes it to the handler that takes it. */
    @Test
    public void notificationServiceRoutesIntentToTheHandlerThatTakesIt() {
        Intent intent = new Intent("");
        intent.putExtra("", message("{\"title\":\"t\",\"content\":\"c\"}"));
        startService(intent);
        // every hidden action and key is "": the pass-through handler takes it as a raw intent
        assertTrue(calls.get(0).startsWith("onRawIntent"));

        // a blank content extra is taken by the click handler, which reads the same "" key as its push message
        Intent blank = new Intent("").putExtra("", "");
        try {
            startService(blank);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    /** A notification message is shown in its style; the hidden token rule drops intents without a message JSON. */
    @Test
    public void scheduledMessageIsShownAndReported() throws Exception {
        // Flag 4 gives the scheduled-message handler, as the cast shows.
        ScheduledMessageHandler h = (ScheduledMessageHandler) handler(4);
        MessageV3 m = message("{\"title\":\"Hello\",\"content\":\"World\",\"notifyId\":42,\"style\":{\"baseStyle\":2,\"innerStyle\":1}}");
        // The notification is posted under notifyId 42, the id the shadow lookup uses below.
        h.showNotification((Object) m, h.createNotification((Object) m));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hello", shadowOf(nm).getNotification(42).extras.getString("android.title"));
        h.onPreProcess((Object) m);
        // The poll waits up to five seconds for the click report to arrive at the stats server.
        assertEquals("click", stats.events.poll(5, TimeUnit.SECONDS).get("type"));

        assertFalse(h.handleIntent(new Intent("").putExtra("", "")));
    }

    /** The display gate: time window (1 past, 2 inside, 3 before), bright-remind with the screen off (4). */
    @Test
    public void displayStatusFollowsTimeWindowAndScreen() {
        ScheduledMessageHandler h = (ScheduledMessageHandler) handler(4);
        long now = System.currentTimeMillis();
        // start and end are epoch milliseconds written as JSON strings.
        String w = "{\"timeDisplay\":{\"enabled\":true,\"start\":\"%d\",\"end\":\"%d\"}}";
        // A window that ended 1000 ms ago gives 1, one running until a minute from now gives 2,
        // one starting in a minute gives 3, and no timeDisplay gives 0.
        assertEquals(1, h.getDisplayStatus(message(String.format(w, now - 2000, now - 1000))));
        assertEquals(2, h.getDisplayStatus(message(String.format(w, now - 1000, now + 60000))));
        assertEquals(3, h.getDisplayStatus(message(String.format(w, now + 60000, now + 120000))));
        assertEquals(0, h.getDisplayStatus(message("{}")));
        // With the screen turned off, a brightRemind message gives 4.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertEquals(4, h.getDisplayStatus(message("{\"brightRemind\":true}")));
    }

    /** Status 5: an advertised package installed within 14 days is not shown again; status 4 queues the message. */
    @Test
    public void adInstalledRecentlyIsDroppedAndScreenOffMessageIsQueued() throws Exception {
        ScheduledMessageHandler h = (ScheduledMessageHandler) handler(4);
        MessageV3 ad = message("{\"ad\":{\"adPackage\":\"ad.pkg\",\"adInstallPackage\":\"ad.install\"}}");
        // Before any arrival has been seen, the ad message has status 0.
        assertEquals(0, h.getDisplayStatus(ad));
        handler(0x100000).showNotification(ad, null); // the arrival saves the ad package time
        assertEquals(5, h.getDisplayStatus(ad));

        h.onFinish((Object) message("{}"));
        // The broadcast with action "" is delivered by idling the main looper. The loop then polls
        // up to 40 times at 100 ms, four seconds in all, for the NotificationService start that
        // follows.
        app.sendBroadcast(new Intent(""));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }

    /** A click opens its target by click type (1 activity, 2 URL), reaches the app, clears the notification. */
    @Test
    public void clickOpensTargetByClickType() {
        // Flag 0x40 gives the handler the click tests use.
        BaseIntentHandler h = handler(0x40);
        h.showNotification(message("{\"title\":\"t\",\"content\":\"c\",\"clickType\":2,\"url\":\"https://example.org/x\"}"), null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/x", opened.getDataString());
        // The URL is opened with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With clickType 1, the target class comes from activity and each params entry becomes a
        // string extra.
        h.showNotification(message("{\"clickType\":1,\"activity\":\"app.main.MainActivity\",\"uriPackageName\":\"app.main\",\"params\":{\"k\":\"v\"}}"), null);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals("app.main.MainActivity", opened.getComponent().getClassName());
        assertEquals("v", opened.getStringExtra("k"));
        // clickType 3 starts no activity.
        h.showNotification(message("{\"clickType\":3}"), null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Of the three clicks above, exactly one produced an onNotificationClicked callback.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("onNotificationClicked")).count());

        // the click clears a tagged notification by its tag, whatever its id
        MessageV3 tagged = message("{\"clickType\":3,\"notifyTag\":\"promo\",\"notifyId\":307}");
        ScheduledMessageHandler shown = (ScheduledMessageHandler) handler(4);
        shown.showNotification((Object) tagged, shown.createNotification((Object) tagged));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("promo", 307));
        // Clicking the tagged message removes the notification posted under ("promo", 307).
        h.showNotification(tagged, null);
        assertNull(shadowOf(nm).getNotification("promo", 307));
    }

    /** Arrival and pass-through messages reach the app. */
    @Test
    public void arrivalAndPassThroughReachTheApp() {
        handler(0x80).showNotification(message("{\"title\":\"a\"}"), null);
        handler(0x20000).showNotification(message("{\"message\":\"m\"}"), null);
        MessageV3 through = new MessageV3();
        through.setThroughMessage("payload");
        handler(8).showNotification(through, null);
        // The three handlers are called in order, so calls holds their callbacks in the same
        // order.
        assertTrue(calls.get(0).startsWith("onNotificationArrived"));
        assertTrue(calls.get(1).startsWith("onMessageReceived"));
        assertEquals("onMessage payload", calls.get(2));
    }

    /** The cancel job reads the id from the payload; the hidden service name leaves the notification up. */
    @Test
    public void cancelReadsIdButHiddenServiceNameCancelsNothing() {
        // The payload's only key is "", and the 7 stored under it is what getStatus returns.
        PushTaskInfo info = new PushTaskInfo("{\"\":7}", "app.main", null, null, null);
        assertEquals(7, info.getStatus());
        handler(0x40000).showNotification(info, null);
        // No callback was recorded, which is how the test shows that nothing was cancelled.
        assertEquals(0, calls.size());
    }

    /** The delivery count picks the report: -1 show, 0 click, 1 delete, -2 error. */
    @Test
    public void statisticsCountPicksReport() throws Exception {
        int[] counts = {-1, 0, 1, -2};
        // Each count from -1 to -2 is sent as a separate record, and each should give exactly one
        // report.
        for (int count : counts) {
            MessageRecord record = new MessageRecord(message("{}"));
            record.setCount(count);
            handler(0x8000).onPreProcess(record);
        }
        List<String> types = new ArrayList<>();
        // Reports can arrive in any order, so the four types are collected first and then matched
        // as a set.
        for (int i = 0; i < 4; i++) types.add(stats.events.poll(5, TimeUnit.SECONDS).get("type"));
        assertTrue(types.containsAll(java.util.Arrays.asList("notification_show", "notification_click",
                "notification_delete", "notification_error")));
    }

    /** A push id intent stores the id under one key for both writers and reaches the app. */
    @Test
    public void pushIdIsStoredAndPassedOn() {
        // Flag 0x10 takes the push id intent, and flag 0x20 clears the stored id back to "".
        assertTrue(handler(0x10).handleIntent(new Intent("").putExtra("", "PID1")));
        assertEquals("onPushIdReceived PID1", calls.get(0));
        assertEquals("PID1", PackageUtils.getPushId(app, "app.main"));
        assertTrue(handler(0x20).handleIntent(new Intent("")));
        assertEquals("", PackageUtils.getPushId(app, "app.main"));
        PackageUtils.saveAlias(app, "app.main", "a1");
        assertEquals("a1", PackageUtils.getSubAlias(app, "app.main"));
        PackageUtils.setNotificationMessageSwitch(app, "app.main", false);
        // With the message switch off, checkPermission refuses 0 and still allows 1.
        assertFalse(handler(4).checkPermission(0, "app.main"));
        assertTrue(handler(4).checkPermission(1, "app.main"));
    }

    /** Status parsing: code, message and the status's own value fields. */
    @Test
    public void statusJsonIsParsed() {
        RegisterStatus r = StatusParser.parseRegisterStatus("{\"code\":\"200\",\"value\":{\"pushId\":\"p\",\"expireTime\":60}}");
        assertEquals("200", r.getCode());
        assertEquals("p", r.getPushId());
        // expireTime is read from the value object as a number.
        assertEquals(60, r.getExpireTime());
        PushSwitchStatus s = StatusParser.parsePushSwitchStatus("{\"code\":\"200\",\"value\":{\"switchThroughMessage\":true}}");
        assertTrue(s.isSwitchThroughMessage());
        // A switch that is missing from value reads as false.
        assertFalse(s.isSwitchNotificationMessage());
        assertTrue(StatusParser.parseUnRegisterStatus("{\"value\":{\"result\":true}}").isUnRegisterSuccess());
        // Text that is not JSON gives a null code and keeps the raw text as the message.
        BasicPushStatus bad = StatusParser.parseSubAliasStatus("not json");
        assertNull(bad.getCode());
        assertEquals("not json", bad.getMessage());
    }

    /** An alias subscribe goes to the push server, whose answer is handed to the app's push entry. */
    @Test
    public void aliasSubscribeAsksServerAndHandsAnswerToApp() {
        SubAliasTask task = new SubAliasTask(app, "appId", "app-key", "PID", new PushRequestFactory(app), null);
        task.setMode(0);
        task.setAlias("alias1");
        // executeSync returns true when the request ran.
        assertTrue(task.executeSync());
        // Exactly one request reached the push server.
        assertEquals(1, server.received.size());
        Intent toApp = shadowOf(app).getNextStartedService();
        // The server's answer reaches the app as a serializable extra under the key "".
        SubAliasStatus answer = (SubAliasStatus) toApp.getSerializableExtra("");
        // the hidden parameter names collapse the request to one value, so the server refuses the signature
        assertEquals("110002", answer.getCode());
    }

    /** Signed requests: MD5 over the pairs in order, then the key; the server accepts a correct one. */
    @Test
    public void requestsAreSignedOverOrderedPairs() {
        // LinkedHashMap keeps insertion order, and the signature depends on that order.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("appId", "1");
        p.put("pushId", "2");
        // For {appId=1, pushId=2} and key "k", the signed string is "appId=1pushId=2k".
        assertEquals(ParamSigner.sign(p, "k"), md5("appId=1pushId=2k"));
        Map<String, String> q = new LinkedHashMap<>();
        q.put("pushId", "2");
        q.put("appId", "1");
        // The same pairs in the other order give a different signature.
        assertFalse(ParamSigner.sign(p, "k").equals(ParamSigner.sign(q, "k")));
        // Signed with "app-key", the key the PushServer was built with, so the server answers with
        // code 200.
        p.put("sign", ParamSigner.sign(p, "app-key"));
        com.meizu.cloud.pushsdk.net.HttpRequests.init();
        HttpRequest<String> r = com.meizu.cloud.pushsdk.net.HttpRequests.post("").addParams(p).build().execute();
        assertEquals("200", new SubTagsStatus(r.getResult()).getCode());
    }

    /** The encrypted device report cannot start: the key version is a hidden "" read by Integer.parseInt. */
    @Test(expected = NumberFormatException.class)
    public void deviceReportClientThrowsOnHiddenKeyVersion() {
        // Calling getInstance alone is enough to raise the exception.
        HttpClient.getInstance(app);
    }

    /** A downloaded image is decoded; the sample size is the largest power of 2 that keeps the size asked for. */
    @Test
    public void bitmapLoaderDecodesOrFails() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 40x40 PNG is encoded in memory to act as the downloaded body.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A requested size of 0 by 0 with CENTER should decode the image without any target size.
        HttpRequest<Bitmap> loaded = BitmapLoader.loadBitmap(new Response(200, png.toByteArray()), 0, 0,
                Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER);
        assertTrue(loaded.isSuccess());
        assertNotNull(loaded.getResult());
        // For a 400x400 image and a 100x100 target, halving twice gives 100 on each side, so the
        // result is 4.
        assertEquals(4, BitmapLoader.calculateInSampleSize(400, 400, 100, 100));
        // For 400x300, a factor of 2 leaves 150 rows but a factor of 4 would leave 75, which is
        // below 100, so the result is 2.
        assertEquals(2, BitmapLoader.calculateInSampleSize(400, 300, 100, 100));
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters, and wraps any exception
     * from the digest in IllegalStateException.
     */
    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // %02x keeps the leading zero of each byte, so every byte gives two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
