/*
 * A refresh runs in a fixed order: it records the module info, creates the stub instances, then
 * fetches the module's config, stores it and downloads the files its items name. Module info is
 * keyed by module name, and stub instances by class name. Downloaded files live under
 * "gtc_modules" in the app's files directory.
 */
package com.getui.gtc.loader;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.i.secure.FileCrypto;
import com.getui.gtc.logging.GtcLogger;
import com.getui.gtc.net.FileDownloader;
import com.getui.gtc.net2.ConfigRequester;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK modules the controller knows: their stub classes (loaded once, or on each refresh when asked),
 * their config from the config server (kept through ConfigApi) and the files its items name (downloaded once).
 */
public final class StubCache {

    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();
    private final Map<String, Object> stubs = new ConcurrentHashMap<>();

    public static final class InstanceHolder {
        private static final StubCache instance = new StubCache();

        public static StubCache getInstance() {
            return instance;
        }
    }

    public void refresh(SdkInfo info) {
        // String.valueOf turns a null module name into the key "null", because the concurrent map
        // rejects null keys.
        modules.put(String.valueOf(info.getModuleName()), info);
        for (Map.Entry<String, Boolean> stub : info.getStubs().entrySet()) {
            // A true flag makes a new instance on every refresh; a false flag makes one only once.
            // A failed creation leaves no entry, so the next refresh tries again.
            if (stub.getValue() || !stubs.containsKey(stub.getKey())) {
                try {
                    stubs.put(stub.getKey(), Class.forName(stub.getKey()).newInstance());
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }
        }
        Map<String, String> config = ConfigRequester.fetchFromPs(info, null);
        // With no config, nothing is stored and no files are downloaded.
        if (config == null || config.isEmpty()) {
            return;
        }
        Context context = GtcProvider.context();
        ConfigApi.putConfig(context, info.getModuleName(), config);
        ConfigSet set = ConfigSet.parse(config);
        // The null check sits in the loop condition, so an unparsable config simply skips the
        // loop.
        for (int i = 0; set != null && i < set.items.size(); i++) {
            ConfigSet.ConfigItem item = set.getItemAt(i);
            File file = moduleFile(item.url);
            // An existing file is never downloaded again; only clearModule deleting it lets the
            // next refresh fetch a new copy.
            if (item.enabled && file != null && !file.exists()) {
                try {
                    // A download that fails is logged, and that item is skipped for this refresh.
                    file.getParentFile().mkdirs();
                    FileDownloader.downloadFile(item, file.getAbsolutePath());
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }
        }
    }

    /** Deletes the file downloaded for the url. */
    public void clearModule(String url) {
        File file = moduleFile(url);
        if (file != null && file.exists() && !file.delete()) {
            GtcLogger.warn("stub cache: cannot delete " + file);
        }
    }

    private static File moduleFile(String url) {
        Context context = GtcProvider.context();
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        // The name is a hex digest of the url, so the same url always maps to the same file.
        return new File(new File(context.getFilesDir(), "gtc_modules"), FileCrypto.digestHex(url));
    }
}
