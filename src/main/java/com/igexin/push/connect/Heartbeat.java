/*
 * A repeating scheduled task. Each run sets its next delay to ConnectConfig.checkInterval, records
 * in PushConfig whether the network is connected, and, when it is, asks XfrController to sync the
 * active transfer channel. A single instance exists per process; XfrController.start hands it to
 * AlarmScheduler, and XfrController.shutdown ends it through disable.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.ScheduledTask;
import com.igexin.push.config.ConnectConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Heartbeat extends ScheduledTask {
    private static final String TAG = StringDecoder._se_v1("").intern() + Heartbeat.class.getName();
    public static final AtomicBoolean running = new AtomicBoolean(false);
    private static Heartbeat instance;
    private boolean disabled;

    private Heartbeat() {
        super(10L, (byte) 0);
        this.repeatable = true;
    }

    private void setInterval(long interval) {
        setDelay(interval, TimeUnit.MILLISECONDS);
    }

    public static synchronized Heartbeat getInstance() {
        if (instance == null) {
            instance = new Heartbeat();
        }
        return instance;
    }

    @Override
    public final void execute() {
        long interval = ConnectConfig.checkInterval;
        // The delay is reset before the disabled check, so a changed interval takes effect at the
        // next run. The interval is in ms and is logged in seconds, for example 300000 as 300.
        setDelay(interval, TimeUnit.MILLISECONDS);
        if (disabled) {
            Logger2.log(TAG + StringDecoder._se_v1("").intern());
            return;
        }
        String message = StringDecoder._se_v1("").intern();
        Logger2.log(TAG + message + interval / 1000L + StringDecoder._se_v1("").intern());
        // The connectivity flag is stored for other readers before the sync decision is made from
        // it.
        PushConfig.networkAvailable = IntentUtils.isNetworkConnected();
        if (PushConfig.networkAvailable) {
            XfrController.getInstance().reset();
        } else {
            Logger2.log(TAG + message + interval / 1000L + StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public final int getTaskId() {
        return 20150607;
    }

    /**
     * Sets repeatable to false and disabled to true before calling cancel, so a run that still
     * starts afterwards only logs and returns.
     */
    public final void disable() {
        repeatable = false;
        disabled = true;
        cancel();
    }
}
