/*
 * Robolectric tests for the update SDK that run against a local TLS host. Before each test the
 * host starts on its key store, and request traffic is pointed at the host's /api path. A
 * StateListener on the shared EventDispatcher records each event the SDK emits, and after each
 * test the listener is removed and the host stopped. Through this the tests check the callback
 * path of a server call, the retry policy, the download connection, a failing download, launching
 * the installer and the device-info lookups.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.base.app.request.bean.Bean;
import com.huawei.updatesdk.base.app.request.bean.ResponseCallback;
import com.huawei.updatesdk.base.app.request.bean.ServerRequest;
import com.huawei.updatesdk.bean.ApiRequestTask;
import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.event.StateListener;
import com.huawei.updatesdk.host.UpdateHostServer;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.service.task.TaskManager;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own host, started in
     * startHost and stopped in stopHost.
     */
    private final UpdateHostServer host = new UpdateHostServer();
    /**
     * Each event is stored as {state, int extra}, and the tests assert on these pairs by index.
     */
    private final List<int[]> events = new ArrayList<>();
    /**
     * The extra is read under the blank key and defaults to -1 when the intent does not carry it.
     */
    private final StateListener listener = (state, intent) -> events.add(
            new int[]{state, intent.getIntent().getIntExtra("", -1)});
    private String url;

    @Before
    public void startHost() throws Exception {
        // Both properties must be set before host.start(), which comes after them, so the host can
        // open its key store.
        System.setProperty("updatesdk.host.keystore", "src/test/keys/server.p12");
        System.setProperty("updatesdk.host.storepass", "changeit");
        url = host.start();
        // Every ServerRequest then targets the local host, so no test reaches an outside server.
        ServerRequest.setServerUrl(url + "/api");
        // The dispatcher is a shared instance, so the listener is removed again in stopHost;
        // otherwise events from one test would add to the next test's list.
        EventDispatcher.getDispatcher().addListener(listener);
    }

    @After
    public void stopHost() {
        EventDispatcher.getDispatcher().removeListener(listener);
        host.stop();
    }

    /** The start sets the app context; an update-server call through TaskManager answers the callback. */
    @Test
    public void apiCallThroughTaskManagerAnswersCallback() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication(), AppContext.getInstance().getContext());
        CountDownLatch done = new CountDownLatch(1);
        List<Bean> answers = new ArrayList<>();
        // onResponseInBackground releases the latch, and onResponse is delivered later through the
        // main looper, which is why the loop below idles that looper.
        TaskManager.createTask(new ServerRequest(""), new ResponseCallback() {
            @Override
            public void onResponseInBackground(ServerRequest request, Bean bean) {
                done.countDown();
            }

            @Override
            public void onResponse(ServerRequest request, Bean bean) {
                answers.add(bean);
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The main looper is pumped at most 50 times with 50 ms sleeps, about 2.5 s, until
        // onResponse has added the bean.
        for (int k = 0; k < 50 && answers.isEmpty(); k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bean bean = answers.get(0);
        // the hidden request method name is refused before anything is sent: an I/O error, code 1
        assertTrue(bean instanceof UpdateBean);
        assertEquals(1, bean.getResponseCode());
        assertEquals(Bean.ResultCode.IO_ERROR, bean.getResultCode());
        // A request count of zero shows that the error came up before anything reached the host.
        assertEquals(0, host.requests);
    }

    /** Codes 1 and 2 are retried up to three times; no network (3) is not retried. */
    @Test
    public void retriesOnlyConnectionCodesAtMostThreeTimes() {
        // The counter is a one-element array so the anonymous subclass can increment it.
        int[] calls = new int[1];
        ApiRequestTask task = new ApiRequestTask(new ServerRequest(""), null) {
            @Override
            public Bean doRequest() {
                calls[0]++;
                return super.doRequest();
            }
        };
        // Code 1 gives one first try plus three retries, so doRequest runs 4 times.
        assertEquals(1, task.requestWithRetry().getResponseCode());
        assertEquals(4, calls[0]);

        Application app = RuntimeEnvironment.getApplication();
        // With no active network the request yields code 3 (NO_NETWORK), and the single call
        // asserted below shows that it is not retried.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        calls[0] = 0;
        Bean bean = task.requestWithRetry();
        assertEquals(3, bean.getResponseCode());
        assertEquals(Bean.ResultCode.NO_NETWORK, bean.getResultCode());
        assertEquals(1, calls[0]);
    }

    /** The download connection trusts the bundled store and reaches the host over TLS; its blank header name is refused. */
    @Test
    public void downloadConnectionReachesHostWithBundledTrustStore() throws Exception {
        host.publish("/app.apk", new byte[]{1, 2, 3});
        HttpsURLConnection connection = com.huawei.updatesdk.b.d.DownloadConnection.getInstance().openConnection(url + "/app.apk");
        // Getting any HTTP status, here 400, proves that the TLS handshake with the bundled trust
        // store succeeded.
        assertEquals(400, connection.getResponseCode());
    }

    /** A download whose target file can't be opened (the blank name makes it the storage folder) reports failure (5). */
    @Test
    public void downloadToAnUnwritableTargetReportsFailure() {
        com.huawei.updatesdk.download.DownloadInfo info = new com.huawei.updatesdk.download.DownloadInfo();
        info.setUrl(url + "/app.apk");
        // doInBackground runs on the test thread, and idling the main looper then delivers the
        // resulting event.
        new com.huawei.updatesdk.download.DownloadTask(info).doInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0)[0]);
        // One event arrives, with state 0 and extra 5, the failure code.
        assertEquals(5, events.get(0)[1]);
    }

    /** A downloaded APK goes to PackageInstallerActivity; a missing one reports -10003. */
    @Test
    public void installLauncherStartsInstallerOrReportsMissingFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        // With the APK present the launcher starts PackageInstallerActivity and emits one event
        // with state 1.
        com.huawei.updatesdk.b.d.InstallLauncher.install(app, apk.getPath(), "app.main");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, events.size());
        assertEquals(1, events.get(0)[0]);
        // Android 7+ refuses file URIs: the installer gets the APK by a content URI
        PackageInstallerActivity installer = Robolectric.buildActivity(PackageInstallerActivity.class,
                new Intent().putExtra("", apk.getPath())).create().get();
        assertEquals("content", shadowOf(installer).getNextStartedActivity().getData().getScheme());

        events.clear();
        // With a missing file two events arrive, the second carrying -10003, and no activity is
        // started.
        com.huawei.updatesdk.b.d.InstallLauncher.install(app, new File(app.getFilesDir(), "none.apk").getPath(), "app.main");
        assertEquals(2, events.size());
        assertEquals(-10003, events.get(1)[1]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Device info from system properties; with the hidden (blank) keys and values every check matches blank. */
    @Test
    public void deviceInfoFromSystemProperties() {
        // All three lookups are checked against what the test environment gives: state 0, the
        // build's PRODUCT as the model, and channel type 0.
        assertEquals(0, com.huawei.updatesdk.check.state.StateCheck.resolveState());
        assertEquals(android.os.Build.PRODUCT, new com.huawei.updatesdk.device.ProductInfo().getProductModel());
        assertEquals(0, com.huawei.updatesdk.service.utils.ChannelType.getInstance().getType());
    }
}
