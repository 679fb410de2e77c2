/*
 * Covers startup state and service verification for this app under Robolectric. The first test
 * reads the default ConnectInstance, the plug-ins and the handler registry that exist once the
 * Application has run. The second calls FlutterAppSettingsPlugin.openAppDetails without an
 * activity and checks the data of the started intent. The last two build ServiceVerifyKit and
 * VerifierConfig on PackageInfo objects from pkg, which share the same single signature, and check
 * which package, if any, is chosen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK instance the Application initialises and the service verifier. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedAppTest {

    /** The Application initialised the default instance from the (absent) services file. */
    @Test
    public void applicationInitialisesTheDefaultInstance() {
        ConnectInstance instance = AppInstance.getDefaultInstance();
        assertNotNull(instance);
        assertEquals("", instance.getOptions().getKey());
        assertNotNull(AppInstance.plugins);
        assertNotNull(HandlerRegistry.get(""));
    }

    /** Without an activity the settings plug-in starts the app details screen from the app's context. */
    @Test
    public void settingsPluginOpensAppDetailsWithoutAnActivity() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterAppSettingsPlugin plugin = new FlutterAppSettingsPlugin();
        plugin.context = app;
        // plugin.activity is not set in this test, so the app context has to start the screen.
        plugin.openAppDetails(plugin.activity, null);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    static PackageInfo pkg(String name, Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = meta;
        // Every package built here carries the same three-byte signature, so only the name, the
        // metadata and the passed fingerprint differ between candidates.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        return info;
    }

    /** A candidate is found, but the digest's algorithm name is hidden (blank), so none is verified. */
    @Test
    public void verifyKitFindsNoVerifiedAppWithTheBlankDigestName() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("test.STORE");
        // The store is installed and also returned for the test.STORE intent, so the kit resolves
        // an activity whose application info matches the installed package.
        PackageInfo store = pkg("test.store", new Bundle());
        shadowOf(app.getPackageManager()).installPackage(store);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "test.store";
        ri.activityInfo.name = "test.store.Main";
        ri.activityInfo.applicationInfo = store.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
        String chosen = new ServiceVerifyKit.Builder().c(app).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .allow("test.store", 1, "ANY").b();
        assertNull(chosen);
    }

    /** The rule choice: allow-listed packages only; the device maker's match beats a listed package. */
    @Test
    public void verifierPrefersManufacturerMatchOverListedPackage() {
        Map<String, String[]> allowed = new HashMap<>();
        allowed.put("a", new String[] {"AB"});
        allowed.put("b", new String[] {"AB"});
        Map<String, Integer> priorities = new HashMap<>();
        priorities.put("a", 1);
        priorities.put("b", 2);
        VerifierConfig config = new VerifierConfig(RuntimeEnvironment.getApplication());
        // a and b are both allowed with fingerprint AB, at priorities 1 and 2; a is also in the
        // list passed after 0, and "maker" is the metadata key that b's bundle fills with the
        // manufacturer.
        config.configure("x", "", "", "sign", "cert", allowed, priorities, 0, Collections.singletonList("a"),
                Collections.<ServiceVerifyKit.b>emptyList(), 2, "maker", null, null, null);
        // Setting manufacturer to Build.MANUFACTURER makes the value in b's metadata match it.
        config.manufacturer = Build.MANUFACTURER;
        Bundle makerMeta = new Bundle();
        makerMeta.putString("maker", Build.MANUFACTURER);
        RuleResult a = config.buildResult(pkg("a", new Bundle()), "AB", "a", 0);
        RuleResult b = config.buildResult(pkg("b", makerMeta), "AB", "b", 0);
        // c is not in the allowed map, and a with fingerprint CD does not match its AB entry, so
        // both give null.
        assertNull(config.buildResult(pkg("c", new Bundle()), "AB", "c", 0));
        assertNull(config.buildResult(pkg("a", new Bundle()), "CD", "a", 0));
        // b wins even though a is the listed package, because b's metadata matches the device
        // maker.
        assertEquals("b", ServiceVerifyKit.choose(Arrays.asList(a, b)).getPackageName());
        assertEquals(1001, a.getPriority());
    }
}
