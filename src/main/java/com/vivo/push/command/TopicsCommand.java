/*
 * Packs two string lists, tags and topics, after the SimpleCommand fields, for whatever command
 * type the caller passes to the constructor. Both lists start as null and are filled only by
 * onRestore. The getters return the stored lists themselves.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

import java.util.ArrayList;
import java.util.List;

public final class TopicsCommand extends SimpleCommand {
    private ArrayList<String> topics = null;
    private ArrayList<String> tags = null;

    public TopicsCommand(int i) {
        super(i);
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final void onSave(PushPacker packer) {
        super.onSave(packer);
        // Tags are written before topics, and onRestore reads them back in the same order.
        packer.putStringArrayList(StringDecoder.decode("").intern(), this.tags);
        packer.putStringArrayList(StringDecoder.decode("").intern(), this.topics);
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    @Override // com.vivo.push.command.SimpleCommand
    public final void onRestore(PushPacker packer) {
        super.onRestore(packer);
        this.tags = packer.getStringArrayList(StringDecoder.decode("").intern());
        this.topics = packer.getStringArrayList(StringDecoder.decode("").intern());
    }

    public final List<String> getTopics() {
        return this.topics;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
