/*
 * Command of type 6 with no fields of its own. onSave and onRestore only pass through to
 * SimpleCommand, so it packs just the label and type.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

public final class PlaceholderCommand2 extends SimpleCommand {
    public PlaceholderCommand2() {
        super(6);
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final void onSave(PushPacker packer) {
        super.onSave(packer);
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final void onRestore(PushPacker packer) {
        super.onRestore(packer);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
