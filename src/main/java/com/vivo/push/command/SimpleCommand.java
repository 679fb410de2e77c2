/*
 * Base command that packs a string label and an int type under the command number given to the
 * constructor. The getters return the values last read by onRestore.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;

public class SimpleCommand extends PushMessage {
    private String label = null;
    private int type = 0;

    public SimpleCommand(int i) {
        super(i);
    }

    @Override
    public void onSave(PushPacker packer) {
        packer.putString(StringDecoder.decode("").intern(), this.label);
        packer.putInt(StringDecoder.decode("").intern(), this.type);
    }

    @Override
    public void onRestore(PushPacker packer) {
        this.label = packer.getString(StringDecoder.decode("").intern());
        // The current type, 0 on a fresh object, is the fallback when the key is absent.
        this.type = packer.getInt(StringDecoder.decode("").intern(), this.type);
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern();
    }
}
