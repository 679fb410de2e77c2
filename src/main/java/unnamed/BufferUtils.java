/*
 * Allocates direct, native-order float buffers at four bytes per float.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Direct native-order buffers for GL. */
public final class BufferUtils {
    private BufferUtils() {
    }

    public static FloatBuffer allocateFloatBuffer(int count) {
        // A count of 10 allocates 40 bytes and yields a FloatBuffer with capacity 10.
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
