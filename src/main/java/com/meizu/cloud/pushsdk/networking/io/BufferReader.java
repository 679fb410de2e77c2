/*
 * Wraps a stream and drains it into one byte array, reading 4 KB at a time.
 */
package com.meizu.cloud.pushsdk.networking.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole stream into memory. */
public class BufferReader {
    private final InputStream source;

    private BufferReader(InputStream source) {
        this.source = source;
    }

    public static BufferReader buffer(InputStream source) {
        return new BufferReader(source);
    }

    /**
     * Blocks until the stream ends. The stream is not closed here, so closing it remains with
     * whoever opened it.
     */
    public byte[] readByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = source.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
