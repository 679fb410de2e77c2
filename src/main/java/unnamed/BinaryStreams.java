/*
 * Reads and writes little-endian unsigned integers, UTF-8 strings and zlib-compressed blocks over
 * plain Java streams. Every reader goes through readFully, which waits for exactly the requested
 * byte count or throws IllegalStateException at end of stream. The fixed-width readers and writers
 * share one little-endian routine each way. The class holds no state, and each compression call
 * creates and ends its own Deflater or Inflater.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class BinaryStreams {
    // Rounds the bit count up to a whole number of bytes.
    public static int bitsToBytes(int bits) {
        // Adding 7 and clearing the low three bits rounds up to a multiple of eight. For example,
        // 13 bits becomes 20, then 16, then 2 bytes.
        return ((bits + Byte.SIZE - 1) & ~(Byte.SIZE - 1)) / Byte.SIZE;
    }

    public static byte[] deflate(byte[] bytes) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Try-with-resources closes the stream, which flushes the final compressed block into out,
        // before the finally block ends the deflater.
        try (DeflaterOutputStream deflaterOut = new DeflaterOutputStream(out, deflater)) {
            deflaterOut.write(bytes);
        } finally {
            // A deflater passed in from outside is not ended when the stream closes, so it is
            // ended here to free its native memory.
            deflater.end();
        }
        return out.toByteArray();
    }

    public static RuntimeException illegalState(String msg) {
        return new IllegalStateException(msg);
    }

    public static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] buffer = new byte[len];
        int status;
        // A single read may return fewer bytes than asked for, so the loop keeps reading until len
        // bytes arrive.
        for (int done = 0; done < len; done += status) {
            status = in.read(buffer, done, len - done);
            if (status < 0)
                throw illegalState(StringDecoder._se_v1("").intern() + len);
        }
        return buffer;
    }

    public static byte[] readInflated(InputStream in, int compressedSize, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] result = new byte[uncompressedSize];
            byte[] buffer = new byte[2048];
            int totalIn = 0;
            int totalOut = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && totalIn < compressedSize) {
                // Never asks for more than the remaining compressed bytes, so the stream is left
                // just past the block.
                int n = in.read(buffer, 0, Math.min(buffer.length, compressedSize - totalIn));
                if (n < 0)
                    throw illegalState(StringDecoder._se_v1("").intern() + compressedSize + StringDecoder._se_v1("").intern());
                inflater.setInput(buffer, 0, n);
                try {
                    // The output offset advances by what each chunk produced, and the limit stops
                    // inflation from writing past uncompressedSize.
                    totalOut += inflater.inflate(result, totalOut, uncompressedSize - totalOut);
                } catch (DataFormatException exc) {
                    // A malformed stream is reported as IllegalStateException, the same type as
                    // the other read failures.
                    throw illegalState(exc.getMessage());
                }
                totalIn += n;
            }
            // Both checks must pass. All compressedSize bytes must be consumed and the zlib stream
            // must end.
            if (totalIn != compressedSize)
                throw illegalState(StringDecoder._se_v1("").intern() + compressedSize + StringDecoder._se_v1("").intern() + totalIn);
            if (!inflater.finished())
                throw illegalState(StringDecoder._se_v1("").intern());
            return result;
        } finally {
            inflater.end();
        }
    }

    public static String readString(InputStream in, int len) throws IOException {
        return new String(readFully(in, len), StandardCharsets.UTF_8);
    }

    // Reads len bytes as an unsigned little-endian number.
    public static long readLittleEndian(InputStream in, int len) throws IOException {
        byte[] array = readFully(in, len);
        long result = 0L;
        for (int b = 0; b < len; b++)
            result += (long) (array[b] & 255) << (b * 8);
        return result;
    }

    public static int readUnsignedShort(InputStream in) throws IOException {
        return (int) readLittleEndian(in, 2);
    }

    /**
     * Returns a long, so 0xFFFFFFFF stays positive at 4294967295.
     */
    public static long readUnsignedInt(InputStream in) throws IOException {
        return readLittleEndian(in, 4);
    }

    public static int readUnsignedByte(InputStream in) throws IOException {
        return (int) readLittleEndian(in, 1);
    }

    public static int utf8Length(String string) {
        return string.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] block = new byte[512];
        int length;
        while ((length = in.read(block)) > 0)
            out.write(block, 0, length);
    }

    // Writes the original length, the compressed length and then the compressed data.
    public static void writeDeflated(OutputStream out, byte[] bytes) throws IOException {
        // The two counts written here are the uncompressed and compressed sizes that readInflated
        // takes as arguments.
        writeInt(out, bytes.length);
        byte[] deflated = deflate(bytes);
        writeInt(out, deflated.length);
        out.write(deflated);
    }

    public static void writeString(OutputStream out, String string) throws IOException {
        // No length prefix is written, so a reader must pass the byte count to readString.
        // utf8Length gives that count.
        out.write(string.getBytes(StandardCharsets.UTF_8));
    }

    // Writes the low len bytes of value in little-endian order.
    public static void writeLittleEndian(OutputStream out, long value, int len) throws IOException {
        byte[] array = new byte[len];
        for (int b = 0; b < len; b++)
            array[b] = (byte) ((value >> (b * 8)) & 255L);
        out.write(array);
    }

    public static void writeShort(OutputStream out, int value) throws IOException {
        writeLittleEndian(out, value, 2);
    }

    public static void writeInt(OutputStream out, long value) throws IOException {
        writeLittleEndian(out, value, 4);
    }

    public static void writeByte(OutputStream out, int value) throws IOException {
        writeLittleEndian(out, value, 1);
    }
}
