package com.igexin.push.connect;

import com.igexin.push.config.ConnectConfig;
import com.igexin.push.core.PushConfig;

/** The primary channel's address list; its cache is kept as the second-level property/alias (ConfigStore). */
public final class PrimaryTransferManager extends TransferManager {
    private static PrimaryTransferManager instance;

    private final ProbeListener listener = newProbeListener();

    private PrimaryTransferManager(String cachedXfr, String cachedSet) {
        super(cachedXfr, cachedSet);
    }

    public static synchronized PrimaryTransferManager getInstance() {
        if (instance == null) {
            instance = new PrimaryTransferManager(PushConfig.secondLevelProperty, PushConfig.secondLevelAlias);
        }
        return instance;
    }

    /** Stops the probes and drops the instance; the next getInstance() reads the cache again. */
    public void release() {
        stopAll();
        synchronized (PrimaryTransferManager.class) {
            instance = null;
        }
    }

    @Override
    public int getType() {
        return ConnectConfig.ChannelType.PRIMARY;
    }

    @Override
    public ProbeListener getFormat() {
        return listener;
    }
}
