package com.vivo.push;

import android.content.Intent;

/**
 * A push command: its code, and the packing template that runs the subclasses' write/read and onSave/onRestore hooks.
 */
public abstract class PushMessage {
    /** Extra under which the command code travels next to the packed fields. */
    public static final String KEY_COMMAND = "command";
    /** Extra under which the sending package travels. */
    public static final String KEY_PACKAGE = "client_pkg";

    private final int command;
    private String packageName;

    public PushMessage(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return this.command;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public boolean isSpecialCommand() {
        return false;
    }

    public void write(PushPacker packer) {
    }

    public void read(PushPacker packer) {
    }

    public void onSave(PushPacker packer) {
    }

    public void onRestore(PushPacker packer) {
    }

    /** Packs the code and both hook pairs into the packer. */
    public final void pack(PushPacker packer) {
        packer.putInt(KEY_COMMAND, this.command);
        packer.putString(KEY_PACKAGE, this.packageName);
        write(packer);
        onSave(packer);
    }

    /** Fills this message from a packer made by {@link #pack}. */
    public final void unpack(PushPacker packer) {
        this.packageName = packer.getString(KEY_PACKAGE);
        read(packer);
        onRestore(packer);
    }

    public final void packInto(Intent intent, String senderPackage) {
        this.packageName = senderPackage;
        PushPacker packer = new PushPacker();
        pack(packer);
        intent.putExtras(packer.toBundle());
    }

    public final String describe() {
        return getClass().getSimpleName() + "(" + this.command + ")";
    }

    @Override
    public String toString() {
        return describe();
    }
}
