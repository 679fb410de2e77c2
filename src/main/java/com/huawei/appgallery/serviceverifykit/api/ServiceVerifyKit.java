package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RuleResult;
import unnamed.VerifierConfig;

/**
 * Finds the verified app that handles an intent: the components for it are checked by {@link VerifierConfig}
 * (signing certificate allow-list or signed meta-data) and the best one's package is chosen.
 */
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    /** A meta-data rule: key {@code a()} must have value {@code b()}. */
    public static final class b {
        private final String key;
        private final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    /**
     * The best result: manufacturer match first, then a listed package, then more matching rules, then priority.
     * Null for none.
     */
    public static RuleResult choose(List<RuleResult> results) {
        RuleResult best = null;
        if (results == null) {
            return null;
        }
        for (RuleResult r : results) {
            if (r != null && (best == null || r.compareTo(best) > 0)) {
                best = r;
            }
        }
        return best;
    }

    public static final class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST, SERVICE
        }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private final List<String> listed = new ArrayList<>();
        private final List<b> rules = new ArrayList<>();
        private final Map<String, String[]> allowedSignatures = new HashMap<>();
        private final Map<String, Integer> priorities = new HashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        /** Packages preferred when verified. */
        public Builder d(List<String> packages) {
            listed.addAll(packages);
            return this;
        }

        /** A meta-data rule scored for each candidate. */
        public Builder a(String key, String value) {
            rules.add(new b(key, value));
            return this;
        }

        /** Allow-lists a package by the hex digests of its signing certificate, with its base priority. */
        public Builder allow(String packageName, int priority, String... digests) {
            allowedSignatures.put(packageName, digests);
            priorities.put(packageName, priority);
            return this;
        }

        /** The chosen package, or null when no candidate is verified. */
        public String b() {
            VerifierConfig config = new VerifierConfig(context);
            config.configure(intent == null ? null : intent.getAction(), "", "", "", "", allowedSignatures, priorities,
                    0, listed, rules, 2, "", null, intent, componentType);
            RuleResult best = choose(config.findServices());
            return best == null ? null : best.getPackageName();
        }
    }
}
