/*
 * Command of type 20 that adds a timestamp and a sequence number after the ExtendedCommand fields.
 * The timestamp starts at -1, which getTimestampText treats as unset, and only onRestore changes
 * it here.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

public final class TimedCommand extends ExtendedCommand {
    private long timestamp = -1;
    private int sequence;


    public TimedCommand() {
        super(20);
    }

    /**
     * For example, a timestamp of 1500 gives "1500", while the initial -1 gives null.
     */
    public final String getTimestampText() {
        long timestamp = this.timestamp;
        if (timestamp != -1) {
            return String.valueOf(timestamp);
        }
        return null;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override // com.vivo.push.command.ExtendedCommand, com.vivo.push.command.SimpleCommand
    public final void onSave(PushPacker packer) {
        super.onSave(packer);
        packer.putLong(StringDecoder.decode("").intern(), this.timestamp);
        packer.putInt(StringDecoder.decode("").intern(), this.sequence);
    }

    @Override // com.vivo.push.command.ExtendedCommand, com.vivo.push.command.SimpleCommand
    public final void onRestore(PushPacker packer) {
        super.onRestore(packer);
        // The current value, -1 on a fresh object, is the fallback, so a packer without the key
        // leaves the timestamp unset.
        this.timestamp = packer.getLong(StringDecoder.decode("").intern(), this.timestamp);
        this.sequence = packer.getInt(StringDecoder.decode("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
