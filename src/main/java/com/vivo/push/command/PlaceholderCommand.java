/*
 * Command 9 that adds nothing of its own: write and read only delegate to SimpleCommand, and
 * toString returns a fixed string from StringDecoder.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

final public class PlaceholderCommand extends SimpleCommand {
    public PlaceholderCommand() {
        super(9);
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
