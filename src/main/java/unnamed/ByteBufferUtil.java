/*
 * Memory-maps a whole file read-only, refusing with an IOException both empty files and files
 * above Integer.MAX_VALUE bytes, which an int-indexed buffer can't span.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** Files to byte buffers. */
public final class ByteBufferUtil {
    private ByteBufferUtil() {
    }

    /** The file's bytes, memory-mapped read-only. */
    public static ByteBuffer fromFile(File file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File too large to map into memory");
        }
        if (length == 0) {
            throw new IOException("File unsuitable for memory mapping");
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r"); FileChannel channel = raf.getChannel()) {
            // load() asks the OS to page the contents in; the mapping stays valid after
            // try-with-resources closes the channel and file.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, length).load();
        }
    }
}
