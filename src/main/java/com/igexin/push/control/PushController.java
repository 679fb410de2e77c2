/*
 * Drives the push connection's lifecycle from shared flags in PushConfig. checkState and stop feed
 * updateState, which flips the started flag and then either takes the start path or posts a retry
 * through ConnectionManager. Start and stop actions are queued as tasks on the AlarmScheduler.
 * Outgoing packets go either straight to PushIntentHandler or through send, which checks the
 * suspended flag and the started state before submitting them to the scheduler. syncHeartbeat
 * stamps PushConfig.lastCheckTime from the TimeSource clock and schedules the WatchdogTask from
 * that same value.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.network.connection.ConnectionEvent;
import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.b.a.b.a.connection.ProtocolConstants;
import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.scheduler.AlarmTask;
import com.igexin.scheduler.TaskQueue;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrState;
import com.igexin.push.connect.XfrController;
import com.igexin.push.core.ActionManager;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.BatchPacket;
import com.igexin.push.packet.ClientInfoPacket;
import com.igexin.push.packet.HandshakePacket;
import com.igexin.push.protocol.ResultCallback;
import com.igexin.push.protocol.RetryDelay;
import com.igexin.push.protocol.TimeSource;
import com.igexin.push.protocol.codec.PacketCodec;
import com.igexin.push.protocol.task.StartConnectionTask;
import com.igexin.push.protocol.task.StopConnectionTask;
import com.igexin.push.task.WatchdogTask;

import java.net.Socket;

public class PushController {
    /**
     * Prefix for every log message built in this class; it starts empty.
     */
    public static String logTag = "";
    /**
     * Instance flag that only updateState changes; send submits packets only while it is true.
     */
    public boolean started;
    /**
     * Set through setConnecting, and reconnect sets it to true before scheduling the resume;
     * volatile so that other threads see the new value.
     */
    public static volatile boolean connecting;

    private int sendRequest(String target, BasePacket basePacket) {
        return send(target, basePacket, false);
    }

    /**
     * Maps a protocol action to a queued task: ACTION_START enqueues a StartConnectionTask,
     * ACTION_STOP enqueues a StopConnectionTask, and any other value does nothing.
     */
    public static void handleAction(int action) {
        if (action == ProtocolConstants.ACTION_START) {
            AlarmScheduler.getInstance().enqueue(new StartConnectionTask(), false);
            AlarmScheduler.getInstance();
        } else if (action == ProtocolConstants.ACTION_STOP) {
            AlarmScheduler.getInstance().enqueue(new StopConnectionTask(), false);
            AlarmScheduler.getInstance();
        }
    }

    /**
     * A null packet is ignored. Other packets go to PushIntentHandler rather than through send, so
     * the suspended and started checks do not apply to them.
     */
    public static void sendCommand(BasePacket basePacket) {
        if (basePacket == null) {
            return;
        }
        PushIntentHandler.getInstance().send(basePacket);
    }

    /**
     * When resetCheckTime is true, lastCheckTime is zeroed, so updateState's heartbeat branch
     * stays off until the time is set again. In both cases a retry is posted on ConnectionManager.
     */
    public static void stopPush(boolean resetCheckTime) {
        Logger2.log(logTag + StringDecoder._se_v1("").intern() + resetCheckTime);
        if (resetCheckTime) {
            PushConfig.lastCheckTime = 0;
        }
        ConnectionManager.getInstance().postRetry();
    }

    /**
     * Acts only on a change of state or on a due heartbeat. When started differs from shouldStart,
     * the flag is updated and startPush or stopPush(true) runs. When the controller is already
     * started, not suspended and lastCheckTime is above 1500, the time is cleared and the
     * heartbeat is resynced.
     */
    private void updateState(boolean shouldStart) {
        long checkTime = PushConfig.lastCheckTime;
        Logger2.log(logTag + StringDecoder._se_v1("").intern() + shouldStart + StringDecoder._se_v1("").intern() + this.started + StringDecoder._se_v1("").intern() + PushConfig.lastCheckTime);
        if (this.started != shouldStart) {
            this.started = shouldStart;
            if (shouldStart) {
                Logger2.log(logTag + StringDecoder._se_v1("").intern());
                startPush();
                return;
            }
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
            stopPush(true);
        } else if (this.started && !PushConfig.suspended && PushConfig.lastCheckTime > 1500L) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
            PushConfig.lastCheckTime = 0;
            syncHeartbeat();
        }
    }

    /**
     * The timestamp is stored first because the watchdog is scheduled from that same value.
     */
    public static void syncHeartbeat() {
        PushConfig.lastCheckTime = TimeSource.Holder.getInstance().clock.now();
        WatchdogTask.getInstance().schedule(PushConfig.lastCheckTime);
    }

    /**
     * True when either the configured flag or the authorized flag is false.
     */
    public static boolean isUnavailable() {
        return !PushConfig.configured || !PushConfig.authorized;
    }

    /**
     * Registers the intent handler with the scheduler, marks the state STARTED and syncs the
     * clock, then acts on network state. When offline, it posts a retry and keeps the check time.
     * When online after the last recorded state was offline, it takes the start path.
     */
    public static void initialize() {
        AlarmScheduler.getInstance().addTask(PushIntentHandler.getInstance());
        StateManager.getInstance().setState(StateManager.State.STARTED);
        boolean isNetworkAvailable = IntentUtils.isNetworkConnected();
        boolean wasConnected = PushConfig.lastConnected;
        Logger2.log(logTag + StringDecoder._se_v1("").intern() + isNetworkAvailable + StringDecoder._se_v1("").intern() + PushConfig.lastConnected);
        TimeSource.Holder.getInstance().sync();
        if (!isNetworkAvailable) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
            stopPush(false);
        } else if (!PushConfig.lastConnected) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
            startPush();
        }
        if (isNetworkAvailable) {
            XfrController.getInstance().reset();
        }
        // Recorded last, so the checks above compare against the previous value.
        PushConfig.lastConnected = isNetworkAvailable;
    }

    private boolean isStarted() {
        return this.started;
    }

    private static void startPush() {
        Logger2.log(logTag + StringDecoder._se_v1("").intern());
        stopPush(true);
    }

    /**
     * Resets and closes the channel state and marks it STOPPED. It then drops queued
     * ConnectionEvent tasks from the scheduler queue and posts a retry without clearing the check
     * time.
     */
    private static void stopAll() {
        XfrController.getInstance().getChannelInfo().reset();
        XfrState channelInfo = XfrController.getInstance().getChannelInfo();
        StateManager.getInstance().setState(StateManager.State.STOPPED);
        channelInfo.close();
        if (isUnavailable()) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
        } else {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
        }
        TaskQueue<AlarmTask> dispatcher = AlarmScheduler.getInstance().queue;
        // When the scheduler has no queue, there is nothing to remove and the retry is still
        // posted.
        if (dispatcher != null) {
            dispatcher.removeByType(ConnectionEvent.class);
        }
        stopPush(false);
    }

    /**
     * Resets the codec sequence to -1. The heartbeat is resynced only when the controller is not
     * disabled, SecurityHelper is initialized and autoStart is set; every other case only logs.
     */
    private static void restart() {
        PacketCodec.sequence = -1;
        if (PushConfig.disabled) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
            FileLogger.getInstance().write(StringDecoder._se_v1("").intern());
        } else if (SecurityHelper.isInitialized()) {
            if (PushConfig.autoStart) {
                syncHeartbeat();
            } else {
                Logger2.log(logTag + StringDecoder._se_v1("").intern());
            }
        } else {
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
        }
    }

    // Returns 0 when sent or not started, -1 on missing arguments, -2 when the send was refused,
    // -3 when the packet type is not allowed in the current state.
    public final int send(String target, BasePacket basePacket, boolean withCallback) {
        if (target != null && basePacket != null) {
            // Handshake, batch and client-info packets pass even while suspended; any other type
            // gets -3 in that case.
            if (!PushConfig.suspended || (basePacket instanceof HandshakePacket) || (basePacket instanceof BatchPacket) || (basePacket instanceof ClientInfoPacket)) {
                // When the controller is not started, nothing is submitted, yet 0 is returned,
                // just as for a successful send.
                if (this.started) {
                    if (withCallback) {
                        int timeout = ConnectConfig.connectTimeout;
                        // A non-positive configured timeout falls back to 10; for example, a
                        // connectTimeout of 0 becomes 10.
                        if (timeout <= 0) {
                            timeout = 10;
                        }
                        // A null result from submit means the scheduler did not accept the packet.
                        if (AlarmScheduler.getInstance().submit(SDKUrlConfig.getConnectAddress(), DeviceInfo.Provider.getInstance().endpoint, basePacket, timeout, new ResultCallback()) == null) {
                            return -2;
                        }
                    } else if (AlarmScheduler.getInstance().submit(SDKUrlConfig.getConnectAddress(), DeviceInfo.Provider.getInstance().endpoint, basePacket) == null) {
                        return -2;
                    }
                }
                return 0;
            }
            Logger2.log(StringDecoder._se_v1("").intern() + basePacket.getClass().getName());
            return -3;
        }
        return -1;
    }

    /**
     * Only ever moves toward started. All four conditions must hold: configured, authorized,
     * outside quiet hours and connecting allowed. If any of them fails, the state is left as it is
     * rather than stopped.
     */
    public final void checkState() {
        boolean configured = PushConfig.configured;
        boolean authorized = PushConfig.authorized;
        boolean isWithinWindow = IntentUtils.isInQuietHours(System.currentTimeMillis());
        boolean isAllowed = IntentUtils.isConnectAllowed();
        if (configured && authorized && !isWithinWindow && isAllowed) {
            updateState(true);
        }
    }

    /**
     * Clears started through updateState, lifts any suspension and resets the ActionManager, then
     * closes the channel.
     */
    public final void stop() {
        updateState(false);
        if (PushConfig.suspended) {
            PushConfig.suspended = false;
            ActionManager.getInstance().reset();
        }
        Logger2.log(logTag + StringDecoder._se_v1("").intern());
        XfrController.getInstance().getChannelInfo().close();
    }

    /**
     * Connected only when the manager holds a socket that reports connected and not closed.
     */
    public static boolean isConnected() {
        Socket socket = ConnectionManager.getInstance().socket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public static void setConnecting(boolean value) {
        connecting = value;
    }

    // Resumes the link (which starts the connection) once the reconnect policy's delay has passed.
    public static void reconnect() {
        setConnecting(true);
        ConnectionManager manager = ConnectionManager.getInstance();
        ConnectionManager.getHandler(manager).postDelayed(manager::onResume, new RetryDelay().getDelay());
    }

    /**
     * Same effect as stopPush(true): the check time is cleared and a retry is posted.
     */
    public static void reset() {
        stopPush(true);
    }
}
