/*
 * Routes traffic from the push connection and from Android intents and bundles into the push SDK's
 * actions, keeping shared state in PushConfig static fields. A single instance, built lazily by
 * getInstance, holds a SparseArray of actions keyed by packet type. onPacket looks up the action,
 * logs and resets retry and channel state for result packets, runs the action, then reschedules
 * the heartbeat. onEvent forwards outgoing packets and reacts to connect and disconnect events.
 * The static helpers mostly build TransmitPacket or ReportPacket JSON messages, sometimes record
 * them in TaskRecordStore for resending, and send them through the PushController held by
 * DeviceInfo.Holder.
 */
package com.igexin.push.core.dispatch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.scheduler.AlarmTask;
import com.igexin.scheduler.TaskQueue;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.b.a.b.a.connection.ConnectTask;
import com.igexin.base.util.CryptoUtils;
import com.igexin.push.config.ConfigDeviceTask;
import com.igexin.push.config.ConfigLoader;
import com.igexin.push.config.ConfigSilentTask;
import com.igexin.push.config.PushSettings;
import com.igexin.push.control.PushController;
import com.igexin.push.connection.PushListener;
import com.igexin.push.core.ActionManager;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.MessageProcessor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.bean.DeviceReport;
import com.igexin.push.core.bean.TaskRecord;
import com.igexin.push.core.action.ConnectStateAction;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action.LoginAction;
import com.igexin.push.core.action.SessionAction;
import com.igexin.push.core.action.StartupTask;
import com.igexin.push.core.dispatch.action.StatusAction;
import com.igexin.push.core.dispatch.command.ReportCommand;
import com.igexin.push.core.store.PropertyStore;
import com.igexin.push.core.config.ConfigStore;
import com.igexin.push.core.config.TaskRecordStore;
import com.igexin.push.core.config.RecordUpdateTask;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.connect.XfrState;
import com.igexin.push.connect.XfrController;
import com.igexin.push.protocol.codec.PacketCodec;
import com.igexin.push.protocol.event.ConnectEvent;
import com.igexin.push.protocol.event.DisconnectEvent;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.protocol.packet.ErrorPacket;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.protocol.packet.ConnectResultPacket;
import com.igexin.push.protocol.packet.ReportPacket;
import com.igexin.push.packet.SessionPacket;
import com.igexin.push.protocol.packet.TransmitPacket;
import com.igexin.push.task.BaseTask;
import com.igexin.push.task.HeartbeatTask;
import com.igexin.push.task.WatchdogTask;
import com.igexin.push.util.CounterUtils;
import com.igexin.push.util.DeviceUtils;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.util.PackageChecker;
import com.igexin.push.util.SystemUtils;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as a BaseAction, whose process accepts only BasePacket objects, and as the
 * PushListener that receives packets and connection events. Most work is done in static methods,
 * which read and write PushConfig fields directly rather than any instance state.
 */
public class PushIntentHandler extends BaseAction implements PushListener {
    private static final String EMPTY_STRING = "";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PushIntentHandler instance;
    /**
     * Static, but filled by the private constructor, so it is empty until getInstance has run
     * once. Keys are packet types, and only seven types (0, 5, 9, 20, 26, 37, 97) have an action;
     * a packet of any other type is still treated as handled by onPacket.
     */
    private static SparseArray<BaseAction> handlers;

    /**
     * Runs once under the class lock in getInstance; it creates a new map, so building a second
     * instance would discard the first map's actions.
     */
    private PushIntentHandler() {
        handlers = new SparseArray<>();
        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new StartupTask());
        handlers.put(37, new StatusAction());
        handlers.put(9, new SessionAction());
        handlers.put(20, new LoginAction());
        handlers.put(26, new ReportCommand());
        handlers.put(97, new ConnectStateAction());
    }

    /**
     * The resolved class name is compared with PushTaskManager.defaultName elsewhere in this class
     * to decide whether a custom service is in use.
     */
    public static Class getServiceClass(Context context) {
        return AppContext.NetworkManager.getInstance().resolveServiceClass(context);
    }

    /**
     * Puts a fixed decoded separator between the two parts, so joinKey("a", "b") yields "a", then
     * the separator, then "b"; null parts are appended as the text "null".
     */
    public static String joinKey(String first, String second) {
        return first + StringDecoder.decode("").intern() + second;
    }

    /**
     * Queues one device report on the AlarmScheduler, subject to a daily window and a retry cap;
     * any failure while checking or queueing is swallowed and nothing is reported.
     */
    public final void uploadDeviceInfo() {
        try {
            boolean expired;
            // A day is 86,400,000 ms. If 90,000,000 ms have passed since
            // PushConfig.lastActiveTime, 90,000,000 − 86,400,000 = 3,600,000 is above zero and the
            // window counts as expired; exactly one day does not.
            if (System.currentTimeMillis() - PushConfig.lastActiveTime - 86400000L > 0L) {
                expired = true;
            } else {
                expired = false;
            }

            if (expired) {
                // On expiry the store is given 0 and the current time, before the syncRetries test
                // below runs.
                ConfigStore.getInstance().setPermission(0);
                ConfigStore.getInstance().setMaxRetries(System.currentTimeMillis());
            }

            // Only values 0 through 5 pass; 6 or more skips the report. The store is given
            // syncRetries + 1 before the task is queued, so the count moves even if sending fails
            // later.
            if (PushConfig.syncRetries <= 5) {
                ConfigStore.getInstance().setPermission(PushConfig.syncRetries + 1);
                // The work runs later on the scheduler thread, not inside uploadDeviceInfo, so the
                // caller returns before any packet is built or sent.
                AlarmScheduler.getInstance().execute(new BaseTask() {
                    private boolean firstRun = true;

                    @Override
                    public final void process() {
                        // Prepared before DeviceReport is built so the device helpers have their
                        // data ready for the fields read below.
                        DeviceUtils.prepare();

                        // Any exception while building or sending is caught and dropped, so a
                        // failed report leaves no trace beyond the counter change made earlier.
                        try {
                            DeviceReport report = new DeviceReport();
                            // This one timestamp is reused as the record id, record time, message
                            // id and the timestamp field, so all of them match for one report.
                            long timestamp = report.timestamp;

                            JSONObject info = new JSONObject();
                            // Android's JSONObject.put removes the key when given null, so each
                            // nullable field is replaced with an empty string to keep every key
                            // present in the report.
                            info.put(StringDecoder.decode("").intern(), report.model == null ? "" : report.model);
                            info.put(StringDecoder.decode("").intern(), report.manufacturer == null ? "" : report.manufacturer);
                            info.put(StringDecoder.decode("").intern(), report.brand == null ? "" : report.brand);
                            info.put(StringDecoder.decode("").intern(), report.device == null ? "" : report.device);
                            info.put(StringDecoder.decode("").intern(), report.product == null ? "" : report.product);
                            info.put(StringDecoder.decode("").intern(), report.hardware == null ? "" : report.hardware);
                            info.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                            info.put(StringDecoder.decode("").intern(), report.board == null ? "" : report.board);
                            info.put(StringDecoder.decode("").intern(),
                                    StringDecoder.decode("").intern() + (report.osVersion == null ? "" : report.osVersion));
                            info.put(StringDecoder.decode("").intern(), report.displayId == null ? "" : report.displayId);
                            info.put(StringDecoder.decode("").intern(), report.fingerprint == null ? "" : report.fingerprint);
                            info.put(StringDecoder.decode("").intern(), report.buildType == null ? "" : report.buildType);
                            info.put(StringDecoder.decode("").intern(), report.locale == null ? "" : report.locale);
                            info.put(StringDecoder.decode("").intern(), DeviceUtils.getSystemInfo());
                            info.put(StringDecoder.decode("").intern(), DeviceUtils.getHardwareInfo());
                            info.put(StringDecoder.decode("").intern(), TextUtils.isEmpty(report.channel) ? "" : report.channel);
                            info.put(
                                    StringDecoder.decode("").intern(),
                                    PushConfig.vendor == null ? "" : PushConfig.vendor
                            );

                            // The service class name is added only when it differs from
                            // PushTaskManager.defaultName, so a report from the default service
                            // lacks this key.
                            String serviceName =
                                    AppContext.NetworkManager.getInstance().resolveServiceClass(PushConfig.context).getName();
                            if (!PushTaskManager.defaultName.equals(serviceName)) {
                                info.put(StringDecoder.decode("").intern(), serviceName);
                            }

                            AppContext.NetworkManager.getInstance();
                            String operator = AppContext.getOperator(PushConfig.context);
                            info.put(StringDecoder.decode("").intern(), operator);

                            // Stored as 1 or 0 rather than a boolean so the server receives a
                            // number.
                            info.put(
                                    StringDecoder.decode("").intern(),
                                    SystemUtils.isAvailable(PushConfig.context) ? 1 : 0
                            );

                            // replaceAll treats its first argument as a regular expression, so
                            // every match of the decoded pattern is removed from the normalized
                            // key.
                            String sdkPayload = CryptoUtils.normalize(PushConfig.sdkKey, "")
                                    .replaceAll(StringDecoder.decode("").intern(), "");
                            info.put(StringDecoder.decode("").intern(), sdkPayload);

                            // The device details are nested under one key of an outer object that
                            // also carries a fixed type value and the timestamp as text.
                            JSONObject payload = new JSONObject();
                            payload.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                            payload.put(StringDecoder.decode("").intern(), String.valueOf(report.timestamp));
                            payload.put(StringDecoder.decode("").intern(), info);

                            String content = payload.toString();
                            Logger2.log(StringDecoder.decode("").intern() + content);

                            // Kept in TaskRecordStore with type byte 5 and time equal to the
                            // timestamp, the store resendPendingMessages reads from; a null store
                            // just skips recording and the send still happens.
                            TaskRecordStore recordStore = TaskRecordStore.getInstance();
                            if (recordStore != null) {
                                recordStore.add(new TaskRecord(timestamp, content, (byte) 5, timestamp));
                            }

                            // Flag 128 is set on every TransmitPacket built here. The cast keeps
                            // only the low 32 bits of the time, so 1,700,000,000,000 ms becomes
                            // −807,049,216; ids can be negative and repeat.
                            TransmitPacket message = new TransmitPacket();
                            message.flags = 128;
                            message.messageId = (int) timestamp;
                            message.target = StringDecoder.decode("").intern();
                            message.content = content;
                            message.senderId = PushConfig.clientId;

                            // The address is a decoded prefix followed by the client id, the same
                            // form the other senders here use.
                            DeviceInfo.Holder.getInstance().controller
                                    .send(StringDecoder.decode("").intern() + PushConfig.clientId, message, false);

                            String secretKey = PushConfig.serverSecret;
                            String configKey = PushConfig.serverName;

                            // When CryptoUtils.matches reports that the secret and the name do not
                            // match, the current server name is written to the store.
                            if (!CryptoUtils.matches(secretKey, configKey)) {
                                ConfigStore.getInstance().setServerName(PushConfig.serverName);
                            }
                        } catch (Throwable error) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable error) {
        }
    }

    @Override
    public final void init() {
    }

    /**
     * Returns false for anything that is not a BasePacket; for a BasePacket it returns onPacket's
     * result, which is true.
     */
    @Override
    public final boolean process(Object packet) {
        return packet instanceof BasePacket && onPacket((BasePacket) packet);
    }

    // a packet PushController.sendCommand hands up: it goes to the server through the controller
    public final int send(BasePacket packet) {
        // Returns the controller's int result; unlike the other senders, the address is just the
        // client id text, with no decoded prefix.
        return DeviceInfo.Holder.getInstance().controller.send(String.valueOf(PushConfig.clientId), packet, false);
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps the common path lock-free, and
     * the second test inside the lock stops two threads from both building an instance.
     */
    public static PushIntentHandler getInstance() {
        if (instance == null) {
            synchronized (PushIntentHandler.class) {
                if (instance == null) {
                    instance = new PushIntentHandler();
                }
            }
        }

        return instance;
    }

    @Override
    public final boolean onPacket(BasePacket packet) {
        boolean handled = false;
        if (packet != null) {
            // Looked up before the type checks; a null result only skips the action call further
            // down.
            BaseAction handler = handlers.get(packet.packetType);
            // For these six packet classes the class name is logged and handed to
            // ConnectionManager.processTasks, which receives the name, not the packet.
            if (packet instanceof StatusPacket
                    || packet instanceof ConnectResultPacket
                    || packet instanceof LoginResultPacket
                    || packet instanceof SessionPacket
                    || packet instanceof HeartbeatPacket
                    || packet instanceof ErrorPacket) {
                StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
                builder.append(packet.getClass().getName());
                Logger2.log(builder.append(StringDecoder.decode("").intern()).toString());
                ConnectionManager.getInstance().processTasks(packet.getClass().getName());
            }

            // A connect, login or session result sets retryInterval to 0, which scheduleRetry
            // treats as free to schedule, and resets the channel info before the action runs.
            if (packet instanceof ConnectResultPacket
                    || packet instanceof LoginResultPacket
                    || packet instanceof SessionPacket) {
                PushConfig.retryInterval = 0L;
                XfrController.getInstance().getChannelInfo().reset();
            }

            // Runs after the retry reset above, so the action sees retryInterval already at 0 for
            // result packets.
            if (handler != null) {
                handler.process(packet);
            }

            // Every non-null packet pushes the next heartbeat out, including packets with no
            // registered action.
            HeartbeatTask.getInstance().scheduleNext();
            handled = true;
        }

        return handled;
    }

    @Override
    public final boolean onEvent(Object event) {
        PushController controller = DeviceInfo.Holder.getInstance().controller;
        // A packet is forwarded only while a controller exists; with no controller it also fails
        // the two event checks below, so it is dropped.
        if (event instanceof BasePacket && controller != null) {
            PushController.sendCommand((BasePacket) event);
        } else if (event instanceof ConnectEvent) {
            Object[] args = new Object[0];
            Logger2.log(StringDecoder.decode("").intern(), args);
            // Marked connected, then the state set to READY, then the channel info persisted, so
            // the saved channel info is written after both changes.
            XfrController.getInstance().getChannelInfo().markConnected();
            XfrState channelInfo = XfrController.getInstance().getChannelInfo();
            StateManager.getInstance().setState(StateManager.State.READY);
            channelInfo.persist();
            if (PushController.isConnected()) {
                Logger2.log(PushController.logTag + StringDecoder.decode("").intern());
            } else {
                Logger2.log(PushController.logTag + StringDecoder.decode("").intern());
            }

            // Once connected, pending ConnectTask entries are removed so no further connection
            // attempt fires from the queue.
            TaskQueue<AlarmTask> taskQueue = AlarmScheduler.getInstance().queue;
            if (taskQueue != null) {
                taskQueue.removeByType(ConnectTask.class);
            }

            // Cleared last, after the queue has been purged of connect tasks.
            PushController.setConnecting(false);
        } else if (event instanceof DisconnectEvent) {
            Object[] args = new Object[0];
            Logger2.log(StringDecoder.decode("").intern(), args);
            // The first disconnect seen while running clears the flag and notifies ActionManager
            // once; later disconnects find it false and skip this.
            if (PushConfig.running) {
                PushConfig.running = false;
                Object[] stopArgs = new Object[0];
                Logger2.log(StringDecoder.decode("").intern(), stopArgs);
                ActionManager.getInstance().onDisconnected();
            }

            // The codec's sequence counter goes back to −1 on every disconnect.
            PacketCodec.sequence = -1;
            if (PushConfig.running) {
                Logger2.log(PushController.logTag + StringDecoder.decode("").intern());
                FileLogger.getInstance()
                        .write(StringDecoder.decode("").intern());
            } else if (IntentUtils.isNetworkConnected()) {
                if (PushConfig.allowConnect) {
                    PushController.reconnect();
                } else {
                    Logger2.log(PushController.logTag + StringDecoder.decode("").intern());
                }
            } else {
                Logger2.log(PushController.logTag + StringDecoder.decode("").intern());
            }
        }

        return false;
    }

    @Override
    public final void release() {
    }

    private static boolean isDisabled() {
        return false;
    }

    /**
     * Handles a start intent: clears the DeviceInfo flag, copies an optional string extra into
     * PushConfig.extraTag, refreshes ActionManager when running, and maintains the file at
     * PushConfig.filePath. A null intent does nothing beyond the log line.
     */
    public static void handleStartIntent(Intent intent) {
        Object[] args = new Object[0];
        Logger2.log(StringDecoder.decode("").intern(), args);
        if (intent != null) {
            DeviceInfo.Holder.getInstance();
            DeviceInfo.setFlag(false);
            String extraKey = StringDecoder.decode("").intern();
            String extra;
            if (intent.hasExtra(extraKey)) {
                extra = intent.getStringExtra(extraKey);
            } else {
                // A missing extra becomes an empty string, so extraTag is never left holding an
                // older value.
                extra = "";
            }

            PushConfig.extraTag = extra;
            // connected is cleared first and set back to true only after ActionManager.refresh has
            // run while running.
            PushConfig.connected = false;
            if (PushConfig.running) {
                ActionManager.getInstance().refresh();
                PushConfig.connected = true;
            }

            // The file is touched only when the package check passes and a path is set. With the
            // default service class the file is deleted; with any other class the encoded class
            // name is written to it.
            if (PackageChecker.isInstalled(PushConfig.context)) {
                if (PushConfig.filePath != null) {
                    String serviceName = AppContext.NetworkManager.getInstance().resolveServiceClass(PushConfig.context).getName();
                    if (PushTaskManager.defaultName.equals(serviceName)) {
                        if ((new File(PushConfig.filePath)).delete()) {
                            String deletedPath = PushConfig.filePath;
                            StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
                            Logger2.log(builder.append(PushConfig.filePath).append(StringDecoder.decode("").intern()).toString());
                        }
                    } else {
                        // When CryptoUtils.encode returns null nothing is written, and the old
                        // file content stays.
                        byte[] encoded = CryptoUtils.encode(serviceName.getBytes());
                        if (encoded != null) {
                            FileStore.writeBytes(encoded, PushConfig.filePath, false);
                        }
                    }
                }
            }

        }
    }

    /**
     * Only an intent carrying the enable extra set to true changes state; a false value is logged
     * and otherwise ignored.
     */
    public static void handleEnableIntent(Intent intent) {
        if (intent != null) {
            String enableKey = StringDecoder.decode("").intern();
            if (intent.hasExtra(enableKey)) {
                boolean enable = intent.getBooleanExtra(enableKey, false);
                String enableText = String.valueOf(enable);
                Logger2.log(StringDecoder.decode("").intern() + enableText);
                if (enable) {
                    DeviceInfo.Holder.getInstance();
                    // Sets the DeviceInfo flag to true, the opposite of handleStartIntent, then
                    // takes the optional string extra the same way.
                    DeviceInfo.setFlag(true);
                    String extraKey = StringDecoder.decode("").intern();
                    String extra;
                    if (intent.hasExtra(extraKey)) {
                        extra = intent.getStringExtra(extraKey);
                    } else {
                        extra = "";
                    }

                    PushConfig.extraTag = extra;
                    if (PushConfig.running) {
                        ActionManager.getInstance().refresh();
                    }
                }
            }
        }

    }

    public static boolean forwardCheck(String first, String second, String third) {
        // Returns whatever MessageProcessor.check decides for the three strings.
        return MessageProcessor.getInstance().check(first, second, third);
    }

    private static boolean forwardTask(JSONObject json, PushTaskBean bean) {
        return MessageProcessor.getInstance().processTask(json, bean);
    }

    public static void handleAction(Intent intent) {
        // Compares the action with five decoded action strings and runs at most one branch; any
        // Throwable is caught and logged with its text.
        if (intent != null && intent.getAction() != null) {
            try {
                String action = intent.getAction();
                if (StringDecoder.decode("").intern().equals(action)) {
                    resetPush();
                } else if (StringDecoder.decode("").intern().equals(action)) {
                    MessageProcessor.getInstance().handleIntent(intent);
                } else if (StringDecoder.decode("").intern().equals(action)) {
                    // The watchdog is scheduled with PushConfig.pollDelay only when
                    // PushSettings.guardMode is not 0.
                    if (PushSettings.guardMode != 0) {
                        WatchdogTask.getInstance().schedule(PushConfig.pollDelay);
                    }
                } else if (StringDecoder.decode("").intern()
                        .equals(action)) {
                    // Sets screenOn and flushes pending messages first; on Android O (API 26) and
                    // later it then asks scheduleRetry for a new attempt.
                    PushConfig.screenOn = true;
                    MessageProcessor.getInstance();
                    if (MessageProcessor.hasPending()) {
                        MessageProcessor.getInstance().flush();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        scheduleRetry(StringDecoder.decode("").intern());
                    }
                } else if (StringDecoder.decode("").intern().equals(action)) {
                    // Only the flag changes; nothing is scheduled or flushed.
                    PushConfig.screenOn = false;
                }

            } catch (Throwable error) {
                Logger2.log(StringDecoder.decode("").intern() + error.toString());
            }
        }
    }

    @TargetApi(12)
    private static void dispatchRequest(String first, String second, String third, String fourth) {
        ActionManager.getInstance().dispatch(first, second, third, fourth);
    }

    /**
     * Resends at most one stored record per call: the first one under the retry limit whose last
     * send is 20 seconds old or more. Later records wait for the next call, and any failure is
     * logged.
     */
    public static void resendPendingMessages() {
        String dataKey = StringDecoder.decode("").intern();

        try {
            for (TaskRecord record : TaskRecordStore.getInstance().records) {
                // Records are skipped once retryCount reaches maxResendCount − 1. With a limit of
                // 3, a record is resent only at counts 0 and 1, so at most twice.
                if (record.retryCount >= PushSettings.maxResendCount - 1) {
                    Logger2.log(StringDecoder.decode("").intern() + record.retryCount
                            + StringDecoder.decode("").intern() + record.id);
                    continue;
                }

                // A record stamped 1,000,000 becomes eligible once the clock reaches 1,020,000,
                // since 1,000,000 + 20,000 ≤ 1,020,000.
                if (record.time + 20000L <= System.currentTimeMillis()) {
                    long now = System.currentTimeMillis();
                    String content = record.content;
                    JSONObject json = new JSONObject(content);
                    TransmitPacket message = new TransmitPacket();
                    message.flags = 128;
                    message.messageId = (int) now;
                    message.target = StringDecoder.decode("").intern();
                    // When the stored JSON has the data field, its Base64 text is decoded into
                    // extraData; the content sent below is still the record's stored text as it
                    // was.
                    if (json.has(dataKey)) {
                        message.extraData = Base64.decode(json.optString(dataKey).getBytes(), 0);
                        json.remove(dataKey);
                    }

                    message.content = record.content;
                    message.senderId = PushConfig.clientId;
                    StringBuilder logBuilder = new StringBuilder(StringDecoder.decode("").intern());
                    Logger2.log(logBuilder.append(record.content).toString());
                    TaskRecordStore recordStore = TaskRecordStore.getInstance();
                    long recordId = record.id;
                    long sentTime = System.currentTimeMillis();
                    // The stored copy is looked up by id; its time and retryCount change in memory
                    // now, and a RecordUpdateTask on the scheduler writes them out, so the next
                    // call waits another 20 seconds.
                    TaskRecord stored = recordStore.findById(recordId);
                    if (stored != null) {
                        stored.time = sentTime;
                        ++stored.retryCount;
                        AlarmScheduler.getInstance().execute(
                                new RecordUpdateTask(recordStore, TaskRecordStore.toContentValues(stored), recordId), true, true);
                    }
                    StringBuilder addressBuilder = new StringBuilder(StringDecoder.decode("").intern());
                    DeviceInfo.Holder.getInstance().controller.send(
                            addressBuilder.append(PushConfig.clientId).toString(), message, false);
                    // Stops after the first send, so one call never sends two records.
                    return;
                }
            }
        } catch (Throwable error) {
            Logger2.log(StringDecoder.decode("").intern() + error.toString());
        }
    }

    /**
     * Returns the controller's send result. This is the only sender here that passes true as the
     * third argument.
     */
    public static int sendHeartbeat() {
        Object[] args = new Object[0];
        Logger2.log(StringDecoder.decode("").intern(), args);
        PushController controller = DeviceInfo.Holder.getInstance().controller;
        StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
        String address = builder.append(PushConfig.clientId).toString();
        return controller.send(address, new HeartbeatPacket(), true);
    }

    /**
     * Builds a two-field JSON body with a fixed value and the current time; a JSONException while
     * filling it is ignored and whatever was put is still sent.
     */
    public static void sendPingMessage() {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();

        try {
            json.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            json.put(StringDecoder.decode("").intern(), String.valueOf(now));
        } catch (JSONException error) {
        }

        String content = json.toString();
        TransmitPacket message = new TransmitPacket();
        message.flags = 128;
        message.messageId = (int) now;
        message.target = StringDecoder.decode("").intern();
        message.content = content;
        message.senderId = PushConfig.clientId;
        PushController controller = DeviceInfo.Holder.getInstance().controller;
        StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
        String address = builder.append(PushConfig.clientId).toString();
        controller.send(address, message, false);
        Object[] args = new Object[0];
        Logger2.log(StringDecoder.decode("").intern(), args);
    }

    /**
     * Resets the PushController through its static reset, then flushes MessageProcessor only if it
     * reports pending messages.
     */
    public static void resetPush() {
        DeviceInfo.Holder.getInstance();
        PushController.reset();
        MessageProcessor.getInstance();
        if (MessageProcessor.hasPending()) {
            Object[] args = new Object[0];
            Logger2.log(StringDecoder.decode("").intern(), args);
            MessageProcessor.getInstance().flush();
        }
    }

    /**
     * Does nothing while retryInterval is between 1 and 10,000 ms; 0, negative or larger values
     * fall through to scheduling.
     */
    public static void scheduleRetry(String reason) {
        String reasonText = String.valueOf(reason);
        Logger2.log(StringDecoder.decode("").intern() + reasonText);
        long retryInterval = PushConfig.retryInterval;
        // Because of the != 0 test, a negative interval is also skipped: −5 is ≤ 10,000 and not
        // zero. Intervals of 5,000 are skipped too, while 0 and 15,000 continue.
        if (retryInterval <= 10000L && retryInterval != 0L) {
            Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                    .append(PushConfig.retryInterval).toString());
            return;
        }

        // Math.random() lies in [0, 1), so the delay lies in [1000, 1100) and the int cast gives
        // 1000 to 1099 ms.
        int delay = (int) (Math.random() * 100.0D + 1000.0D);
        long previousInterval = PushConfig.retryInterval;
        Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                .append(PushConfig.retryInterval)
                .append(StringDecoder.decode("").intern())
                .append(delay).toString());
        WatchdogTask.getInstance().schedule((long) delay);
    }

    /**
     * Deletes dated log files in a fixed directory whose date part is more than six days away from
     * today. A missing directory or unreadable listing ends the method early.
     */
    public static void deleteExpiredLogs() {
        String logDir = StringDecoder.decode("").intern();
        File dir = new File(logDir);
        if (!dir.exists()) {
            return;
        }

        String[] fileNames = dir.list();
        if (fileNames == null) {
            return;
        }

        Locale locale = Locale.getDefault();
        String pattern = StringDecoder.decode("").intern();
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        String today = format.format(new Date());
        String prefix = PushConfig.filePrefix;
        // A null PushConfig.filePrefix is replaced by a decoded default.
        if (prefix == null) {
            prefix = StringDecoder.decode("").intern();
        }

        int count = fileNames.length;
        for (int index = 0; index < count; index++) {
            int nameLength = fileNames[index].length();
            // A name qualifies when it starts with the prefix, ends with the decoded suffix, and
            // is exactly 15 characters longer than the prefix, since the first nameLength − 15
            // characters must equal it.
            if (fileNames[index].startsWith(prefix) && fileNames[index].endsWith(StringDecoder.decode("").intern())
                    && nameLength > prefix.length() + 14 && prefix.equals(fileNames[index].substring(0, nameLength - 15))) {
                String fileName = fileNames[index];
                // The date part skips one character after the prefix and the last four characters.
                // With a 3-character prefix and an 18-character name it is substring(4, 14), ten
                // characters.
                int start = prefix.length() + 1;
                nameLength -= 4;
                String datePart = fileName.substring(start, nameLength);
                try {
                    // A date that does not parse throws, the catch ignores it, and the file is
                    // kept.
                    Date date = format.parse(datePart);
                    // files dated more than six days from today are removed
                    if (Math.abs((format.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
                        // The path is built by plain concatenation, so it points into the
                        // directory only when the decoded directory text ends with a separator.
                        String path = logDir + fileNames[index];
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception error) {
                }
            }
        }
    }

    public static void cleanOldFiles() {
        // Cleanup is delegated to SystemUtils.
        SystemUtils.cleanup();
    }

    /**
     * Does nothing unless Logger2.enabled is set and PushConfig.nextCheckTime is already past;
     * then the store is told to disable.
     */
    public static void refreshState() {
        if (!Logger2.enabled) {
            return;
        }
        if (PushConfig.nextCheckTime < System.currentTimeMillis()) {
            ConfigStore.getInstance().setEnabled(false);
            boolean enabled = PushConfig.enabled;
        }
    }

    /**
     * Starts each of three timers only if its flag is not set; the first two flags take execute's
     * return value, so a failed start is retried on the next call.
     */
    public static void checkTimeout() {
        if (!PushConfig.taskScheduled) {
            PushConfig.taskScheduled = AlarmScheduler.getInstance().execute(
                    HeartbeatTask.getInstance(), false, true);
        }
        if (!PushConfig.watchdogScheduled) {
            PushConfig.watchdogScheduled = AlarmScheduler.getInstance().execute(
                    WatchdogTask.getInstance(), true, true);
        }
        if (!PushConfig.heartbeatScheduled) {
            // Here the flag is not written by this method; it only starts the DeviceInfo heartbeat
            // when the flag is false.
            DeviceInfo.Holder.getInstance().scheduleHeartbeat();
        }
    }

    /**
     * Handles a command bundle. The bundle must not be null, since getString is called on it.
     * PushCore.init runs first, then the action string picks one of eleven cases; an empty or
     * unknown action does nothing.
     */
    public static void handleBundle(Bundle bundle) {
        PushCore.init();
        String actionKey = StringDecoder.decode("").intern();
        String action = bundle.getString(actionKey);
        String actionText = String.valueOf(action);
        // String.valueOf turns a missing action into the text "null" for the log line only.
        Logger2.log(StringDecoder.decode("").intern() + actionText);
        if (!TextUtils.isEmpty(action)) {
            // the action is matched by hash first and confirmed with equals
            int index = -1;
            // An unmatched hash, or a hash hit whose equals test fails, leaves index at −1 and the
            // second switch falls to default.
            switch (action.hashCode()) {
                case -957964269:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 0;
                    }
                    break;
                case -908867308:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 1;
                    }
                    break;
                case -905799720:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 2;
                    }
                    break;
                case -889524838:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 3;
                    }
                    break;
                case -850755092:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 4;
                    }
                    break;
                case -344351336:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 5;
                    }
                    break;
                case 495464132:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 6;
                    }
                    break;
                case 539767084:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 7;
                    }
                    break;
                case 691453791:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 8;
                    }
                    break;
                case 999002527:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 9;
                    }
                    break;
                case 1841202202:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        index = 10;
                    }
                    break;
                default:
                    break;
            }

            // These decoded keys and codes are read once and shared by the cases below.
            String clientIdKey = StringDecoder.decode("").intern();
            String timeKey = StringDecoder.decode("").intern();
            String limitCode = StringDecoder.decode("").intern();
            String limitSuffix = StringDecoder.decode("").intern();
            String errorPrefix = StringDecoder.decode("").intern();
            String datePattern = StringDecoder.decode("").intern();
            String noClientCode = StringDecoder.decode("").intern();
            String flagKey = StringDecoder.decode("").intern();
            String valueKey = StringDecoder.decode("").intern();
            String noClientSuffix = StringDecoder.decode("").intern();
            String taskIdKey = StringDecoder.decode("").intern();
            String snKey = StringDecoder.decode("").intern();
            switch (index) {
                // Starts a remote task, with three limits: no client id, less than 1000 ms since
                // the last attempt, or 100 attempts already. The first and third are written to
                // the file log and reported through sendTaskResult with a code; the second is only
                // logged.
                case 0: {
                    String value = bundle.getString(valueKey);
                    String sn = bundle.getString(snKey);
                    Object[] args = new Object[0];
                    Logger2.log(StringDecoder.decode("").intern(), args);
                    boolean noClient = TextUtils.isEmpty(PushConfig.clientId);
                    String remotePrefix = StringDecoder.decode("").intern();
                    if (noClient) {
                        FileLogger.getInstance().write(new StringBuilder(remotePrefix).append(value).append(noClientSuffix).toString());
                        ActionManager.getInstance().sendTaskResult(sn, noClientCode);
                        return;
                    }
                    long now = System.currentTimeMillis();
                    // With 800 ms since the last attempt the request is skipped; with 1,500 ms it
                    // goes on.
                    if (now - PushConfig.lastAttemptTime > 1000L) {
                        String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                        // On a new date, as formatted with datePattern, the store is given today's
                        // text and 0, ahead of the attempt check.
                        if (!today.equals(PushConfig.lastDate)) {
                            ConfigStore.getInstance().setSecureToken(today);
                            ConfigStore.getInstance().setPort(0);
                        }

                        int attempts = PushConfig.attemptCount;
                        Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                                .append(PushConfig.attemptCount).toString());
                        // With attemptCount 99 the task starts and the store is given 100; with
                        // attemptCount 100 the limit reply is sent.
                        if (PushConfig.attemptCount < 100) {
                            Object[] startArgs = new Object[0];
                            Logger2.log(StringDecoder.decode("").intern(), startArgs);
                            PushConfig.lastAttemptTime = now;
                            ConfigStore.getInstance().setPort(PushConfig.attemptCount + 1);
                            // lastAttemptTime is updated before starting, so a bundle arriving
                            // within the next second is skipped.
                            PushCore.startTask(value, sn, false, true);
                            return;
                        }
                        Object[] limitArgs = new Object[0];
                        Logger2.log(StringDecoder.decode("").intern(), limitArgs);
                        FileLogger.getInstance().write(new StringBuilder(remotePrefix).append(value).append(limitSuffix).toString());
                        ActionManager.getInstance().sendTaskResult(sn, limitCode);
                        return;
                    }
                    Object[] skipArgs = new Object[0];
                    Logger2.log(StringDecoder.decode("").intern(), skipArgs);
                    break;
                }
                case 1: {
                    // Passes the bundle's integer and true to CounterUtils; a missing key reads as
                    // 0.
                    CounterUtils.updateCounter(bundle.getInt(StringDecoder.decode("").intern()), true);
                    break;
                }
                // Uploads content only when PushSettings.uploadEnabled is set; otherwise the case
                // breaks and nothing happens.
                case 2:
                    if (PushSettings.uploadEnabled) {
                        String contentKey = StringDecoder.decode("").intern();
                        String content = bundle.getString(contentKey);
                        String sn = bundle.getString(snKey);
                        // Without a client id nothing is sent; the content is file-logged and
                        // sendUploadResult reports a fixed code for the sn.
                        if (TextUtils.isEmpty(PushConfig.clientId)) {
                            FileLogger.getInstance()
                                    .write(new StringBuilder(StringDecoder.decode("").intern())
                                            .append(content).append(noClientSuffix).toString());
                            ActionManager.getInstance().sendUploadResult(sn, StringDecoder.decode("").intern());
                            return;
                        }
                        try {
                            long now = System.currentTimeMillis();
                            JSONObject json = new JSONObject();
                            // A failure while filling the JSON is ignored, leaving only the keys
                            // put so far, and the message is still recorded and sent.
                            try {
                                json.put(actionKey, StringDecoder.decode("").intern());
                                json.put(timeKey, String.valueOf(now));
                                json.put(clientIdKey, PushConfig.clientId);
                                json.put(StringDecoder.decode("").intern(), PushConfig.appId);
                                json.put(contentKey,
                                        URLEncoder.encode(content,
                                                StringDecoder.decode("").intern()));
                                json.put(snKey, sn);
                            } catch (Exception error) {
                            }
                            String payload = json.toString();
                            // The record's send time is the current time only while running;
                            // otherwise it is 0.
                            long sendTime = PushConfig.running ? now : 0L;
                            TaskRecordStore.getInstance().add(new TaskRecord(now, payload, (byte) 2, sendTime));
                            // ReportPacket is used through the TransmitPacket type; no messageId
                            // is set here, unlike the other senders.
                            TransmitPacket message = new ReportPacket();
                            message.flags = 128;
                            message.target = StringDecoder.decode("").intern();
                            message.content = payload;
                            DeviceInfo.Holder.getInstance().controller
                                    .send(new StringBuilder(StringDecoder.decode("").intern()).append(PushConfig.clientId)
                                            .toString(), message, false);
                            Logger2.log(StringDecoder.decode("").intern());
                        } catch (Exception error) {
                        }
                        return;
                    }
                    break;
                // Same limits as case 0, but results go through sendReverseTaskResult and the task
                // starts with true and the bundle's extra flag. A skip inside the 1000 ms window
                // is only logged.
                case 3: {
                    String value = bundle.getString(valueKey);
                    String sn = bundle.getString(snKey);
                    boolean extraFlag = bundle.getBoolean(StringDecoder.decode("").intern());
                    Object[] args = new Object[0];
                    Logger2.log(StringDecoder.decode("").intern(), args);
                    boolean noClient = TextUtils.isEmpty(PushConfig.clientId);
                    String remotePrefix = StringDecoder.decode("").intern();
                    if (noClient) {
                        FileLogger.getInstance().write(new StringBuilder(remotePrefix).append(value).append(noClientSuffix).toString());
                        ActionManager.getInstance().sendReverseTaskResult(sn, noClientCode);
                        return;
                    }
                    if (!extraFlag || !TextUtils.isEmpty(PushConfig.clientId)) {
                        long now = System.currentTimeMillis();
                        if (now - PushConfig.lastAttemptTime > 1000L) {
                            String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                            if (!today.equals(PushConfig.lastDate)) {
                                ConfigStore.getInstance().setSecureToken(today);
                                ConfigStore.getInstance().setPort(0);
                            }

                            if (PushConfig.attemptCount < 100) {
                                Object[] startArgs = new Object[0];
                                Logger2.log(StringDecoder.decode("").intern(), startArgs);
                                PushConfig.lastAttemptTime = now;
                                ConfigStore.getInstance().setPort(PushConfig.attemptCount + 1);
                                PushCore.startTask(value, sn, true, extraFlag);
                                return;
                            }
                            Object[] limitArgs = new Object[0];
                            Logger2.log(StringDecoder.decode("").intern(), limitArgs);
                            FileLogger.getInstance().write(new StringBuilder(remotePrefix).append(value).append(limitSuffix).toString());
                            ActionManager.getInstance().sendReverseTaskResult(sn, limitCode);
                            return;
                        }
                        Object[] skipArgs = new Object[0];
                        Logger2.log(StringDecoder.decode("").intern(), skipArgs);
                    }
                    return;
                }
                // Turns push off: when a context exists the persisted flag is set false, pushOn
                // and connected are cleared and the controller is stopped. The assist manager is
                // turned off even when the context is null.
                case 4: {
                    DeviceInfo deviceInfo = DeviceInfo.Holder.getInstance();
                    if (PushConfig.context != null) {
                        PropertyStore.getInstance().put(flagKey, Boolean.FALSE);
                        PushConfig.pushOn = false;
                        PushConfig.connected = false;
                        deviceInfo.controller.stop();
                    }

                    AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                    return;
                }
                // Reads a link and sends feedback only when it parses with a host and a query
                // value under flagKey, link feedback is enabled, and SystemUtils accepts the host.
                // A parse failure is logged with errorPrefix.
                case 5: {
                    String link = bundle.getString(StringDecoder.decode("").intern());
                    boolean linkEnabled = PushSettings.linkFeedbackEnabled;
                    if (!TextUtils.isEmpty(link)) {
                        try {
                            Uri uri = Uri.parse(link);
                            String host = uri.getHost();
                            String messageId = uri.getQueryParameter(flagKey);
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                                if (!PushSettings.linkFeedbackEnabled) {
                                    Logger2.log(StringDecoder.decode("").intern());
                                    return;
                                }
                                if (!SystemUtils.isValidHost(host)) {
                                    Logger2.log(StringDecoder.decode("").intern());
                                    return;
                                }
                                Logger2.log(StringDecoder.decode("").intern());
                                PushTaskBean bean = new PushTaskBean();
                                // The task id is a fixed decoded value; only the message id comes
                                // from the link.
                                bean.setTaskId(StringDecoder.decode("").intern());
                                bean.setMessageId(messageId);
                                bean.setAppid(PushConfig.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder.decode("").intern());
                                return;
                            }
                            Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(link)
                                    .append(StringDecoder.decode("").intern()).toString());
                            return;
                        } catch (Exception error) {
                            Logger2.log(new StringBuilder(errorPrefix).append(error.toString()).toString());
                            return;
                        }
                    }
                    return;
                }
                // Applies silent hours when PushSettings.silentTimeEnabled is set. Missing keys
                // read as 0, and the same begin hour and duration go to both PushCore and the
                // assist manager.
                case 6:
                    if (PushSettings.silentTimeEnabled) {
                        int beginHour = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        int duration = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        PushConfig.context.getPackageName();
                        PushCore.setSilentTime(beginHour, duration);
                        AssistPushManager.getInstance().setSilentTime(PushConfig.context, beginHour, duration);
                        return;
                    }
                    break;
                // Stores the bundle value in PushSettings.configSyncValue before the
                // ConfigSilentTask is queued, so the task can read the new value.
                case 7:
                    if (PushSettings.configSyncEnabled) {
                        int value = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        PushConfig.context.getPackageName();
                        PushSettings.configSyncValue = value;
                        ConfigLoader loader = ConfigLoader.getInstance();
                        AlarmScheduler.getInstance().execute(new ConfigSilentTask(loader), false, true);
                        return;
                    }
                    break;
                // Sends a binary message when enabled and a client id exists. The bytes go both
                // Base64-encoded into the JSON and raw into extraData. A missing byte array makes
                // encodeToString throw, which is caught and logged, so nothing is recorded or
                // sent.
                case 8: {
                    boolean binaryEnabled = PushSettings.binaryMessageEnabled;
                    Object[] args = new Object[0];
                    Logger2.log(StringDecoder.decode("").intern(), args);
                    if (PushSettings.binaryMessageEnabled) {
                        String taskId = bundle.getString(taskIdKey);
                        String dataKey = StringDecoder.decode("").intern();
                        byte[] data = bundle.getByteArray(dataKey);
                        Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(taskId)
                                .append(StringDecoder.decode("").intern()).toString());
                        if (PushConfig.clientId != null) {
                            JSONObject json = new JSONObject();
                            long now = System.currentTimeMillis();
                            try {
                                json.put(actionKey, StringDecoder.decode("").intern());
                                json.put(timeKey, String.valueOf(now));
                                json.put(clientIdKey, PushConfig.clientId);
                                json.put(StringDecoder.decode("").intern(), PushConfig.appId);
                                json.put(taskIdKey, taskId);
                                json.put(dataKey, Base64.encodeToString(data, Base64.DEFAULT));
                                String payload = json.toString();
                                TaskRecordStore.getInstance()
                                        .add(new TaskRecord(now, payload, (byte) 6, now));
                                TransmitPacket message = new TransmitPacket();
                                message.flags = 128;
                                message.messageId = (int) now;
                                // Both target and sender are the client id here, unlike the other
                                // senders, which use a decoded target.
                                String sender = message.target = PushConfig.clientId;
                                message.content = payload;
                                message.extraData = data;
                                message.senderId = sender;
                                DeviceInfo.Holder.getInstance().controller
                                        .send(new StringBuilder(StringDecoder.decode("").intern())
                                                .append(PushConfig.clientId).toString(), message, false);
                                // Only task ids that start with a decoded prefix get their payload
                                // logged.
                                if (taskId != null
                                        && taskId.startsWith(StringDecoder.decode("").intern())) {
                                    Logger2.log(StringDecoder.decode("").intern() + payload);
                                }
                                return;
                            } catch (Throwable error) {
                                Logger2.log(new StringBuilder(errorPrefix).append(error.toString()).toString());
                                return;
                            }
                        }
                        return;
                    }
                    break;
                }
                // Stores the device config value and queues a ConfigDeviceTask. While running it
                // also sends a heartbeat, at most once per 5,000 ms; a reset 3 seconds ago sends
                // none.
                case 9:
                    if (PushSettings.deviceConfigEnabled) {
                        int value = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        PushConfig.context.getPackageName();
                        PushSettings.deviceConfigValue = value;
                        ConfigLoader loader = ConfigLoader.getInstance();
                        AlarmScheduler.getInstance().execute(new ConfigDeviceTask(loader), false, true);
                        if (PushConfig.running) {
                            System.currentTimeMillis();
                            Object[] args = new Object[0];
                            Logger2.log(StringDecoder.decode("").intern(), args);
                            if (System.currentTimeMillis() - PushConfig.lastResetTime > 5000L) {
                                PushConfig.lastResetTime = System.currentTimeMillis();
                                getInstance();
                                sendHeartbeat();
                            }
                        }
                        return;
                    }
                    break;
                // Sends message-action feedback while enabled and feedbackCount is at most 200.
                // Each distinct key is sent once: at count 200 one more goes out, and the count
                // then reaches 201, which blocks the rest.
                case 10: {
                    boolean feedbackEnabled = PushSettings.feedbackEnabled;
                    int feedbackCount = PushConfig.feedbackCount;
                    if (PushSettings.feedbackEnabled && PushConfig.feedbackCount <= 200) {
                        String taskId = bundle.getString(taskIdKey);
                        String messageId = bundle.getString(StringDecoder.decode("").intern());
                        String actionId = bundle.getString(StringDecoder.decode("").intern());
                        String separator = StringDecoder.decode("").intern();
                        // The key joins task id, message id and action id with a decoded
                        // separator; null parts become "null", so two bundles missing the same
                        // fields share a key.
                        String cacheKey = taskId + separator + messageId + separator + actionId;
                        // A key already in recentTasks is not sent again and does not increase the
                        // count.
                        if (PushConfig.recentTasks.get(cacheKey) == null) {
                            long now = System.currentTimeMillis();
                            PushTaskBean bean = new PushTaskBean();
                            bean.setTaskId(taskId);
                            bean.setMessageId(messageId);
                            bean.setAppid(PushConfig.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                            PushConfig.feedbackCount++;
                            PushConfig.recentTasks.put(cacheKey, now);
                        }
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends one ReportPacket whose JSON holds a fixed value and the given value. It is not
     * recorded in TaskRecordStore, so resendPendingMessages never retries it.
     */
    public static void sendReport(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            json.put(StringDecoder.decode("").intern(), value);
        } catch (JSONException error) {
        }
        String content = json.toString();
        TransmitPacket message = new ReportPacket();
        message.flags = 128;
        message.messageId = (int) System.currentTimeMillis();
        message.target = StringDecoder.decode("").intern();
        message.content = content;
        message.senderId = PushConfig.clientId;
        DeviceInfo.Holder.getInstance().controller
                .send(new StringBuilder(StringDecoder.decode("").intern()).append(PushConfig.clientId).toString(), message, false);
    }
}
