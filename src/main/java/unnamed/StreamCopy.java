package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copy with default arguments: bit 2 of {@code mask} leaves the buffer size out (8 KB). */
public final class StreamCopy {
    private StreamCopy() {
    }

    public static long copyTo(InputStream in, OutputStream out, int bufferSize, int mask, Object marker) throws IOException {
        if ((mask & 2) != 0) {
            bufferSize = 8192;
        }
        byte[] buffer = new byte[bufferSize];
        long copied = 0;
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
            copied += n;
        }
        return copied;
    }
}
