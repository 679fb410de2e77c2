package com.heytap.mcssdk.a;

import apkmanager.stringen.v1.StringDecoder;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.StringUtils;

/**
 * 按固定长度单元进行编解码的基类，支持分行输出与 '=' 填充。
 */
public abstract class b implements BinaryDecoder, BinaryEncoder
{
    public static final int b_3 = 76;
    public static final byte e = (byte) '=';
    public static final int d = (1 << 8) - 1;
    public static final int c = 64;

    private static final int RESIZE_FACTOR = 2;
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /** 每个编码单元的原始字节数 */
    private final int unitBytes;
    /** 每个编码单元编码后的长度 */
    private final int unitEncodedSize;

    /** 分行长度，0 表示不分行 */
    public final int g;
    /** 行分隔符长度 */
    private final int lineSeparatorSize;
    /** 填充字节 */
    public final byte f;

    public int k;
    public int l;
    /** 是否已到达输入结尾 */
    public boolean j;
    /** 读取位置 */
    private int readPos;
    /** 缓冲区 */
    public byte[] h;
    /** 写入位置 */
    public int i;

    /**
     * @param unitBytes 单元字节数
     * @param unitEncodedSize 单元编码后的长度
     * @param lineLength 分段长度
     * @param lineSeparatorSize 分隔字节长度
     */
    public b(int unitBytes, final int unitEncodedSize,
             int lineLength, final int lineSeparatorSize) {
        this.f = (byte) '=';
        this.unitBytes = unitBytes;
        this.unitEncodedSize = unitEncodedSize;
        this.g = (lineLength <= 0 || lineSeparatorSize <= 0) ? 0
                : (lineLength / unitEncodedSize * unitEncodedSize);
        this.lineSeparatorSize = lineSeparatorSize;
    }

    /**
     * 是否为空白字符
     */
    public static boolean c(byte byteToCheck) {
        switch (byteToCheck) {
            case ' ':
            case '\n':
            case '\r':
            case '\t':
                return true;
            default:
                return false;
        }
    }

    /**
     * Creates the buffer if it does not exist yet, otherwise doubles its size. Does not change the
     * write position.
     */
    private void resizeBuffer() {
        if (h == null) {
            h = new byte[d()];
            i = 0;
            readPos = 0;
        } else {
            byte[] larger = new byte[h.length * RESIZE_FACTOR];
            System.arraycopy(h, 0, larger, 0, h.length);
            h = larger;
        }
    }

    private void reset() {
        h = null;
        i = 0;
        readPos = 0;
        k = 0;
        l = 0;
        j = false;
    }

    /**
     * Extends our buffer.
     *
     * @param size to fill
     */
    public void a(int size) {
        if ( h == null || h.length < i + size){
            resizeBuffer();
        }
    }

    /**
     * Get the default buffer size. Can be overridden.
     *
     * @return the default buffer size
     */
    public int d() {
        return DEFAULT_BUFFER_SIZE;
    }

    public abstract void a(final byte[] in, int inPos, int inAvail);

    public abstract void b(final byte[] in, int inPos, int inAvail);

    /**
     * Returns whether or not the {@code octet} is in the current alphabet. Does not allow whitespace
     * or padding, and must be overridden by subclasses.
     *
     * @param octet The value to test
     * @return {@code true} if the value is defined in the current alphabet, {@code false} otherwise.
     */
    public abstract boolean b(byte octet);

    /**
     * Tests a given byte array to see if it contains only valid characters within the alphabet. The
     * method optionally treats whitespace and pad as valid.
     *
     * @param arrayOctet byte array to test
     * @param allowWSPad if {@code true}, then whitespace and PAD are also allowed
     * @return {@code true} if all bytes are valid characters in the alphabet or if the byte array is
     *     empty; {@code false}, otherwise
     */
    public boolean b(final byte[] arrayOctet, final boolean allowWSPad) {
        for (int index = 0; index < arrayOctet.length; index++) {
            if (!b(arrayOctet[index])
                    && (!allowWSPad || (arrayOctet[index] != e) && !c(arrayOctet[index]))) {
                return false;
            }
        }
        return true;
    }

    public boolean b() {
        return h != null;
    }

    /**
     * Returns the amount of buffered data available for reading.
     *
     * @return The amount of buffered data available for reading.
     */
    public int c() {
        return h != null ? i - readPos : 0;
    }

    /**
     * Copy data in the buffer into the provided {@code byte[]} array and return the number of bytes
     * copied.
     *
     * @param out byte[] array to buffer the data into.
     * @param outPos output position in the supplied {@code out} array
     * @param outAvail The amount of bytes available for me to write to without overflowing.
     * @return The number of bytes successfully copied into the supplied buffer.
     */
    public int c(final byte[] out, final int outPos, final int outAvail) {
        if (h != null) {
            final int len = Math.min(c(), outAvail);
            System.arraycopy(h, readPos, out, outPos, len);
            readPos += len;
            if (readPos >= i) {
                h = null;
            }
            return len;
        }
        return j ? -1 : 0;
    }

    public byte[] c(String pArray) {
        return decode(StringUtils.getBytesUtf8(pArray));
    }

    /**
     * Tests a given String to see if it contains only valid characters within the alphabet. The
     * method treats whitespace and PAD as valid.
     *
     * @param basen String to test
     * @return {@code true} if all characters in the String are valid characters in the alphabet or if
     *     the String is empty; {@code false}, otherwise
     */
    public boolean d(final String basen) {
        return b(StringUtils.getBytesUtf8(basen), true);
    }

    @Override
    public Object decode(Object obj) throws DecoderException {
        if (obj instanceof byte[]) {
            return decode((byte[]) obj);
        } else if (obj instanceof String) {
            return c((String) obj);
        } else {
            throw new DecoderException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public byte[] decode(final byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        b(pArray, 0, pArray.length);
        b(pArray, 0, -1);
        final byte[] result = new byte[i];
        c(result, 0, result.length);
        return result;
    }

    @Override
    public Object encode(Object obj) throws EncoderException {
        if (obj instanceof byte[]) {
            return encode((byte[]) obj);
        } else {
            throw new EncoderException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public byte[] encode(final byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        a(pArray, 0, pArray.length);
        a(pArray, 0, -1);
        final byte[] buf = new byte[i - readPos];
        c(buf, 0, buf.length);
        return buf;
    }

    public String j(final byte[] pArray) {
        return StringUtils.newStringUtf8(encode(pArray));
    }

    public String k(final byte[] pArray) {
        return StringUtils.newStringUtf8(encode(pArray));
    }

    /**
     * Tests a given byte array to see if it contains any characters within the alphabet or PAD.
     *
     * @param arrayOctet byte array to test
     * @return {@code true} if any byte is a valid character in the alphabet or PAD; {@code false}
     *     otherwise
     */
    public boolean l(final byte[] arrayOctet){
        if (arrayOctet == null){
            return false;
        }
        for (final byte byteToCheck : arrayOctet) {
            if (e == byteToCheck || b(byteToCheck)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates the amount of space needed to encode the supplied array.
     *
     * @param pArray byte[] array which will later be encoded
     * @return amount of space needed to encoded the supplied array. Returns a long since a max-len
     *     array will require {@code > Integer.MAX_VALUE}
     */
    public long m(final byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        // cast to long is needed to avoid possibility of overflow
        final long len = ((pArray.length + unitBytes - 1) / unitBytes) * (long) unitEncodedSize;
        if (g > 0) {
            // Round up to nearest multiple
            return len + ((len + g - 1) / g) * lineSeparatorSize;
        }

        return len;
    }
}
