package com.quaberel.sdk.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ResolveInfo service(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = pkg;
        info.serviceInfo.name = name;
        return info;
    }

    @After
    public void forgetDevice() throws Exception {
        Field f = DeviceDetector.class.getDeclaredField("deviceType");
        f.setAccessible(true);
        f.setInt(null, CoreConsts.Device.NONE.code);
    }

    /** The start sets the context the detector reads; it finds nothing here, and a service package wins over brand. */
    @Test
    public void deviceDetectionOrder() {
        assertSame(app, CoreState.appContext);
        assertEquals(CoreConsts.Device.NONE.code, DeviceDetector.getDeviceType());
        // the hidden action and package are blank: register services that resolve for both
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), service("s.pkg", "s.Svc"));
        assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.getDeviceType());
        forgetDeviceQuietly();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage(""), service("h", "h.S"));
        assertEquals(CoreConsts.Device.HISENSE.code, DeviceDetector.getDeviceType());
    }

    private void forgetDeviceQuietly() {
        try {
            forgetDevice();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The resolved service's package and class are kept; the app label comes from the manifest. */
    @Test
    public void serviceBindingAndLabel() {
        assertFalse(ServiceResolver.initServiceBinding(app));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), service("s.pkg", "s.Svc"));
        assertTrue(ServiceResolver.initServiceBinding(app));
        assertEquals("s.pkg", CoreState.servicePackageName);
        assertEquals("s.Svc", CoreState.serviceClassName);
        assertEquals("App", ServiceResolver.getAppLabel(app));
    }

    /** The Bundle method's name is hidden (blank), so no method is found and no binder is read. */
    @Test
    public void binderAccessorWithHiddenMethodName() {
        Bundle bundle = new Bundle();
        bundle.putBinder("k", new Binder());
        assertNull(BundleBinderCompat.BinderAccessor.getBinder(bundle, "k"));
    }
}
