/*
 * Command 2016 that carries a limit and a remaining count after the SimpleCommand fields, exposed
 * through getters.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

final public class QuotaCommand extends SimpleCommand {
    /**
     * Both fields start at -1, and that is what write sends if read never ran.
     */
    private int limit = -1;
    private int remaining = -1;

    public QuotaCommand() {
        super(2016);
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
        packer.putInt(StringDecoder._se_v1("").intern(), this.limit);
        packer.putInt(StringDecoder._se_v1("").intern(), this.remaining);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
        // Here read passes 1, not -1, as the second getInt argument, so the reading side and the
        // field initialisers use different values.
        this.limit = packer.getInt(StringDecoder._se_v1("").intern(), 1);
        this.remaining = packer.getInt(StringDecoder._se_v1("").intern(), 1);
    }

    public final int getLimit() {
        return this.limit;
    }

    public final int getRemaining() {
        return this.remaining;
    }
}
