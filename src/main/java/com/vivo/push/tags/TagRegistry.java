/*
 * Keeps one process-wide list of string tags, reached through getInstance, which returns the
 * instance built by the nested Holder class. getTags hands out a copy, so edits to the returned
 * list leave the registry's list unchanged, and hasTags reports whether that list has any element.
 */
package com.vivo.push.tags;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public final class TagRegistry {
    private static String[] presetValues = {StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern()};
    private ArrayList<String> tags = null;

    private TagRegistry() {
        this.tags = new ArrayList();
    }

    /**
     * The byte argument is ignored; the call runs the private constructor that creates the empty
     * list.
     */
    public TagRegistry(byte marker) {
        this();
    }

    public static TagRegistry getInstance() {
        return Holder.getInstance();
    }

    /**
     * A new ArrayList is built on each call, so callers may change the result freely.
     */
    public final ArrayList<String> getTags() {
        return new ArrayList(this.tags);
    }

    public final boolean hasTags() {
        ArrayList arrayList = this.tags;
        return (arrayList == null || arrayList.size() == 0) ? false : true;
    }

    /**
     * The instance is created when Holder is first initialized, which the JVM does under its
     * class-initialization lock, so getInstance needs no extra locking.
     */
    public static final class Holder {
        private static TagRegistry instance = new TagRegistry((byte) 0);

        public static TagRegistry getInstance() {
            return instance;
        }
    }
}
