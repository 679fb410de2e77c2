/*
 * Holds the credentials, hosts, channel, tag, cache time and listener supplied to the
 * cloud-control setup. Instances are built through the nested Builder, whose build copies its
 * fields into the private constructor, and can be sent across processes as a Parcelable. The
 * Builder starts with a default apiHost and a cache time of twelve hours. writeToParcel and the
 * Parcel constructor must use the same field order, since a Parcel is read back by position. The
 * listener is never written, so an instance rebuilt from a Parcel has a null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

/**
 * sdk 初始化配置
 */
public class SdkConfig implements Parcelable {

    /**
     * 配置名称
     */
    public static final String CONFIG_NAME = "sdkconfig";

    private String appId;
    private String appKey;
    private String secret;
    private String apiHost;
    private String backupHost;
    private String channel;
    private String tag;
    private long cacheTimeMillis;
    /**
     * Kept in memory only; excluded from the parcel.
     */
    private ConfigListener listener;

    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.secret = builder.secret;
        this.apiHost = builder.apiHost;
        this.backupHost = builder.backupHost;
        this.channel = builder.channel;
        this.cacheTimeMillis = builder.cacheTimeMillis;
        this.listener = builder.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    public String getChannel() {
        return tag;
    }

    public void setChannel(String channel) {
        this.tag = channel;
    }

    public String getTag() {
        return channel;
    }

    public void setTag(String tag) {
        this.channel = tag;
    }

    public long getCacheTimeMillis() {
        return cacheTimeMillis;
    }

    public void setCacheTimeMillis(long cacheTimeMillis) {
        this.cacheTimeMillis = cacheTimeMillis;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is appId, appKey, secret, channel, backupHost, tag, apiHost, then
        // cacheTimeMillis; adding or moving a field needs the same change in SdkConfig(Parcel).
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.secret);
        dest.writeString(this.channel);
        dest.writeString(this.backupHost);
        dest.writeString(this.tag);
        dest.writeString(this.apiHost);
        dest.writeLong(this.cacheTimeMillis);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; listener is left null.
     */
    public SdkConfig(Parcel in) {
        this.appId = in.readString();
        this.appKey = in.readString();
        this.secret = in.readString();
        this.channel = in.readString();
        this.backupHost = in.readString();
        this.tag = in.readString();
        this.apiHost = in.readString();
        this.cacheTimeMillis = in.readLong();
    }

    /**
     * Android looks up this field by name to recreate instances; newArray supports typed arrays of
     * parcelled configs.
     */
    public static final Parcelable.Creator<SdkConfig> CREATOR = new Parcelable.Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    public static class Builder {

        private String appId;
        private String appKey;
        private String secret;
        /**
         * Starts from a decoded constant and is replaced only if withApiHost is called.
         */
        private String apiHost = StringDecoder._se_v1("").intern();
        private String backupHost;
        private String channel;
        /**
         * Default of 12 hours: 1000 × 60 × 60 = 3,600,000 ms, times 12 gives 43,200,000 ms; the
         * trailing 12L makes the last multiplication long.
         */
        private long cacheTimeMillis = 1000 * 60 * 60 * 12L;
        private ConfigListener listener;

        public Builder() {
        }

        /**
         * Each with* method stores one value and returns this, so calls can be chained before
         * build.
         */
        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder withBackupHost(String backupHost) {
            this.backupHost = backupHost;
            return this;
        }

        public Builder withApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        public Builder withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder withCacheTimeMillis(long cacheTimeMillis) {
            this.cacheTimeMillis = cacheTimeMillis;
            return this;
        }

        public Builder withListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates a new SdkConfig on every call, so the builder can be reused; later changes to
         * the builder do not alter configs already built.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
