/*
 * Adds a description and an expire time to the label and type that SimpleCommand packs, for
 * subclasses that pass their own command type to the constructor. The subclasses shown call
 * super.onSave and super.onRestore first, then handle their own keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

public abstract class ExtendedCommand extends SimpleCommand {

    private long expireTime;
    private String description;

    public ExtendedCommand(int i) {
        super(i);
    }

    @Override // com.vivo.push.command.SimpleCommand
    public void onSave(PushPacker packer) {
        super.onSave(packer);
        packer.putString(StringDecoder.decode("").intern(), this.description);
        packer.putLong(StringDecoder.decode("").intern(), this.expireTime);
    }

    @Override // com.vivo.push.command.SimpleCommand
    public void onRestore(PushPacker packer) {
        super.onRestore(packer);
        this.description = packer.getString(StringDecoder.decode("").intern());
        // A missing expire time reads back as -1, and MessageCommand and NotificationItemCommand
        // copy this value into their item's message id.
        this.expireTime = packer.getLong(StringDecoder.decode("").intern(), -1L);
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final String getDescription() {
        return this.description;
    }
}
