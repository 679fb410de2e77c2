/*
 * Adds app key, app token, registration id and alias strings to the base command's package fields,
 * and picks command 2006 or 2007 from a boolean. write and read call the superclass first, so the
 * base fields are packed before these.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

final public class ClientInfoCommand extends BaseCommand {
    private String appKey;
    private String appToken;
    private String regId;
    private String alias;
    private boolean enabled = false;

    /**
     * true selects 2006 and false selects 2007; the package name goes to BaseCommand unchanged.
     */
    public ClientInfoCommand(boolean turnOn, String pkgName) {
        super(turnOn ? 2006 : 2007, pkgName);
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
        packer.putString(StringDecoder._se_v1("").intern(), this.appKey);
        packer.putLong(StringDecoder._se_v1("").intern(), 323L);
        packer.putString(StringDecoder._se_v1("").intern(), this.regId);
        packer.putString(StringDecoder._se_v1("").intern(), this.appToken);
        packer.putString(StringDecoder._se_v1("").intern(), this.alias);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
        this.appKey = packer.getString(StringDecoder._se_v1("").intern());
        this.regId = packer.getString(StringDecoder._se_v1("").intern());
        this.appToken = packer.getString(StringDecoder._se_v1("").intern());
        this.alias = packer.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(describe()).toString();
    }

    /**
     * After either clear, the next write hands null to the packer for that key, so the value is
     * not carried unless read sets it again.
     */
    public final void clearRegId() {
        this.regId = null;
    }

    public final void clearAppToken() {
        this.appToken = null;
    }
}
