/*
 * A repeating watchdog that decides whether to open a connection and when to check again. Each run
 * checks PushIntentHandler timeouts, stores the current screen state in PushConfig, logs the state
 * flags and then picks a next delay. When any gating condition fails, the delay is 20 minutes.
 * When the gate passes and the device is locked or a client token exists, it connects and waits 30
 * minutes; otherwise it waits 15 minutes. Runs that come close together on the connect path count
 * toward a threshold that regenerates the session and resets identity. PollingTask reaches this
 * task through schedule(long).
 */
package com.igexin.push.task;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.AlarmScheduler;
import com.igexin.lib.core.log.Logger2;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.config.ConfigStore;
import com.igexin.push.core.config.ConfigSyncTask;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.dispatch.PushIntentHandler;

import java.util.concurrent.TimeUnit;

public final class WatchdogTask extends ScheduledTask {
    public static final int taskId = -2147483641;
    private static final String EMPTY_TAG = "";
    private static WatchdogTask instance;
    /**
     * elapsedRealtime at construction or at the last identity reset; it marks the start of the
     * 72-second window below.
     */
    public long lastElapsed;
    /**
     * Wall-clock time of construction or of the last connect path, used to spot runs less than 2.5
     * s apart.
     */
    private long lastRunTime;

    private WatchdogTask() {
        super(1200000L, (byte) 0);
        repeatable = true;
        lastRunTime = System.currentTimeMillis();
        lastElapsed = SystemClock.elapsedRealtime();
    }

    private void setLastElapsed(long elapsed) {
        lastElapsed = elapsed;
    }

    /**
     * Returns the lazily-created singleton object.
     */
    public static synchronized WatchdogTask getInstance() {
        if (instance == null) {
            instance = new WatchdogTask();
        }
        return instance;
    }

    private void rescheduleDefault() {
        schedule(PushConfig.pollDelay);
    }

    /**
     * Logs the delay after a tag, then delegates to the millisecond overload.
     */
    public final void schedule(long delayMillis) {
        String str = String.valueOf(delayMillis);
        String tag = StringDecoder._se_v1("").intern();
        Logger2.log(tag.concat(str));
        schedule(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void run() {
        PushIntentHandler.getInstance();
        PushIntentHandler.checkTimeout();

        boolean isQuietTime = IntentUtils.isInQuietHours(System.currentTimeMillis());
        boolean networkUp = IntentUtils.isNetworkConnected();
        // screenOn is written back to shared state, which PollingTask then reads in its own gate.
        PushConfig.screenOn = IntentUtils.isScreenOn();
        boolean paused = PushConfig.running;
        boolean networkReady = PushConfig.networkReady;
        boolean authorized = PushConfig.authorized;

        StringBuilder logBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        logBuilder.append(PushConfig.screenOn);
        logBuilder.append(StringDecoder._se_v1("").intern());
        logBuilder.append(PushConfig.running);
        logBuilder.append(StringDecoder._se_v1("").intern());
        logBuilder.append(PushConfig.networkReady);
        logBuilder.append(StringDecoder._se_v1("").intern());
        logBuilder.append(PushConfig.authorized);
        logBuilder.append(StringDecoder._se_v1("").intern());
        logBuilder.append(isQuietTime);
        logBuilder.append(StringDecoder._se_v1("").intern());
        logBuilder.append(networkUp);
        Logger2.log(logBuilder.toString());

        // Any failing condition means no connect attempt, and the next check comes in 1200000 ms,
        // which is 20 minutes.
        if (!PushConfig.screenOn || !PushConfig.networkReady || !PushConfig.authorized || PushConfig.running || isQuietTime || !networkUp) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            schedule(1200000L, TimeUnit.MILLISECONDS);
            return;
        }

        if (IntentUtils.isLocked() || !TextUtils.isEmpty(PushConfig.clientToken)) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // Example: if lastRunTime was 1000 ms ago the count rises; at 3000 ms it does not, and
            // nothing here lowers it.
            if (System.currentTimeMillis() - lastRunTime < 2500L) {
                PushConfig.failureCount++;
            }
            // Example: failureCount reaches 31 while elapsedRealtime is, say, 60000 ms past
            // lastElapsed; 60000 < 72000, so the reset runs. At 80000 ms past, it is skipped and
            // the count keeps its value.
            if (PushConfig.failureCount > 30 && Math.abs(SystemClock.elapsedRealtime() - lastElapsed) < 72000.0) {
                ConfigStore.getInstance();
                String logMethod = ConfigStore.LOG_PREFIX + StringDecoder._se_v1("").intern();
                Logger2.log(logMethod + PushConfig.clientToken);
                // The id is cleared and then regenerated, and the sync task is built afterwards,
                // so it reads PushConfig.sessionId after that call.
                PushConfig.sessionId = null;
                ConfigStore.generateSessionId();

                ConfigStore configStore = ConfigStore.getInstance();
                AlarmScheduler.getInstance().execute(new ConfigSyncTask(configStore, PushConfig.sessionId), false, true);

                ConfigStore.getInstance().resetIdentity();
                // With the count and the window start reset, another reset needs 31 further fast
                // runs within 72 s of this moment.
                PushConfig.failureCount = 0;
                getInstance().lastElapsed = SystemClock.elapsedRealtime();
            }

            // Stamped before connecting, so the next run measures its 2.5 s gap from this attempt.
            lastRunTime = System.currentTimeMillis();
            ConnectionManager.prepare();
            ConnectionManager.connect();
            // After a connect attempt, the next check comes in 1800000 ms, which is 30 minutes.
            schedule(1800000L, TimeUnit.MILLISECONDS);
            return;
        }

        // The gate passed but the device was neither locked nor holding a token, so the next check
        // comes in 900000 ms, which is 15 minutes.
        schedule(900000L, TimeUnit.MILLISECONDS);
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getTaskId() {
        return taskId;
    }

    @Override
    public final void onStop() {
        // no-op
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
