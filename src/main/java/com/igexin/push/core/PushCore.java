package com.igexin.push.core;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.base.util.HashUtil;
import com.igexin.push.check.DeviceInfoReporter;
import com.igexin.push.config.ConfigLoader;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.connect.XfrController;
import com.igexin.push.control.PushController;
import com.igexin.push.core.bean.TaskRecord;
import com.igexin.push.core.config.TaskRecordStore;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.protocol.packet.TransmitPacket;

import org.json.JSONObject;

// The push core's start and the app requests the dispatcher hands on.
public class PushCore {
    private static volatile boolean started;
    // set while the file key was derived before the app id was known
    private static boolean cryptKeyPending;

    // the core's start, from the SDK start: context, working parts (DeviceInfo opens the database and loads the
    // stores), the controller's listener, then the heartbeat/watchdog/polling timers
    public static synchronized void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (PushConfig.context == null) {
                PushConfig.context = app;
            }
            if (PushConfig.appContext == null) {
                PushConfig.appContext = app;
            }
            if (AppContext.context == null) {
                AppContext.context = app;
            }
        }
        init();
    }

    public static synchronized void init() {
        // the app id may come after the first start: each start call re-reads it
        PushConfig.authorized = !TextUtils.isEmpty(PushConfig.appId);
        if (started && PushConfig.authorized && cryptKeyPending) {
            PushConfig.cryptKey = HashUtil.digest(PushConfig.appId);
            cryptKeyPending = false;
        }
        if (started || (PushConfig.context == null && AppContext.context == null)) {
            return;
        }
        if (PushConfig.context == null) {
            PushConfig.context = AppContext.context;
        }
        if (AppContext.context == null) {
            AppContext.context = PushConfig.context;
        }
        if (PushConfig.appContext == null) {
            PushConfig.appContext = PushConfig.context;
        }
        started = true;
        if (PushConfig.cryptKey == null) {
            // the file/record key: a digest, as FileStore's key candidates expect (same seed as the database key)
            PushConfig.cryptKey = HashUtil.digest(PushConfig.appId == null ? "" : PushConfig.appId);
            cryptKeyPending = !PushConfig.authorized;
        }
        if (PushConfig.infoFilePath == null) {
            // the identity (info) and app key (content) files FileStore reads and writes
            PushConfig.infoFilePath = PushConfig.context.getFilesDir() + "/push_info";
            PushConfig.contentFilePath = PushConfig.context.getFilesDir() + "/push_content";
        }
        if (PushConfig.infoPrefix == null) {
            PushConfig.infoPrefix = "";
        }
        DeviceInfo.getInstance();
        PushConfig.configured = true;
        PushController.initialize();
        // saved server config, address-check timer, daily device report (push.config / connect / check)
        ConfigLoader.getInstance().load();
        XfrController.start();
        DeviceInfoReporter.uploadInfo(null, PushConfig.context);
        PushIntentHandler.checkTimeout();
    }

    // an app message (value) with its serial number: kept until answered and sent upstream
    public static void startTask(String value, String sn, boolean reverse, boolean withClient) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("action", reverse ? "reverse" : "send");
            json.put("id", String.valueOf(now));
            json.put("appid", PushConfig.appId);
            json.put("sn", sn);
            json.put("value", value);
            if (withClient) {
                json.put("cid", PushConfig.clientId);
            }
        } catch (Exception e) {
        }
        String payload = json.toString();
        TaskRecordStore.getInstance().add(new TaskRecord(now, payload, (byte) 3, PushConfig.running ? now : 0L));
        TransmitPacket message = new TransmitPacket();
        message.flags = 128;
        message.messageId = (int) now;
        message.target = SdkConfig.LOG_TAG;
        message.content = payload;
        message.senderId = PushConfig.clientId;
        DeviceInfo.getInstance().controller.send("task" + PushConfig.clientId, message, false);
    }

    // quiet hours: no connection from beginHour for duration hours (0 = none)
    public static void setSilentTime(int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return;
        }
        SdkConfig.quietStartHour = beginHour;
        SdkConfig.quietDuration = duration;
    }
}
