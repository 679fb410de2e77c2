/*
 * Carries a token, an error code and an enabled flag as a command of type 7, packed into a
 * PushPacker after the fields that SimpleCommand writes. The setters fill the fields before
 * onSave, and onRestore refills them from a packer.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

public final class ClientConfigCommand extends SimpleCommand {
    private String token;
    private boolean enabled = false;
    private int errorCode = 0;

    public ClientConfigCommand() {
        super(7);
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final void onSave(PushPacker packer) {
        // The parent's fields go first, and onRestore reads them back in the same order through
        // super.
        super.onSave(packer);
        packer.putString(StringDecoder.decode("").intern(), this.token);
        packer.putInt(StringDecoder.decode("").intern(), this.errorCode);
        packer.putBoolean(StringDecoder.decode("").intern(), this.enabled);
    }

    public final String getToken() {
        return this.token;
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final void onRestore(PushPacker packer) {
        super.onRestore(packer);
        this.token = packer.getString(StringDecoder.decode("").intern());
        // A missing error code reads back as 0, the same value the field starts with.
        this.errorCode = packer.getInt(StringDecoder.decode("").intern(), 0);
        this.enabled = packer.getBoolean(StringDecoder.decode("").intern());
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
