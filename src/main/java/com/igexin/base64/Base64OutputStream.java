/*
 * Encodes bytes written to it as four characters per three bytes, taken from the lookup table
 * string, and writes them to the target stream. write() packs bytes into a 24-bit group and emits
 * it once three are held. close() emits a final partial group padded with '='. When max is
 * positive, the decoder's separator is written before a group whenever the current line already
 * holds exactly max characters.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {

    /////////////////// 内部属性

    /** 目标流 */
    private OutputStream out;
    /** 行长度 */
    private int max = 76;
    /** 当前编码组 */
    private int buffer = 0;
    /** 当前编码组的字节数 */
    private int count = 0;
    /** 当前行长度 */
    private int length = 0;

    //////////////////// 构造器

    private Base64OutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * A max of zero or less turns off separators.
     */
    public Base64OutputStream(OutputStream out, int length) {
        this.out = out;
        this.max = length;
    }

    ////////////////// 内部方法

    /**
     * 刷新当前编码组
     */
    public final void flushGroup() throws IOException {
        if (count > 0) {
            // 刷新编码组
            if (max > 0 && length == max) {
                // 已达行长度，换行
                out.write(StringDecoder._se_v1("").intern().getBytes());
                length = 0;
            }
            // 取出段值
            int n = buffer << 8 >>> 26;
            String table = StringDecoder._se_v1("").intern();
            char b1 = table.charAt(n);
            n = buffer << 14 >>> 26;
            char b2 = table.charAt(n);
            // Holding one byte gives two '=' and holding two bytes gives one.
            char b3 = (count < 2) ? '=' : table.charAt(buffer << 20 >>> 26);
            char b4 = (count < 3) ? '=' : table.charAt(buffer << 26 >>> 26);
            out.write(b1);
            out.write(b2);
            out.write(b3);
            out.write(b4);

            // The line length grows by 4 per group, so with max 76 a separator comes after every
            // 19 groups.
            length += 4;
            buffer = 0;
            count = 0;
        }
    }

    ///////////////////// 父类方法实现

    @Override
    public final void close() throws IOException {
        // 刷新缓冲区
        flushGroup();
        out.close();
    }

    @Override
    public final void write(int oneByte) throws IOException {
        // 入缓
        buffer |= (oneByte & 0xff) << 16 - count * 8;
        count++;

        if (count == 3) {
            flushGroup();
        }
    }
}
