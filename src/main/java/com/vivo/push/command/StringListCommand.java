/*
 * Packs a list of strings with the base command's package fields, as command 2002 or 2003
 * depending on turnOnPush.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

import java.util.ArrayList;

final public class StringListCommand extends BaseCommand {
    private ArrayList<String> stringList;

    public StringListCommand(boolean turnOnPush, String pkgName, ArrayList<String> stringList) {
        super(turnOnPush ? 2002 : 2003, pkgName);
        // The caller's list is kept by reference, not copied, so any change made to it before
        // write is what gets packed.
        this.stringList = stringList;
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
        packer.putStringArrayList(StringDecoder._se_v1("").intern(), this.stringList);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
        this.stringList = packer.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(describe()).toString();
    }
}
