/*
 * Command of type 2011 that packs one int status directly through PushMessage and reports itself
 * as a special command through isSpecialCommand.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;

public final class StatusCommand extends PushMessage {
    private int status = 0;


    public StatusCommand() {
        super(2011);
    }

    @Override // com.vivo.push.PushMessage
    public final boolean isSpecialCommand() {
        return true;
    }

    @Override // com.vivo.push.PushMessage
    public final void onSave(PushPacker packer) {
        packer.putInt(StringDecoder.decode("").intern(), this.status);
    }

    @Override // com.vivo.push.PushMessage
    public final void onRestore(PushPacker packer) {
        // A missing status reads back as 0, matching the field's initial value.
        this.status = packer.getInt(StringDecoder.decode("").intern(), 0);
    }

    public final int getStatus() {
        return this.status;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
