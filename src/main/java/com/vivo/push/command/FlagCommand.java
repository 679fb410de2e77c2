/*
 * A command numbered 0 with an empty payload: write and read touch nothing, and the flag keeps
 * Java's default false because nothing in this class assigns it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;

final public class FlagCommand extends PushMessage {
    private boolean flag;

    protected FlagCommand() {
        super(0);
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

    public final boolean getFlag() {
        return this.flag;
    }
}
