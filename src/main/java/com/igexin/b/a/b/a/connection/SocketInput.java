/*
 * Wraps a byte stream in a buffer so callers can pull exact-length blocks from a socket or any
 * InputStream. readFully loops over partial reads until the caller's array is full and throws
 * IOException if a read returns end of stream or zero bytes first. The private helpers offer
 * single-byte, ranged and plain reads and close.
 */
package com.igexin.b.a.b.a.connection;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketInput {

    private final BufferedInputStream input;

    public SocketInput(InputStream inputStream) {
        this.input = new BufferedInputStream(inputStream);
    }

    private SocketInput(Socket socket) throws IOException {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.input.read();
    }

    private int read(byte[] buffer, int offset, int length) throws IOException {
        int count = 0;
        int total = 0;
        // The loop ends when the requested length is reached or a read returns 0 or -1.
        while (total < length && (count = this.input.read(buffer, offset + total, length - total)) > 0) {
            total += count;
        }
        return count;
    }

    private int readInto(byte[] buffer) throws IOException {
        return this.input.read(buffer);
    }

    private void close() throws IOException {
        this.input.close();
    }

    // Fills the whole buffer, failing if the stream ends first.
    public final int readFully(byte[] buffer) throws IOException {
        int length = buffer.length;
        int count = 0;
        int total = 0;
        // Example: a 10-byte buffer answered by reads of 4 then 6 bytes fills positions 0–3, then
        // 4–9, and leaves the loop with total 10.
        while (total < length) {
            count = this.input.read(buffer, total, length - total);
            if (count <= 0) {
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            total += count;
        }
        return count;
    }
}
