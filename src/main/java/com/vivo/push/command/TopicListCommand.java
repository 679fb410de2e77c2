/*
 * Command 8 that holds a topic list after the SimpleCommand fields; only read fills the list,
 * because the class has no setter.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

import java.util.ArrayList;

final public class TopicListCommand extends SimpleCommand {
    private ArrayList<String> topics;

    public TopicListCommand() {
        super(8);
    }

    @Override
    public final void write(PushPacker packer) {
        super.write(packer);
        packer.putStringArrayList(StringDecoder._se_v1("").intern(), this.topics);
    }

    @Override
    public final void read(PushPacker packer) {
        super.read(packer);
        this.topics = packer.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns the internal list itself, so a caller's edits change what a later write packs; it is
     * null before read.
     */
    public final ArrayList<String> getTopics() {
        return topics;
    }
}
