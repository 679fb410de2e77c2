/*
 * Drives the vivo push client end to end under Robolectric. A PushServiceHost started with the app
 * sends PushMessage commands or raw PushPacker fields to it, and the main looper is idled so the
 * receiver runs. The tests then inspect what the host received, what the PushMessageCallback
 * recorded in heard, posted notifications and stored preferences. setUp makes background work run
 * inline by setting TaskExecutor.background and the AsyncTask executor to Runnable::run. It also
 * switches the signature check off through a system property and installs the host package at
 * version 1400, enabled. tearDown clears the property again, so tests that turn the check on leave
 * nothing behind.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ClientConfigCommand;
import com.vivo.push.command.MessageCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.StringListCommand;
import com.vivo.push.command.TopicsCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.security.KeyStoreSigner;
import com.vivo.push.security.SecretKeyManager;
import com.vivo.push.tags.TagRegistry;
import com.vivo.push.util.Preferences;
import com.vivo.push.util.ReportUtil;
import com.vivo.pushhost.PushServiceHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The push client's jobs, driven by the push service app's stand-in through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Application app;
    private PushServiceHost host;
    private final List<Object> heard = new ArrayList<>();
    /**
     * Returned from onNotificationMessageArrived; true tells the client the app shows the
     * notification itself, which the checks test expects to be reported as 2120.
     */
    private boolean showsItself;

    private final PushMessageCallback callback = new PushMessageCallback() {
        public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) { heard.add(m); return showsItself; }
        public boolean isAllowNet(Context c) { return false; }
        public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { heard.add("clicked " + m.getSkipType()); }
        public void onTransmissionMessage(Context c, UnvarnishedMessage m) { heard.add(m.getMessage()); }
        public void onTagResult(Context c, int code, List<String> done, List<String> failed, String id) { heard.add("tags " + done); }
        public void onAliasResult(Context c, int code, List<String> done, List<String> failed, String id) { heard.add("alias " + done); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running background tasks on the calling thread lets a send followed by idle finish all
        // its work, so assertions can follow right away.
        TaskExecutor.background = Runnable::run;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Tests that expect code 1021 turn this property to "true" part way through.
        System.setProperty(PushManager2.PROP_SIGNATURE_CHECK, "false");
        host = PushServiceHost.start(app);
        // 1400 is the version at which posting a notification also sends report 6; the
        // older-version test reinstalls at 1399.
        installHost(1400, true);
        PushManager2.getInstance().setCallback(callback);
    }

    @After
    public void tearDown() {
        System.clearProperty(PushManager2.PROP_SIGNATURE_CHECK);
    }

    /**
     * Installing under the same package again replaces the earlier info, so tests can change the
     * host's version or enabled flag mid-test.
     */
    private void installHost(long version, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = PushServiceHost.PACKAGE;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PushServiceHost.PACKAGE;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after each send lets the broadcast be delivered and handled before the caller
     * asserts.
     */
    private void send(PushMessage message) {
        host.send(app, message);
        idle();
    }

    /**
     * Sends a bare command code with hand-built fields, for commands the test does not build from
     * a PushMessage subclass.
     */
    private void sendRaw(int code, PushPacker fields) {
        host.send(app, code, fields);
        idle();
    }

    /** Report codes the host got; a ParamsCommand's blank key holds its last field, the code. */
    private List<Long> reports() {
        List<Long> codes = new ArrayList<>();
        for (PushPacker p : host.received()) {
            // Packets without a command key read as -1 and are skipped; a 2012 packet without the
            // code field would add -1 to the list.
            if (p.getInt(PushMessage.KEY_COMMAND, -1) == 2012) {
                codes.add(p.getLong("", -1));
            }
        }
        return codes;
    }

    /**
     * A null title leaves notificationItem unset, the case the checks test expects to report as
     * 1027.
     */
    private NotificationItemCommand itemCommand(String title) {
        NotificationItemCommand command = new NotificationItemCommand();
        if (title != null) {
            command.notificationItem = new InsideNotificationItem();
            command.notificationItem.setTitle(title);
        }
        return command;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // A command packed into an Intent comes back out of it
    @Test
    public void commandPacksIntoIntentAndBack() {
        MessageCommand sent = new MessageCommand();
        sent.message = new UnvarnishedMessage();
        sent.message.setMessage("hello");
        Intent intent = new Intent();
        sent.packInto(intent, PushServiceHost.PACKAGE);
        // The command code stored in the intent selects the PushMessage subclass, which then
        // unpacks its own fields.
        PushMessage got = CommandDispatcher.newMessage(intent.getIntExtra(PushMessage.KEY_COMMAND, -1));
        got.unpack(PushPacker.from(intent));
        assertEquals("hello", ((MessageCommand) got).getMessage().getMessage());
        assertEquals(PushServiceHost.PACKAGE, got.getPackageName());
        // An empty MessageCommand is packed into a fresh intent and rebuilt through code 3; the
        // message must come back null when none was packed.
        new MessageCommand().packInto(intent = new Intent(), PushServiceHost.PACKAGE);
        got = CommandDispatcher.newMessage(3);
        got.unpack(PushPacker.from(intent));
        assertNull(((MessageCommand) got).getMessage());
    }

    // An outgoing command reaches the push service app
    @Test
    public void outgoingCommandReachesPushService() {
        PushManager2.getInstance().sendCommand(new StringListCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("a"))));
        idle();
        // A StringListCommand built with true reaches the host as command 2002.
        assertEquals(Arrays.asList(2002), host.receivedCodes());
    }

    @Test
    public void clientHandlerPrechecks() {
        // A package that is not installed fails with 1002, and the result is there at once, with
        // no idle needed.
        StringListCommand unknownPackage = new StringListCommand(true, "no.such.pkg", new ArrayList<>());
        unknownPackage.setTarget("r1");
        PushManager2.getInstance().sendCommand(unknownPackage);
        assertEquals(Integer.valueOf(1002), PushManager2.getInstance().getResult("r1"));

        // With the host reinstalled disabled, the command is refused with 1004, yet the host still
        // receives one packet, with code 2001.
        installHost(1400, false);
        StringListCommand toDisabled = new StringListCommand(true, app.getPackageName(), new ArrayList<>());
        toDisabled.setTarget("r2");
        PushManager2.getInstance().sendCommand(toDisabled);
        idle();
        assertEquals(Integer.valueOf(1004), PushManager2.getInstance().getResult("r2"));
        assertEquals(Arrays.asList(2001), host.receivedCodes());

        // After the host package is removed the result is 1005, and host.received still holds only
        // the single earlier packet.
        shadowOf(app.getPackageManager()).removePackage(PushServiceHost.PACKAGE);
        StringListCommand noService = new StringListCommand(true, app.getPackageName(), new ArrayList<>());
        noService.setTarget("r3");
        PushManager2.getInstance().sendCommand(noService);
        idle();
        assertEquals(Integer.valueOf(1005), PushManager2.getInstance().getResult("r3"));
        assertEquals(1, host.received().size());
    }

    // A notification arrives, is acknowledged and posted; core version >= 1400 reports 6
    @Test
    public void notificationArrivesAndIsPosted() {
        // One send covers the arrival callback, posting and acknowledgement: the host first
        // receives 2013, then a 2012 report of 6.
        send(itemCommand("hi"));
        assertEquals("hi", ((UPSNotificationMessage) heard.get(0)).getTitle());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2013, (int) host.receivedCodes().get(0));
        assertEquals(Arrays.asList(6L), reports());
    }

    @Test
    public void notificationChecksReportTheirCodes() {
        // Each of the five sends below trips a different check, and settings changed on the way
        // stay in force for the later sends, so their order matters.
        showsItself = true;
        send(itemCommand("mine"));
        send(itemCommand(null));
        System.setProperty(PushManager2.PROP_SIGNATURE_CHECK, "true");
        send(itemCommand("signed?"));
        app.getSharedPreferences(ClientConfigManagerImpl.NAME, 0).edit().putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        // The preference edit is only seen by the config manager after reload.
        ClientConfigManagerImpl.getInstance(app).reload();
        send(itemCommand("off"));
        shadowOf(notifications()).setNotificationsEnabled(false);
        send(itemCommand("muted"));
        // app shows it itself 2120, no item 1027, blank charset fails every signature 1021, push off 1020, notifications off 2101
        assertEquals(Arrays.asList(2120L, 1027L, 1021L, 1020L, 2101L), reports());
        // None of the five sends got past its check, so nothing was posted.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void olderCoreVersionReportsNothingAfterPosting() {
        // At 1399, one below the version from setUp, the notification is still posted, but no
        // report is sent.
        installHost(1399, true);
        send(itemCommand("old"));
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(reports().isEmpty());
    }

    // A click on an own notification reports 1030, opens the app and tells the app
    @Test
    public void clickOpensAppAndReports() throws Exception {
        // Posted first so the test can check that the click removes it.
        notifications().notify(1, new Notification());
        InsideNotificationItem item = new InsideNotificationItem();
        item.setSkipType(1);
        click(item, app.getPackageName());
        // Polls up to 50 × 20 ms = 1 s, since the started activity may not be there yet when click
        // returns.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
        }
        // Skip type 1 starts app.main.MainActivity.
        assertEquals("app.main.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(1030L), reports());
        assertEquals(Arrays.asList("clicked 1"), heard);
        // The click also cleared the notification posted at the start.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void clickSkipTypes() {
        InsideNotificationItem url = new InsideNotificationItem();
        url.setSkipType(2);
        // Type 2 passes its skip content as the started activity's data.
        url.setSkipContent("https://example.org/x");
        click(url, app.getPackageName());
        assertEquals("https://example.org/x", shadowOf(app).getNextStartedActivity().getDataString());

        InsideNotificationItem foreign = new InsideNotificationItem();
        foreign.setSkipType(4);
        // Type 4 carries an intent URI; one aimed at another package starts nothing.
        foreign.setSkipContent(new Intent().setPackage("other.pkg").toUri(Intent.URI_INTENT_SCHEME));
        click(foreign, app.getPackageName());
        assertNull(shadowOf(app).getNextStartedActivity());

        InsideNotificationItem none = new InsideNotificationItem();
        none.setSkipType(3);
        click(none, app.getPackageName());
        // Across the four clicks in this test, only two reach the app's callback and three produce
        // a 1030 report.
        click(none, "other.pkg");
        assertEquals(Arrays.asList("clicked 2", "clicked 3"), heard);
        assertEquals(Arrays.asList(1030L, 1030L, 1030L), reports());
    }

    private void click(InsideNotificationItem item, String appPackage) {
        // a packed NotificationCommand loses its app package to the blank keys, so the click goes straight to the dispatcher
        CommandDispatcher.incoming(new NotificationCommand(appPackage, 5L, item)).with(app).run();
        idle();
    }

    // A pass-through message is acknowledged and handed to the app
    @Test
    public void passThroughMessageReachesApp() {
        MessageCommand command = new MessageCommand();
        command.message = new UnvarnishedMessage();
        command.message.setMessage("silent");
        send(command);
        assertEquals(Arrays.asList("silent"), heard);
        // For a pass-through message the host gets only the 2013 acknowledgement and no 2012
        // report.
        assertEquals(Arrays.asList(2013), host.receivedCodes());
        System.setProperty(PushManager2.PROP_SIGNATURE_CHECK, "true");
        send(command);
        // With the check on, sending the same command again is reported as 1021.
        assertEquals(Arrays.asList(1021L), reports());
    }

    // A revoke takes back a shown notification and reports 1031
    @Test
    public void revokeTakesBackNotification() {
        notifications().notify(7, new Notification());
        PushPacker fields = new PushPacker();
        // The fields carry id 7, matching the id passed to notify above.
        fields.putLong("", 7L);
        sendRaw(20, fields);
        assertEquals(0, shadowOf(notifications()).size());
        // A second revoke of the already removed id reports nothing, so the three sends give only
        // two reports.
        sendRaw(20, fields);
        System.setProperty(PushManager2.PROP_SIGNATURE_CHECK, "true");
        sendRaw(20, fields);
        assertEquals(Arrays.asList(1031L, 1021L), reports());
    }

    // A tag/alias reply is saved and handed to the app; blank prefixes put every item in the alias group
    @Test
    public void tagAliasReplyIsSavedAndHandedToApp() {
        TopicsCommand reply = new TopicsCommand(2002);
        PushPacker fields = new PushPacker();
        // The reply's own fields are packed first, then a one-item list is added so the app
        // receives [vip].
        reply.pack(fields);
        fields.putStringArrayList("", new ArrayList<>(Arrays.asList("vip")));
        sendRaw(2002, fields);
        // The same fields sent under code 2004 give a second, identical alias callback.
        sendRaw(2004, fields);
        assertEquals(Arrays.asList("alias [vip]", "alias [vip]"), heard);
        // The alias ends up in the vivo_push preferences under "alias".
        assertEquals("vip", app.getSharedPreferences("vivo_push", 0).getString("alias", null));
    }

    // The switch command sets the push receiver's state; 2 also records push off
    @Test
    public void componentSwitchStates() {
        android.content.ComponentName receiver = new android.content.ComponentName(app, com.vivo.push.sdk.PushCommandReceiver.class);
        int[] expected = {0, 1, 2};
        for (int state : new int[] {0, 1, 2}) {
            // Before each command the receiver is set to a different state (2 for state 1,
            // otherwise 1), so a passing assertion shows the command changed it.
            app.getPackageManager().setComponentEnabledSetting(receiver, state == 1 ? 2 : 1, 0);
            PushPacker fields = new PushPacker();
            fields.putInt("", state);
            sendRaw(12, fields);
            assertEquals(expected[state], app.getPackageManager().getComponentEnabledSetting(receiver));
        }
        assertFalse(PushManager2.getInstance().isPushEnabled());
    }

    // The quota command is stored
    @Test
    public void quotaIsStored() {
        PushPacker fields = new PushPacker();
        fields.putInt("", 5);
        sendRaw(2016, fields);
        // After a single raw 2016 command, the value 5 is read back from Preferences.NAME.
        assertEquals(5, app.getSharedPreferences(Preferences.NAME, 0).getInt("", -1));
    }

    // The config command drops the cached switches
    @Test
    public void configCommandSyncsSwitches() {
        // Push starts enabled; the preference is then turned off without telling the manager, and
        // the config command is what makes the manager report it.
        assertTrue(ClientConfigManagerImpl.getInstance(app).isEnablePush());
        app.getSharedPreferences(ClientConfigManagerImpl.NAME, 0).edit().putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        send(new ClientConfigCommand());
        assertFalse(ClientConfigManagerImpl.getInstance(app).isEnablePush());
    }

    // A report reaches the push service
    @Test
    public void reportReachesPushService() {
        // The report travels the same way as the client's own reports and shows up as one 2012
        // packet carrying 1031.
        ReportUtil.report(app, 9L, 1031L);
        idle();
        assertEquals(Arrays.asList(1031L), reports());
    }

    // On the device key store's stand-in, blank store type and algorithm names still make every call fail quietly
    @Test
    public void keystoreClassesFailQuietlyOnBlankNames() {
        androidkeystore.AndroidKeyStoreProvider.install();
        KeyStoreSigner signer = new KeyStoreSigner(app);
        // Each signer call must return its failure value instead of throwing: null for sign and
        // getPublicKey, false for verify.
        assertNull(signer.sign("data"));
        assertNull(signer.getPublicKey());
        assertFalse(signer.verify(new byte[1], null, new byte[1]));
        // Constructing SecretKeyManager must not throw either.
        new SecretKeyManager();
    }

    // Nothing fills the tag registry
    @Test
    public void tagRegistryStaysEmpty() {
        assertFalse(TagRegistry.getInstance().hasTags());
        assertTrue(TagRegistry.getInstance().getTags().isEmpty());
    }
}
