/*
 * Command of type 4 that carries an InsideNotificationItem, packed as JSON after the
 * ExtendedCommand fields. itemJson caches the JSON last written by onSave or read by onRestore.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

public final class NotificationItemCommand extends ExtendedCommand {
    public InsideNotificationItem notificationItem;
    private String itemJson;


    public NotificationItemCommand() {
        super(4);
    }


    /**
     * Returns the cached JSON when it is non-empty. Otherwise it converts notificationItem on the
     * fly, or returns null when there is none, so a change to the item after a save shows here
     * only after the next save.
     */
    public final String getItemJson() {
        if (TextUtils.isEmpty(this.itemJson)) {
            InsideNotificationItem commandNotificationItem = this.notificationItem;
            if (commandNotificationItem == null) {
                return null;
            }
            return NotificationConverter.toJson(commandNotificationItem);
        }
        return this.itemJson;
    }

    @Override // com.vivo.push.command.ExtendedCommand, com.vivo.push.command.SimpleCommand
    public final void onSave(PushPacker packer) {
        super.onSave(packer);
        // The cache is refreshed on every save, so getItemJson then returns exactly the packed
        // string.
        this.itemJson = NotificationConverter.toJson(this.notificationItem);
        packer.putString(StringDecoder.decode("").intern(), this.itemJson);
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override // com.vivo.push.command.ExtendedCommand, com.vivo.push.command.SimpleCommand
    public final void onRestore(PushPacker packer) {
        super.onRestore(packer);
        this.itemJson = packer.getString(StringDecoder.decode("").intern());
        // Only a non-empty string replaces the item, and the restored expire time then becomes its
        // message id.
        if (!TextUtils.isEmpty(this.itemJson)) {
            this.notificationItem = NotificationConverter.fromJson(this.itemJson);
            InsideNotificationItem commandNotificationItem = this.notificationItem;
            if (commandNotificationItem != null) {
                commandNotificationItem.setMsgId(getExpireTime());
            }
        }
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }

}
