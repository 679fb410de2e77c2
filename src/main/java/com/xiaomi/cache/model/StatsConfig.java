package com.xiaomi.cache.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.aq;

public final class StatsConfig {
    public boolean enabled;
    private String appName;
    public long maxSize;
    public boolean mobileOnly;
    public long retryInterval;
    public boolean wifiOnly;
    public long uploadInterval;

    public static final class ConfigBuilder {
        public int enabledFlag = -1;
        public int wifiOnlyFlag = -1;
        public int mobileOnlyFlag = -1;

        public String appName = null;
        public long uploadInterval = -1;
        public long retryInterval = -1;
        public long maxSize = -1;

        public ConfigBuilder setEnabled(boolean b) {
            enabledFlag = b ? 1 : 0;
            return this;
        }
        public ConfigBuilder setWifiOnly(boolean b) {
            wifiOnlyFlag = b ? 1 : 0;
            return this;
        }
        public ConfigBuilder setMobileOnly(boolean b) {
            mobileOnlyFlag = b ? 1 : 0;
            return this;
        }

        public StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }
    }

    private StatsConfig() {
        enabled = true;
        wifiOnly = false;
        mobileOnly = false;
        maxSize = 1048576L;
        uploadInterval = 86400L;
        retryInterval = 86400L;
    }

    private StatsConfig(Context context, ConfigBuilder builder) {
        enabled = (builder.enabledFlag != 0);
        appName = !TextUtils.isEmpty(builder.appName) ? builder.appName : aq.a(context);
        maxSize = builder.maxSize > -1 ? builder.maxSize : 1048576L;
        uploadInterval = builder.uploadInterval > -1 ? builder.uploadInterval : 86400L;
        retryInterval = builder.retryInterval > -1 ? builder.retryInterval : 86400L;
        wifiOnly = (builder.wifiOnlyFlag != 0 && builder.wifiOnlyFlag == 1);
        mobileOnly = (builder.mobileOnlyFlag != 0 && builder.mobileOnlyFlag == 1);
    }

    public StatsConfig(Context context, ConfigBuilder builder, byte marker) {
        this(context, builder);
    }

    public final String toString() {
        return new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(enabled)
                .append(StringDecoder._se_v1("").intern())
                .append(appName)
                .append('\'')
                .append(StringDecoder._se_v1("").intern())
                .append(maxSize)
                .append(StringDecoder._se_v1("").intern())
                .append(wifiOnly)
                .append(StringDecoder._se_v1("").intern())
                .append(mobileOnly)
                .append(StringDecoder._se_v1("").intern())
                .append(uploadInterval)
                .append(StringDecoder._se_v1("").intern())
                .append(retryInterval)
                .append('}')
                .toString();
    }
}
