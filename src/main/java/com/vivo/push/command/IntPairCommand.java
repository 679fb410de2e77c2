/*
 * Command 12 that carries a result code and a sub-code after the SimpleCommand fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

final public class IntPairCommand extends SimpleCommand {
    /**
     * Both fields start at -1, which is also what read passes to getInt next to each key on a
     * fresh instance.
     */
    private int resultCode = -1;
    private int resultSubCode = -1;

    public IntPairCommand() {
        super(12);
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
        packer.putInt(StringDecoder._se_v1("").intern(), this.resultCode);
        packer.putInt(StringDecoder._se_v1("").intern(), this.resultSubCode);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
        // Each field's current value is handed to getInt with its key, so if the command is read
        // twice, the second call receives the result of the first read.
        this.resultCode = packer.getInt(StringDecoder._se_v1("").intern(), this.resultCode);
        this.resultSubCode = packer.getInt(StringDecoder._se_v1("").intern(), this.resultSubCode);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final int getResultSubCode() {
        return this.resultSubCode;
    }
}
