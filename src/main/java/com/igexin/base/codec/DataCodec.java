/*
 * Gzips a request body. If compression throws, the original bytes come back unchanged, so callers
 * cannot tell which form they got.
 */
package com.igexin.base.codec;

import com.igexin.base.core.util.IoUtils;

/** Encodes an HTTP request body (gzip). */
public final class DataCodec {
    private DataCodec() {
    }

    public static byte[] encode(byte[] data) {
        try {
            return IoUtils.compress(data);
        } catch (Exception e) {
            return data;
        }
    }
}
