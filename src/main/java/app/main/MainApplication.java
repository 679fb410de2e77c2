/*
 * Sets up the app's third-party services in onCreate, in a fixed order: the context holders first,
 * then the getui controller, lifecycle monitoring and the update check, then the vivo and heytap
 * push clients sharing one PushCallbacks, then xiaomi event upload and the remaining SDK
 * initializers.
 */
package app.main;

import android.app.Application;

/** The app's Application: the start of the program, before the launcher activity. */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.huawei.updatesdk.base.app.context.AppContext.getInstance().setContext(this);
        com.getui.gtc.base.GtcProvider.setContext(this);
        try { // the getui controller: id manager, config and report tasks (README: a hidden db name stops it)
            com.getui.gtc.control.GtcController.GtcControllerHolder.getInstance();
        } catch (Throwable e) {
            android.util.Log.w("MainApplication", e);
        }
        registerActivityLifecycleCallbacks(new unnamed.ActivityLifecycleMonitor());
        unnamed.AppInstance.initialize(this);
        com.huawei.updatesdk.service.otaupdate.UpdateStart.start(this, false);
        com.vivo.push.PushManager2.getInstance().init(this);
        // One object serves both push clients, so all their results land under the same log tag.
        PushCallbacks pushCallbacks = new PushCallbacks();
        com.vivo.push.PushManager2.getInstance().setCallback(pushCallbacks);
        // The same object is passed four times, once for each heytap callback interface it
        // implements.
        com.heytap.mcssdk.PushService.getInstance().start(this, pushCallbacks, pushCallbacks, pushCallbacks, pushCallbacks);
        // The config turns on encryption and both event and metric upload.
        com.xiaomi.stats.upload.EventUploader.init(this, new com.xiaomi.cache.model.StatsConfig.ConfigBuilder().setEncryptEnabled(true)
                .setEventUploadEnabled(true).setMetricUploadEnabled(true).build(this), new com.xiaomi.cache.MessageCache(this),
                new com.xiaomi.cache.FileCacheManager(this));
        com.quaberel.sdk.compat.ServiceResolver.initServiceBinding(this);
        com.quaberel.sdk.compat.DeviceDetector.getDeviceType();
        com.tencent.bugly.b.a(this);
        com.igexin.sdk.PushManager.getInstance().initialize(this);
    }
}
