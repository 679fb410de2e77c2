/*
 * Collects tracker events in a shared buffer and hands sending to the subclass's flush. add
 * appends an event under the emitter's lock and calls flush once the buffer holds at least the
 * BufferOption group size; for example, DEFAULT_GROUP flushes on the tenth event. The Builder sets
 * the defaults: tick 5, groups of 10, sendLimit 250, emptyLimit 5, and no callback or client.
 */
package com.meizu.cloud.pushsdk.client.emitter;

import android.content.Context;

import com.meizu.cloud.pushsdk.networking.http.NetworkClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Buffers tracker events and sends them to the collector in groups. */
public abstract class Emitter {
    protected final String uri;
    protected final Context context;
    protected final RequestCallback callback;
    protected final NetworkClient client;
    protected final int tick;
    protected final BufferOption option;
    protected final int sendLimit;
    protected final int emptyLimit;
    /**
     * Guarded by the emitter's own lock; any code that reads or changes it must synchronize on the
     * emitter.
     */
    protected final List<Map<String, String>> buffer = new ArrayList<>();

    protected Emitter(Builder builder) {
        this.uri = builder.uri;
        this.context = builder.context;
        this.callback = builder.callback;
        this.client = builder.client;
        this.tick = builder.tick;
        this.option = builder.option;
        this.sendLimit = builder.sendLimit;
        this.emptyLimit = builder.emptyLimit;
    }

    public synchronized void add(Map<String, String> event) {
        buffer.add(event);
        // The check is >= rather than ==, so when the buffer already holds more than a group,
        // every add calls flush again.
        if (buffer.size() >= option.getSize()) {
            // Called while holding the lock; a synchronized flush re-enters it on the same thread.
            flush();
        }
    }

    /** Sends the buffered events, at most sendLimit per request. */
    public abstract void flush();

    public static class Builder {
        final String uri;
        final Context context;
        RequestCallback callback;
        NetworkClient client;
        int tick = 5;
        BufferOption option = BufferOption.DEFAULT_GROUP;
        int sendLimit = 250;
        int emptyLimit = 5;

        /**
         * emitterClass is not stored; only the uri and the context are kept from the arguments.
         */
        public Builder(String uri, Context context, Class<? extends Emitter> emitterClass) {
            this.uri = uri;
            this.context = context;
        }

        public Builder callback(RequestCallback callback) { this.callback = callback; return this; }
        public Builder client(NetworkClient client) { this.client = client; return this; }
        public Builder tick(int tick) { this.tick = tick; return this; }
        public Builder option(BufferOption option) { this.option = option; return this; }
        public Builder sendLimit(int sendLimit) { this.sendLimit = sendLimit; return this; }
        public Builder emptyLimit(int emptyLimit) { this.emptyLimit = emptyLimit; return this; }
    }
}
