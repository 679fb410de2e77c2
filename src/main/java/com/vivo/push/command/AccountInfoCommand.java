/*
 * Carries a user id, a session token and an alias on top of the fields SimpleCommand packs. write
 * and read let the superclass handle its part first, then put or get each string under its own
 * StringDecoder key, so the two methods must keep matching keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

final public class AccountInfoCommand extends SimpleCommand {
    private String userId;
    private String sessionToken;
    private String alias;

    /**
     * The command number comes from the caller, so this one class can serve more than one command.
     */
    public AccountInfoCommand(int cmd) {
        super(cmd);
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
        packer.putString(StringDecoder._se_v1("").intern(), this.userId);
        packer.putString(StringDecoder._se_v1("").intern(), this.sessionToken);
        packer.putString(StringDecoder._se_v1("").intern(), this.alias);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
        this.userId = packer.getString(StringDecoder._se_v1("").intern());
        this.sessionToken = packer.getString(StringDecoder._se_v1("").intern());
        this.alias = packer.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getAlias() {
        return this.alias;
    }
}
