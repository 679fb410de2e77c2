/*
 * Keeps a status code and a fully read body in memory; a null byte array gives a null body.
 */
package com.meizu.cloud.pushsdk.networking.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** An HTTP response held in memory: status code and body. */
public class Response {
    private final int code;
    private final Body body;

    public Response(int code, byte[] bytes) {
        this.code = code;
        this.body = bytes == null ? null : new Body(bytes);
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final byte[] bytes;
        /**
         * Made once at construction and shared by every source() call, so once read it stays at
         * its end.
         */
        private final InputStream source;

        Body(byte[] bytes) {
            this.bytes = bytes;
            this.source = new ByteArrayInputStream(bytes);
        }

        public InputStream source() {
            return source;
        }

        public InputStream byteStream() {
            // Returns a fresh stream on each call, starting at the first byte.
            return new ByteArrayInputStream(bytes);
        }

        public String string() {
            // Decodes the bytes as UTF-8 on every call.
            return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
