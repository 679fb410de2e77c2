/*
 * Command of type 3 that carries an UnvarnishedMessage, packed as JSON after the ExtendedCommand
 * fields. onSave writes the JSON, or null when no message is set, and onRestore rebuilds the
 * message from that JSON.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;
import com.vivo.push.model.UnvarnishedMessage;

public final class MessageCommand extends ExtendedCommand {
    public UnvarnishedMessage message;

    public MessageCommand() {
        super(3);
    }

    public final String getMessageJson() {
        UnvarnishedMessage message = this.message;
        if (message == null) {
            return null;
        }
        return message.unpackToJson();
    }

    @Override // com.vivo.push.command.ExtendedCommand, com.vivo.push.command.SimpleCommand
    public final void onSave(PushPacker packer) {
        super.onSave(packer);
        packer.putString(StringDecoder.decode("").intern(), getMessageJson());
    }

    @Override // com.vivo.push.command.ExtendedCommand, com.vivo.push.command.SimpleCommand
    public final void onRestore(PushPacker packer) {
        super.onRestore(packer);
        String messageJson = packer.getString(StringDecoder.decode("").intern());
        // An empty or missing string leaves message as it was.
        if (!TextUtils.isEmpty(messageJson)) {
            this.message = new UnvarnishedMessage(messageJson);
            // This works only because super.onRestore has already run, so getExpireTime holds the
            // restored value.
            this.message.setMsgId(getExpireTime());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
