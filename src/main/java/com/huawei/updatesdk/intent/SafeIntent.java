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

    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public int getInt(String str, int i) {
        if (!isValid()) {
            return i;
        }
        try {
            return this.intent.getIntExtra(str, i);
        } catch (Exception unused) {
            UpdateSdkLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return i;
        }
    }

    public String getAction() {
        if (!isValid()) {
            return "";
        }
        String action = this.intent.getAction();
        return action == null ? "" : action;
    }

    public String getString(String str) {
        if (!isValid()) {
            return "";
        }
        try {
            return this.intent.getStringExtra(str);
        } catch (Exception unused) {
            UpdateSdkLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return "";
        }
    }

    public boolean getBoolean(String str, boolean z) {
        if (!isValid()) {
            return z;
        }
        try {
            return this.intent.getBooleanExtra(str, z);
        } catch (Exception unused) {
            UpdateSdkLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return z;
        }
    }

    public long getLong(String str, int i) {
        if (!isValid()) {
            return (long) i;
        }
        try {
            return this.intent.getLongExtra(str, (long) i);
        } catch (Exception unused) {
            UpdateSdkLog.logError("", StringDecoder.decode("").intern());
            return (long) i;
        }
    }

    public Bundle getExtras() {
        if (!isValid()) {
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
