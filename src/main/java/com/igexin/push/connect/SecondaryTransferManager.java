package com.igexin.push.connect;

import com.igexin.push.config.ConnectConfig;
import com.igexin.push.core.PushConfig;

/** The secondary channel's address list; its cache is kept as the first-level property/alias (ConfigStore). */
public final class SecondaryTransferManager extends TransferManager {
    private static SecondaryTransferManager instance;

    private final ProbeListener listener = newProbeListener();

    private SecondaryTransferManager(String cachedXfr, String cachedSet) {
        super(cachedXfr, cachedSet);
    }

    public static synchronized SecondaryTransferManager getInstance() {
        if (instance == null) {
            instance = new SecondaryTransferManager(PushConfig.firstLevelProperty, PushConfig.firstLevelAlias);
        }
        return instance;
    }

    /** Stops the probes and drops the instance; the next getInstance() reads the cache again. */
    public void release() {
        stopAll();
        synchronized (SecondaryTransferManager.class) {
            instance = null;
        }
    }

    @Override
    public int getType() {
        return ConnectConfig.ChannelType.SECONDARY;
    }

    @Override
    public ProbeListener getFormat() {
        return listener;
    }
}
