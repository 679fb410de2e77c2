/*
 * Settings for statistics uploads: encryption, app name, size limit, and an on/off flag and
 * interval for both event and metric uploads. ConfigBuilder collects optional choices, using -1 to
 * mean "not set", and build resolves each unset choice to a default in the private constructor.
 * The result is read-only in practice through its public fields.
 */
package com.xiaomi.cache.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.aq;

public final class StatsConfig {
    public boolean encryptEnabled;
    private String appName;
    public long maxSize;
    public boolean metricUploadEnabled;
    public long metricUploadInterval;
    public boolean eventUploadEnabled;
    public long eventUploadInterval;

    /**
     * Flag fields use -1 for unset, 0 for false and 1 for true; numeric fields use -1 for unset,
     * and appName uses null.
     */
    public static final class ConfigBuilder {
        public int encryptEnabledFlag = -1;
        public int eventUploadFlag = -1;
        public int metricUploadFlag = -1;

        public String appName = null;
        public long eventUploadInterval = -1;
        public long metricUploadInterval = -1;
        public long maxSize = -1;

        public ConfigBuilder setEncryptEnabled(boolean b) {
            encryptEnabledFlag = b ? 1 : 0;
            return this;
        }
        public ConfigBuilder setEventUploadEnabled(boolean b) {
            eventUploadFlag = b ? 1 : 0;
            return this;
        }
        public ConfigBuilder setMetricUploadEnabled(boolean b) {
            metricUploadFlag = b ? 1 : 0;
            return this;
        }

        /**
         * The byte passed along is ignored by the receiving constructor; it only selects the
         * public overload.
         */
        public StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }
    }

    private StatsConfig() {
        encryptEnabled = true;
        eventUploadEnabled = false;
        metricUploadEnabled = false;
        maxSize = 1048576L;
        eventUploadInterval = 86400L;
        metricUploadInterval = 86400L;
    }

    /**
     * The flags resolve differently: encryption is on unless its flag is exactly 0, so an unset
     * flag (-1) gives true, while each upload is on only when its flag is exactly 1, so unset
     * gives false. A numeric value is kept when it is greater than -1, so 0 is kept, but -1 or -5
     * both fall back to the default. An appName that is null or empty is replaced by
     * aq.a(context).
     */
    private StatsConfig(Context context, ConfigBuilder builder) {
        encryptEnabled = (builder.encryptEnabledFlag != 0);
        appName = !TextUtils.isEmpty(builder.appName) ? builder.appName : aq.a(context);
        maxSize = builder.maxSize > -1 ? builder.maxSize : 1048576L;
        eventUploadInterval = builder.eventUploadInterval > -1 ? builder.eventUploadInterval : 86400L;
        metricUploadInterval = builder.metricUploadInterval > -1 ? builder.metricUploadInterval : 86400L;
        eventUploadEnabled = (builder.eventUploadFlag != 0 && builder.eventUploadFlag == 1);
        metricUploadEnabled = (builder.metricUploadFlag != 0 && builder.metricUploadFlag == 1);
    }

    /**
     * The marker byte is ignored; all the work happens in the private constructor.
     */
    public StatsConfig(Context context, ConfigBuilder builder, byte marker) {
        this(context, builder);
    }

    /**
     * Labels between the values come from the decoder; appName is followed by a single quote and
     * the whole string ends with a closing brace.
     */
    public final String toString() {
        return new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(encryptEnabled)
                .append(StringDecoder._se_v1("").intern())
                .append(appName)
                .append('\'')
                .append(StringDecoder._se_v1("").intern())
                .append(maxSize)
                .append(StringDecoder._se_v1("").intern())
                .append(eventUploadEnabled)
                .append(StringDecoder._se_v1("").intern())
                .append(metricUploadEnabled)
                .append(StringDecoder._se_v1("").intern())
                .append(eventUploadInterval)
                .append(StringDecoder._se_v1("").intern())
                .append(metricUploadInterval)
                .append('}')
                .toString();
    }
}
