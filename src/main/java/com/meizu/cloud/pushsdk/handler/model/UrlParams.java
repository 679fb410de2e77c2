/*
 * Carries four texts (content, title, subtitle and payload) and renders them as one parameter
 * string through ParamMap. Instances come from Builder, whose values pass through the
 * UrlParams(Builder) constructor, where null or empty ones become "", so a built instance never
 * holds null. The no-argument constructor instead leaves all four fields null.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.common.params.ParamMap;

public class UrlParams {
    private String content;
    private String title;
    private String subtitle;
    private String payload;

    public UrlParams() {
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    public UrlParams(Builder builder) {
        // Each builder field is read through a static accessor; TextUtils.isEmpty is true for both
        // null and "", so either case maps to "".
        this.content = TextUtils.isEmpty(Builder.getContent(builder)) ? "" : Builder.getContent(builder);
        this.title = TextUtils.isEmpty(Builder.getTitle(builder)) ? "" : Builder.getTitle(builder);
        this.subtitle = TextUtils.isEmpty(Builder.getSubtitle(builder)) ? "" : Builder.getSubtitle(builder);
        this.payload = TextUtils.isEmpty(Builder.getPayload(builder)) ? "" : Builder.getPayload(builder);
    }

    /**
     * Adds the four pairs in the order content, title, subtitle, payload under keys from
     * StringDecoder, and returns ParamMap's string form of them.
     */
    public String toParams() {
        ParamMap model = new ParamMap();
        final String contentKey = StringDecoder._se_v1("").intern();
        final String titleKey = StringDecoder._se_v1("").intern();
        final String subtitleKey = StringDecoder._se_v1("").intern();
        final String payloadKey = StringDecoder._se_v1("").intern();
        model.add(contentKey, content);
        model.add(titleKey, title);
        model.add(subtitleKey, subtitle);
        model.add(payloadKey, payload);
        return model.toString();
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * Setters return the builder for chaining; fields left unset stay null until build normalises
     * them.
     */
    public static class Builder {
        private String content;
        private String title;
        private String subtitle;
        private String payload;

        public Builder() {
        }

        /**
         * The UrlParams constructor reads the builder's private fields through these static
         * getters, which take the builder as an argument.
         */
        public static String getContent(Builder builder) {
            return builder.content;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }

        public static String getPayload(Builder builder) {
            return builder.payload;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public UrlParams build() {
            return new UrlParams(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }
    }
}
