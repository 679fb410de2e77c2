/*
 * Holds facts about a file copied into the cache in public final fields, filled through its
 * Builder: each setter stores one value and returns the builder for chaining, and build copies the
 * current values into a new CacheResult. Unset fields stay null, and size stays 0.
 */
package unnamed;

import android.net.Uri;

/** A file copied into the cache: its path, name, URI, size and (optionally) its bytes. */
public final class CacheResult {
    public final String path;
    public final String name;
    public final Uri uri;
    public final long size;
    /**
     * The array is kept as given, not copied.
     */
    public final byte[] bytes;

    CacheResult(Builder b) {
        this.path = b.path;
        this.name = b.name;
        this.uri = b.uri;
        this.size = b.size;
        this.bytes = b.bytes;
    }

    public static final class Builder {
        private String path;
        private String name;
        private Uri uri;
        private long size;
        private byte[] bytes;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Each call makes a new result, so one builder can produce several.
         */
        public CacheResult build() {
            return new CacheResult(this);
        }
    }
}
