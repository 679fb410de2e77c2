/*
 * Sets up the SDK's control layer as a lazily created singleton that runs all of its work, in
 * posting order, on one background HandlerThread. The constructor starts that thread and
 * initializes the stub cache, IdManager, the config loader and the task scheduler. It then posts a
 * first task that builds an SdkInfo for this module and refreshes the stub cache with it.
 * requestId, submitSdkInfo and removeCachedEntries also post runnables to the same handler, so
 * they run after that first refresh and one at a time, and their failures are logged instead of
 * thrown to the caller.
 */
package com.getui.gtc.control;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.loader.StubCache;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.task.TaskScheduler;
import com.getui.gtc.util.config.ConfigLoader;
import com.getui.gtc.logging.GtcLogger;

import java.util.Arrays;
import java.util.Map;

public final class GtcController {
    private final Handler handler;
    public final StubCache service;

    private GtcController() {
        // ht.start() must come before getLooper(), which returns null for a thread that has not
        // been started.
        HandlerThread ht = new HandlerThread(StringDecoder._se_v1("").intern());
        ht.start();
        handler = new Handler(ht.getLooper());

        // 初始化缓存
        service = StubCache.InstanceHolder.getInstance();

        // Runs synchronously, before the posted task below reads IdManager.appId and
        // IdManager.gtcId.
        IdManager.init();

        ConfigLoader.InstanceHolder.getInstance();

        TaskScheduler.start();

        // 初始化任务
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Catching Throwable keeps a failure in building or refreshing from propagating
                // out of the handler thread's Looper; it is only logged as a warning.
                try {
                    SdkInfo.Builder sib = new SdkInfo.Builder()
                            .moduleName(StringDecoder._se_v1("").intern())
                            .version(StringDecoder._se_v1("").intern())
                            .appid(IdManager.appId).cid(IdManager.gtcId)
                            .psUrl(String.format(StringDecoder._se_v1("").intern(), ServerManager.getServer(StringDecoder._se_v1("").intern())));

                    // 仅当类存在时才添加该stub
                    try {
                        // Class.forName serves as a presence probe: the stub is added only when
                        // the class can be loaded, and a ClassNotFoundException leaves the builder
                        // unchanged.
                        Class.forName(StringDecoder._se_v1("").intern());
                        sib.addStub(StringDecoder._se_v1("").intern(), false);
                    } catch (ClassNotFoundException e) {
                        // 类不存在，不添加stub
                    }
                    // 刷新
                    service.refresh(sib.build());
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }
        });
    }

    /**
     * Delegates to the private constructor; the byte argument is ignored.
     */
    public GtcController(byte marker) {
        this();
    }

    public static final class GtcControllerHolder { // 类初始化时不会立即加载内部类GtcControllerHolder，因此不会立即实例化singleton
        /**
         * The JVM's class-initialization locking makes this construction happen once, even if
         * several threads call getInstance concurrently.
         */
        private static final GtcController instance = new GtcController((byte) 0);

        public static GtcController getInstance() {
            return instance;
        }
    }

    /**
     * Returns whatever IdManager.gtcId holds at call time, while the callback registration runs
     * later on the handler thread, so callers who need an id produced afterwards must rely on the
     * callback.
     */
    public final String requestId(final GtcIdCallback callback) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    IdManager.registerCallback(callback);
                } catch (Exception e) {
                    GtcLogger.error(e);
                }
            }
        });
        return IdManager.gtcId;
    }

    /**
     * Queued behind anything posted earlier, including the constructor's initial refresh.
     */
    public final void submitSdkInfo(final SdkInfo sdkInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    service.refresh(sdkInfo);
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }
        });
    }

    /**
     * For each id, finds the first module config that contains that item, clears that item's url
     * from the stub cache, removes the item, and stores the module's updated config back. A null
     * array does nothing. A null config map ends processing of all remaining ids.
     */
    public final void removeCachedEntries(final int[] cfgIds) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (cfgIds == null) return;

                    GtcLogger.debug(StringDecoder._se_v1("").intern() + Arrays.toString(cfgIds));
                    // All configs are re-read for every id, so for {3, 7} the lookup for 7 already
                    // sees the module saved after 3 was removed.
                    for (int id : cfgIds) {
                        // 获取所有模块配置信息
                        Map<String, Map<String, String>> dataset = ConfigApi.getAllConfigs(GtcProvider.context());
                        if (dataset == null) {
                            return;
                        }
                        // 遍历所有模块信息，找到后结束内层循环，继续处理下一个id
                        for (Map.Entry<String, Map<String, String>> entry : dataset.entrySet()) {
                            Map<String, String> data = entry.getValue();
                            if (data == null) {
                                continue;
                            }
                            ConfigSet configSet = ConfigSet.parse(data);
                            if (configSet == null) {
                                continue;
                            }
                            final ConfigSet.ConfigItem item = configSet.getItem(id);
                            if (item == null) {
                                continue;
                            }
                            GtcLogger.debug(StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());
                            // 清除缓存
                            service.clearModule(item.url);
                            // 删除对应的配置项
                            configSet.items.remove(id);
                            // Overwrites one entry of the module's map with the re-serialized
                            // config set, keeping that module's other entries, before the whole
                            // map is persisted under the same module key.
                            data.put(StringDecoder._se_v1("").intern(), configSet.toJson());
                            // 存回数据库
                            ConfigApi.putConfig(GtcProvider.context(), entry.getKey(), data);
                            // The break stops at the first module holding the id, so a duplicate
                            // item in another module stays in place.
                            break;
                        }
                    }
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }
        });
    }
}
