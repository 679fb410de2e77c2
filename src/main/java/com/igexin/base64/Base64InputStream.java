/*
 * Decodes a character stream into bytes by collecting four accepted characters at a time, skipping
 * CR and LF, and turning each group into up to three bytes that read() hands out one per call. A
 * character is accepted if it occurs in the lookup table string or is '='. IOException is raised
 * for any other character, for input that ends partway through a group, for a '=' followed by a
 * non-'=', and for data after a padded group. The decoding step sets buffer and eof, and read()
 * moves bufferPos through the buffer.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {

    /////////////////// 内部属性

    /** 来源流 */
    private InputStream source;
    /** 解码后的缓冲区 */
    private int[] buffer;
    /** 缓冲区当前位置 */
    private int bufferPos = 0;
    /** 是否已到达源流尾部 */
    private boolean eof = false;

    //////////////////// 构造器

    public Base64InputStream(InputStream source) {
        // Nothing is read from the source until the first read().
        this.source = source;
    }

    /**
     * Fills buffer with the next group using the same steps that read() runs inline. It does not
     * touch bufferPos, so the caller has to reset it before reading the new buffer.
     */
    private void decodeChunk() throws IOException {
        char[] c = new char[4];
        int i, n, bits;
        String message;
        String table;
        for (i = 0; ; ) {
            n = source.read();
            message = StringDecoder._se_v1("").intern();
            // End of input with no pending characters is a clean end: an empty buffer plus eof.
            // End of input with one to three pending characters is an error.
            if (n == -1) {
                if (i != 0) {
                    throw new IOException(message);
                } else {
                    buffer = new int[0];
                    eof = true;
                    return;
                }
            }
            char temp = (char) n;
            table = StringDecoder._se_v1("").intern();
            // '=' is accepted at any position here, and its placement is checked after all four
            // characters are collected.
            if (table.indexOf(temp) != -1 || temp == '=') {
                // 是有效字符
                c[i++] = temp;
                if (i == 4) {
                    break;
                }
            } else if (temp == '\r' || temp == '\n') {
                // 回车换行符
                continue;
            } else {
                // 无效字符
                throw new IOException(message);
            }
        }
        // Once a '=' has been seen, any later non-'=' fails. So "ab=c" is rejected, while "ab=="
        // and "abc=" pass.
        boolean paddingSeen = false;
        for (i = 0; i < 4; i++) {
            if (c[i] != '=') {
                if (paddingSeen) {
                    throw new IOException(message);
                }
                continue;
            }
            if (!paddingSeen) {
                paddingSeen = true;
            }
        }
        // A padded group must be the last one, so only CR or LF may follow it before end of input.
        // Two '=' leave one byte and one '=' leaves two.
        if (c[3] == '=') {
            do {
                n = source.read();
            } while (n == '\r' || n == '\n');
            if (n != -1) {
                throw new IOException(message);
            }
            eof = true;
            n = (c[2] == '=') ? 1 : 2;
        } else {
            n = 3;
        }
        // Each character's table index fills 6 bits, with the first character highest. For
        // example, indices 1, 2, 3 and 4 give (1<<18)|(2<<12)|(3<<6)|4 = 270532. A '=' contributes
        // zero bits.
        for (i = 0, bits = 0; i < 4; i++) {
            if (c[i] != '=') {
                bits |= table.indexOf(c[i]) << 6 * (3 - i);
            }
        }
        buffer = new int[n];
        // Bytes come from the top of the 24 bits down, so 270532 yields 4, 32 and 196. When n is 1
        // or 2, the low bits left by padding are dropped.
        for (i = 0; i < n; i++) {
            buffer[i] = (bits >>> 8 * (2 - i)) & 0xff;
        }
    }

    ///////////////////// 父类方法实现

    @Override
    public final void close() throws IOException {
        source.close();
    }

    @Override
    public final int read() throws IOException {
        // A new group is decoded only when no buffer exists or every byte of the current one has
        // been returned. So bytes of a padded final group are still delivered after eof has been
        // set.
        if (buffer == null || bufferPos == buffer.length) {
            if (eof) {
                return -1;
            }

            // 源开始解码
            char[] c = new char[4];
            int i, n, bits;
            String message;
            String table;
            for (i = 0; ; ) {
                n = source.read();
                // The same message is used for every IOException raised while decoding this group.
                message = StringDecoder._se_v1("").intern();
                if (n == -1) {
                    if (i != 0) {
                        throw new IOException(message);
                    } else {
                        // The empty buffer is turned into -1 after the loop.
                        buffer = new int[0];
                        eof = true;
                        break;
                    }
                }
                char temp = (char) n;
                table = StringDecoder._se_v1("").intern();
                if (table.indexOf(temp) != -1 || temp == '=') {
                    // 是有效字符
                    c[i++] = temp;
                    // Keeps reading until four accepted characters are held. CR and LF are skipped
                    // without being counted.
                    if (i != 4) {
                        continue;
                    }
                } else if (temp == '\r' || temp == '\n') {
                    // 回车换行符
                    continue;
                } else {
                    // 无效字符
                    throw new IOException(message);
                }
                boolean paddingSeen = false;
                for (i = 0; i < 4; i++) {
                    if (c[i] != '=') {
                        if (paddingSeen) {
                            throw new IOException(message);
                        }
                        continue;
                    }
                    if (!paddingSeen) {
                        paddingSeen = true;
                    }
                }
                if (c[3] == '=') {
                    do {
                        n = source.read();
                    } while (n == '\r' || n == '\n');
                    if (n != -1) {
                        throw new IOException(message);
                    }
                    eof = true;
                    n = (c[2] == '=') ? 1 : 2;
                } else {
                    n = 3;
                }
                for (i = 0, bits = 0; i < 4; i++) {
                    if (c[i] != '=') {
                        bits |= table.indexOf(c[i]) << 6 * (3 - i);
                    }
                }
                buffer = new int[n];
                for (i = 0; i < n; i++) {
                    buffer[i] = (bits >>> 8 * (2 - i)) & 0xff;
                }
                // The for loop only gathers one group, and this break leaves it once the buffer is
                // filled.
                break;
            }
            // Setting buffer to null sends the next call into the eof branch, so it returns -1
            // without touching the source.
            if (buffer.length == 0) {
                buffer = null;
                return -1;
            }
            bufferPos = 0;
        }
        // Values are 0 to 255 because of the 0xff mask, so -1 can only mean end of stream.
        return buffer[bufferPos++];
    }
}
