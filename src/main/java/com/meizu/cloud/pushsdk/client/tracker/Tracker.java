/*
 * Turns event maps into full events and passes them to an emitter. The Builder takes the emitter,
 * namespace, app id and context, with defaults of LogLevel.OFF, base64 true and threadCount 2.
 * track copies the event, adds the namespace, the app id and the subject's values, and gives the
 * result to emitter.add, which may flush once a group fills. resume calls flush directly, whatever
 * the buffer size.
 */
package com.meizu.cloud.pushsdk.client.tracker;

import android.content.Context;

import com.meizu.cloud.pushsdk.client.emitter.Emitter;
import com.meizu.cloud.pushsdk.client.utils.LogLevel;

import java.util.LinkedHashMap;
import java.util.Map;

/** Records events (with the subject's facts) and hands them to its emitter. */
public abstract class Tracker {
    protected final Emitter emitter;
    protected final String namespace;
    protected final String appId;
    protected final Context context;
    protected final LogLevel level;
    protected final boolean base64;
    protected final int threadCount;
    /**
     * Not final: setSubject can swap it, and a null subject means no device facts are added.
     */
    protected Subject subject;

    protected Tracker(Builder builder) {
        this.emitter = builder.emitter;
        this.namespace = builder.namespace;
        this.appId = builder.appId;
        this.context = builder.context;
        this.level = builder.level;
        this.base64 = builder.base64;
        this.threadCount = builder.threadCount;
        this.subject = builder.subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /** Adds the event, with namespace, app id and subject facts, to the emitter's buffer. */
    public void track(Map<String, String> event) {
        // Copied so the caller's map is never changed.
        Map<String, String> full = new LinkedHashMap<>(event);
        // These two keys replace any "namespace" or "appId" the event already had.
        full.put("namespace", namespace);
        full.put("appId", appId);
        // Subject values are added last and win any key clash; for example, an event's own "model"
        // is replaced by Build.MODEL.
        if (subject != null) full.putAll(subject.getValues());
        // The emitter is not checked, so a tracker built with a null emitter throws here.
        emitter.add(full);
    }

    /** Sends what is buffered (called when the network is back). */
    public void resume() {
        emitter.flush();
    }

    public static class Builder {
        final Emitter emitter;
        final String namespace;
        final String appId;
        final Context context;
        LogLevel level = LogLevel.OFF;
        boolean base64 = true;
        Subject subject;
        int threadCount = 2;

        /**
         * trackerClass is not stored; only the first four arguments are kept.
         */
        public Builder(Emitter emitter, String namespace, String appId, Context context, Class<? extends Tracker> trackerClass) {
            this.emitter = emitter;
            this.namespace = namespace;
            this.appId = appId;
            this.context = context;
        }

        public Builder level(LogLevel level) { this.level = level; return this; }
        public Builder base64(boolean base64) { this.base64 = base64; return this; }
        public Builder subject(Subject subject) { this.subject = subject; return this; }
        public Builder threadCount(int threadCount) { this.threadCount = threadCount; return this; }
    }
}
