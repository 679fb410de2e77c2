package com.getui.gtc.dim;

/** Asks {@link DimManager} for one device value by its key. */
public final class DimRequest {

    public final String key;
    public final boolean useExpiredCacheForReserve;

    private DimRequest(Builder b) {
        key = b.key;
        useExpiredCacheForReserve = b.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /** When a fresh read gives nothing, answer with the cached value even if it has expired. */
        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
