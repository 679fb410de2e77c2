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
        String str = this.label;
        packer.putString(StringDecoder.decode("").intern(), str);
        int type = this.type;
        packer.putInt(StringDecoder.decode("").intern(), type);
    }

    @Override
    public void onRestore(PushPacker packer) {
        this.label = packer.getString(StringDecoder.decode("").intern());
        int type = this.type;
        this.type = packer.getInt(StringDecoder.decode("").intern(), type);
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
