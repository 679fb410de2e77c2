/*
 * Wraps a possibly null Intent so callers can read its action and extras without null checks or
 * runtime failures. Each getter first tests isValid, and a null intent yields the caller's
 * default, an empty string or a null bundle. Exceptions thrown while reading extras are logged and
 * turned into the same fallback.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateSdkLog;

public final class SafeIntent {
    private Intent intent;

    private SafeIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The intent is stored as given, including null, and getIntent returns that same reference.
     */
    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public int getInt(String key, int defaultValue) {
        if (!isValid()) {
            return defaultValue;
        }
        try {
            return this.intent.getIntExtra(key, defaultValue);
        } catch (Exception unused) {
            UpdateSdkLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    public String getAction() {
        if (!isValid()) {
            return "";
        }
        String action = this.intent.getAction();
        // A null action is mapped to an empty string, so this getter never returns null.
        return action == null ? "" : action;
    }

    public String getString(String key) {
        if (!isValid()) {
            return "";
        }
        try {
            // When the key is absent, the platform returns null here rather than the empty
            // fallback.
            return this.intent.getStringExtra(key);
        } catch (Exception unused) {
            UpdateSdkLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return "";
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (!isValid()) {
            return defaultValue;
        }
        try {
            return this.intent.getBooleanExtra(key, defaultValue);
        } catch (Exception unused) {
            UpdateSdkLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    /**
     * The int default is widened to long, both for the null-intent case and as the fallback passed
     * to getLongExtra.
     */
    public long getLong(String key, int defaultValue) {
        if (!isValid()) {
            return defaultValue;
        }
        try {
            return this.intent.getLongExtra(key, defaultValue);
        } catch (Exception unused) {
            UpdateSdkLog.logError("", StringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    public Bundle getExtras() {
        if (!isValid()) {
            // Unlike the other getters, a null intent gives null here rather than a default.
            return null;
        }
        return this.intent.getExtras();
    }

    public Intent getIntent() {
        return this.intent;
    }

    public boolean isValid() {
        return this.intent != null;
    }
}
