/*
 * Command of type 5 that packs an app package, a message id, a notification item as JSON, a device
 * id and a byte payload directly through PushMessage, without a parent onSave. The first
 * constructor fills package, id and item, and the no-argument one leaves them for onRestore. After
 * a restore, the item's message id is set to the restored msgId.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.NotificationConverter;

public final class NotificationCommand extends PushMessage {
    private String deviceId;
    private InsideNotificationItem notificationItem;
    private long msgId;
    private String appPackage;
    private byte[] payload;

    public NotificationCommand(String appPackage, long msgId, InsideNotificationItem commandNotificationItem) {
        super(5);
        this.appPackage = appPackage;
        this.msgId = msgId;
        this.notificationItem = commandNotificationItem;
    }

    public NotificationCommand() {
        super(5);
    }

    @Override // com.vivo.push.PushMessage
    public final void onSave(PushPacker packer) {
        packer.putString(StringDecoder.decode("").intern(), this.appPackage);
        packer.putLong(StringDecoder.decode("").intern(), this.msgId);
        String itemJson = NotificationConverter.toJson(this.notificationItem);
        packer.putString(StringDecoder.decode("").intern(), itemJson);
        packer.putString(StringDecoder.decode("").intern(), this.deviceId);
        packer.putByteArray(StringDecoder.decode("").intern(), this.payload);
    }

    public final String getAppPackage() {
        return this.appPackage;
    }

    @Override // com.vivo.push.PushMessage
    public final void onRestore(PushPacker packer) {
        // Each value is fetched by its key, so this read order can differ from the order onSave
        // writes in.
        this.appPackage = packer.getString(StringDecoder.decode("").intern());
        // A missing id reads back as -1, and that -1 is then copied into the item below.
        this.msgId = packer.getLong(StringDecoder.decode("").intern(), -1L);
        this.deviceId = packer.getString(StringDecoder.decode("").intern());
        this.payload = packer.getByteArray(StringDecoder.decode("").intern());
        String itemJson = packer.getString(StringDecoder.decode("").intern());
        // An empty or missing item string keeps whatever item the field already held, and the
        // msgId step below still applies to it.
        if (!TextUtils.isEmpty(itemJson)) {
            this.notificationItem = NotificationConverter.fromJson(itemJson);
        }
        // The item is handled through its UPSNotificationMessage type, which provides setMsgId.
        UPSNotificationMessage upsNotificationMessage = this.notificationItem;
        if (upsNotificationMessage != null) {
            upsNotificationMessage.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
