/*
 * Collects device and app facts that Tracker merges into every event. The builder optionally takes
 * a context. The constructor fills an ordered map with the brand, model and OS release, plus the
 * package name when a context was given.
 */
package com.meizu.cloud.pushsdk.client.tracker;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/** Who the events are about: device and app facts added to each event. */
public class Subject {
    /**
     * getValues returns this map itself, so a caller's changes to it appear in every later event.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    Subject(Builder builder) {
        values.put("brand", Build.BRAND);
        values.put("model", Build.MODEL);
        values.put("os", Build.VERSION.RELEASE);
        // Without a context there is no "package" key at all.
        if (builder.context != null) values.put("package", builder.context.getPackageName());
    }

    public Map<String, String> getValues() {
        return values;
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Subject build() {
            return new Subject(this);
        }
    }
}
