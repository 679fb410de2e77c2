/*
 * Runs the network jobs against a local GtcServer whose URL is passed through the
 * GtHttpClient.SERVER_PROPERTY system property. The jobs covered are config fetching, caching and
 * merging through ConfigApi, the area config load, the id, report and download requests,
 * ServerManager's server-list switching, and the encrypted fetcher's retry counter. setUp starts a
 * fresh server and sets the property before each test. tearDown stops it, clears the property and
 * blanks the static IdManager keys so that one test's keys do not carry into the next. Assertions
 * check both return values and the server's recorded config requests and records.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.net2.ConfigCallback;
import com.getui.gtc.net2.ConfigRequester;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.config.ConfigLoader;
import com.getui.host.GtcServer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The area's network jobs against the config/report server stand-in (127.0.0.1, set by gtc.server). */
@RunWith(RobolectricTestRunner.class)
public class GtcNetTest {

  private GtcServer server;
  private Context context;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    GtcProvider.setContext(context);
    server = new GtcServer("app-secret");
    // Set only after the server starts, because its url() is known only then.
    System.setProperty(GtHttpClient.SERVER_PROPERTY, server.url());
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty(GtHttpClient.SERVER_PROPERTY);
    // IdManager's keys are static fields, so they are reset after each test rather than left at
    // whatever a test set.
    IdManager.cloudKey = "";
    IdManager.cloudSecret = "";
  }

  /**
   * Builds a map from alternating key and value arguments: map("a","1","b","1") gives {a=1, b=1}.
   * An odd count throws ArrayIndexOutOfBoundsException at kv[i + 1].
   */
  private static Map<String, String> map(String... kv) {
    Map<String, String> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      m.put(kv[i], kv[i + 1]);
    }
    return m;
  }

  @Test
  public void configIsFetchedKeptWhileFreshThenMergedWhenExpired() {
    server.putConfig("push", map("a", "1", "b", "1"));
    final List<Map<String, String>> heard = new ArrayList<>();
    // The listener count of 2 checked below shows it fires on the first fetch and on the merged
    // fetch, but not when the fresh cached config is answered.
    ConfigApi.addListener(context, (name, config) -> heard.add(config));
    SdkConfig sdk = new SdkConfig.Builder().withAppId("id").withAppKey("key").withSecret("s")
        .withChannel("push").build();
    assertEquals(map("a", "1", "b", "1"), ConfigApi.getConfig(context, sdk));

    server.putConfig("push", map("b", "2", "c", "2"));
    assertEquals(map("a", "1", "b", "1"), ConfigApi.getConfig(context, sdk)); // fresh: kept, no request
    assertEquals(1, server.configRequests.size());

    // A cache time of 0 makes the kept config count as expired at once, so the next call must ask
    // the server again.
    SdkConfig expired = new SdkConfig.Builder().withAppId("id").withAppKey("key").withSecret("s")
        .withChannel("push").withCacheTimeMillis(0).build();
    // The new {b=2, c=2} is laid over the kept {a=1, b=1}: b takes the new value, c is added and a
    // survives, giving {a=1, b=2, c=2}.
    assertEquals(map("a", "1", "b", "2", "c", "2"), ConfigApi.getConfig(context, expired));
    assertEquals(map("a", "1", "b", "2", "c", "2"), ConfigApi.getAllConfigs(context).get("push"));
    assertEquals(2, heard.size());

    server.stop(); // no server: the kept (expired) config is answered
    assertEquals(map("a", "1", "b", "2", "c", "2"), ConfigApi.getConfig(context, expired));
    // a config without app key is refused before any request
    expired.setAppKey(null);
    assertNull(ConfigApi.getConfig(context, expired));
  }

  @Test
  public void areaConfigIsLoadedAtStartUnderTheModuleName() throws Exception {
    // module and URL format are hidden "" strings: the request asks for module "" at the gtc.server setting
    server.putConfig("", map("k", "v"));
    assertEquals(map("k", "v"), ConfigLoader.load()); // the job GtcController's ConfigLoader runs on the worker
    assertEquals(map("k", "v"), ConfigApi.getConfigByName(context, SdkConfig.CONFIG_NAME));
    assertTrue(server.configRequests.contains(""));
    server.stop();
    // With no callback and no reachable server, the fetch returns null instead of throwing.
    assertNull(ConfigRequester.fetchFromServer(null));
    final List<Exception> errors = new ArrayList<>(); // no server and none to switch to: the caller is told
    assertNull(ConfigRequester.fetchFromServer(new ConfigCallback() {
      @Override public void onSuccess(Map<String, String> headers, Map<String, String> body) {}
      @Override public void onFailure(String errMsg) {}
      @Override public void onError(Exception e) { errors.add(e); }
    }));
    // Exactly one error reaches the callback, not one per attempted server.
    assertEquals(1, errors.size());
  }

  @Test
  public void idRequestStopsOnTheHiddenMethodAndNeedsTheKey() throws Exception {
    IdManager.cloudKey = server.publicKey();
    IdManager.cloudSecret = "app-secret";
    try {
      ConfigFetcher.fetchConfig("local-id");
      fail();
    } catch (IllegalArgumentException e) {
      // the request is encrypted and signed, but its method is hidden "": it is never sent
    }
    assertTrue(server.records.isEmpty());
    IdManager.cloudKey = ""; // the hidden default: no key, the request stops in the crypto
    try {
      ConfigFetcher.fetchConfig("local-id");
      fail();
    } catch (IllegalStateException e) {
      assertTrue(server.records.isEmpty());
    }
  }

  @Test
  public void reportFailsOnTheHiddenCharsetBeforeSending() throws Exception {
    IdManager.cloudKey = server.publicKey();
    IdManager.cloudSecret = "app-secret";
    try {
      ReportSender.uploadReport("2026-12-17|id|app", 301);
      fail();
    } catch (UnsupportedEncodingException e) {
      assertTrue(server.records.isEmpty());
    }
  }

  @Test
  public void fileDownloadStopsOnTheHiddenMethod() throws Exception {
    server.putFile("/m.jar", "module-bytes".getBytes());
    ConfigSet.ConfigItem item = new ConfigSet.ConfigItem();
    item.url = server.url() + "/m.jar";
    item.name = "m.jar";
    // The target sits in a dl subdirectory of the cache dir. The check after the failed call shows
    // no file is left behind.
    File target = new File(context.getCacheDir(), "dl/m.jar");
    try {
      FileDownloader.downloadFile(item, target.getPath());
      fail();
    } catch (IllegalArgumentException e) {
      // the request method is hidden "": nothing is fetched
    }
    assertFalse(target.exists());
  }

  @Test
  public void serverSwitchGoesThroughTheListOnceAndConfirmedServerComesFirst() {
    Map<String, List<String>> lists = new HashMap<>();
    lists.put("t", Arrays.asList("http://a", "http://b"));
    ServerManager.addBuildInServerMap(lists);
    assertEquals("http://a", ServerManager.getServer("t"));
    // Switching away from the current server a moves type t on to b and reports success.
    assertTrue(ServerManager.switchServer("t", "http://a"));
    assertTrue(ServerManager.switchServer("t", "http://a")); // switched already by another caller
    // Switching away from b, the last entry, finds no further server: it returns false and the
    // list starts over at a.
    assertFalse(ServerManager.switchServer("t", "http://b")); // used up: starts over
    assertEquals("http://a", ServerManager.getServer("t"));
    // The confirmed server b comes first once the build-in map is added again and the config map
    // is rebuilt.
    ServerManager.confirmServer("t", "http://b");
    ServerManager.addBuildInServerMap(lists);
    ServerManager.updateConfigServerMap();
    assertEquals("http://b", ServerManager.getServer("t"));
    // A single blank entry for type u makes getServer fall back to the address in the system
    // property.
    ServerManager.addBuildInServerMap(Collections.singletonMap("u", Collections.singletonList("")));
    assertEquals(server.url(), ServerManager.getServer("u")); // blank build-in: the setting
  }

  @Test
  public void encryptedFetchFailingAfterThreeFailuresStartsItsRetriesOver() throws Exception {
    for (int i = 0; i < 3; i++) {
      // Raises the counter to 3, as three failed fetches would leave it. The test then checks that
      // a failed fetch resets it to 0 instead of raising it further.
      EncryptedConfigFetcher.incrementRetryCount(); // as three failed fetches leave it
    }
    EncryptedConfigFetcher.fetchConfig(server.url(), "", null); // fails: its method is hidden ""
    // Polls for up to about 5 s (50 × 100 ms), since the reset may land after fetchConfig returns.
    for (int i = 0; i < 50 && EncryptedConfigFetcher.getRetryCount() != 0; i++) {
      Thread.sleep(100);
    }
    assertEquals(0, EncryptedConfigFetcher.getRetryCount()); // the next fetch may retry again
  }
}
