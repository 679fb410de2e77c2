/*
 * Keeps one process-wide queue of 65536-byte arrays. acquire reuses a queued array, or allocates
 * one when the queue is empty, and recycle puts an array back; both lock the same queue.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.Logger2;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final int DEFAULT_BUFFER_SIZE = 65536;
    private static final BufferPool instance = new BufferPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return instance;
    }

    public void recycle(byte[] buffer) {
        // Arrays of any other length are ignored, so acquire only ever returns 65536-byte arrays.
        if (buffer.length == DEFAULT_BUFFER_SIZE) {
            synchronized (this.buffers) {
                // Once 32 arrays are pooled, further ones are not stored and are left to the
                // garbage collector.
                if (this.buffers.size() < 32 && !this.buffers.offer(buffer)) {
                    Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    public byte[] acquire() {
        byte[] buffer;
        synchronized (this.buffers) {
            buffer = this.buffers.poll();
        }
        return buffer == null ? new byte[DEFAULT_BUFFER_SIZE] : buffer;
    }
}
