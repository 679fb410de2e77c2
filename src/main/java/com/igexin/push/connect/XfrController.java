/*
 * Chooses between the primary and the secondary TransferManager according to
 * IntentUtils.usePrimaryChannel, and stops the manager that is no longer chosen when the choice
 * changes. The static state field holds the last chosen type; the constructor sets it first and
 * getActiveChannel updates it. start schedules the Heartbeat only when several transfer addresses
 * are configured, and reset, called by the heartbeat, asks the active channel to sync. shutdown
 * either tears everything down or re-initialises both managers, depending on that same setting.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ConnectConfig;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class XfrController {
    private static final String TAG = StringDecoder._se_v1("").intern() + XfrController.class.getName();
    private static XfrController instance;
    /**
     * Holds the last channel type that was seen; it is static and shared through the singleton.
     */
    private static int state;

    private XfrController() {
        state = IntentUtils.usePrimaryChannel() ? ConnectConfig.ChannelType.PRIMARY : ConnectConfig.ChannelType.SECONDARY;
    }

    public static synchronized XfrController getInstance() {
        if (instance == null) {
            instance = new XfrController();
        }
        return instance;
    }

    public static void start() {
        // With a single transfer address, start only logs and the heartbeat is not scheduled.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            Logger2.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            AlarmScheduler.getInstance().execute(Heartbeat.getInstance(), false, true);
        }
    }

    public final void reset() {
        // Without several addresses there is nothing to sync. A failure during the sync is logged
        // and swallowed, so the heartbeat run still completes.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            TransferManager transferManager = getActiveChannel();
            transferManager.syncIfNeeded();
        } catch (Throwable e) {
            Logger2.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    public final XfrState getChannelInfo() {
        // Going through getActiveChannel means this call may also stop the manager that is no
        // longer chosen.
        TransferManager activeChannel = getActiveChannel();
        return activeChannel.config;
    }

    public final void shutdown() {
        boolean hasMultipleXfr = SDKUrlConfig.hasMultipleXfr();
        String message = StringDecoder._se_v1("").intern();
        // Single-address branch: closes the probe pool when exactly one address is configured,
        // stops the heartbeat, empties both managers' address lists, then releases both managers
        // and resets the shared settings.
        if (!hasMultipleXfr) {
            if (SDKUrlConfig.getXfrAddress().length == 1) {
                ThreadPoolExecutor executor = ConnectTask.executor;
                if (executor != null) {
                    try {
                        executor.shutdownNow();
                        ConnectTask.executor = null;
                    } catch (Throwable e) {
                    }
                }
            }
            Heartbeat.getInstance().disable();
            try {
                SecondaryTransferManager.getInstance().config.applyList((List) null);
                PrimaryTransferManager.getInstance().config.applyList((List) null);
                PrimaryTransferManager.getInstance().release();
                SecondaryTransferManager.getInstance().release();
                PrimaryTransferManager.getInstance();
                TransferManager.resetSettings();
            } catch (Throwable e) {
                Logger2.log(TAG + message + e.toString());
            }
        } else {
            // Multiple-address branch: resets the shared settings, initialises both managers and
            // starts every probe on the active one.
            try {
                PrimaryTransferManager.getInstance();
                TransferManager.resetSettings();
                PrimaryTransferManager.getInstance().initialize();
                SecondaryTransferManager.getInstance().initialize();
                TransferManager channel = getActiveChannel();
                if (channel != null) {
                    channel.startAll();
                }
            } catch (Throwable e2) {
                Logger2.log(TAG + message + e2.toString());
            }
        }
    }

    /**
     * Synchronized so that concurrent callers cannot both see a changed type and stop the old
     * manager twice.
     */
    public final synchronized TransferManager getActiveChannel() {
        TransferManager activeChannel = IntentUtils.usePrimaryChannel() ? PrimaryTransferManager.getInstance() : SecondaryTransferManager.getInstance();
        int currentState = activeChannel.getType();
        // For example, if the last type was SECONDARY and primary is now chosen, the secondary
        // manager is stopped and state becomes PRIMARY.
        if (currentState != state) {
            // the channel type changed, stop the one that is no longer used
            TransferManager previousChannel;
            if (currentState == ConnectConfig.ChannelType.PRIMARY) {
                previousChannel = SecondaryTransferManager.getInstance();
                previousChannel.stopAll();
            } else if (currentState == ConnectConfig.ChannelType.SECONDARY) {
                previousChannel = PrimaryTransferManager.getInstance();
                previousChannel.stopAll();
            }
        }
        state = currentState;
        return activeChannel;
    }
}
