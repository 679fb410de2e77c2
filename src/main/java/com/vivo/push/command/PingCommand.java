/*
 * Command 2001 with an empty body; write and read do nothing, so the command number given to
 * PushMessage is its only content here.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;

final public class PingCommand extends PushMessage {
    public PingCommand() {
        super(2001);
    }

    @Override
    public final void write(PushPacker packer) {
    }

    @Override
    public final void read(PushPacker packer) {
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
