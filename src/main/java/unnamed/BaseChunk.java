package unnamed;

import java.nio.ByteBuffer;

/** A chunk of buffered data with its duration; {@link #release} hands the buffer back through the releaser. */
public class BaseChunk {
    public final ByteBuffer data;
    public final long duration;
    public final UnaryFunction<? super Boolean, UnitValue> bufferReleaser;

    public BaseChunk(ByteBuffer data, long duration, UnaryFunction<? super Boolean, UnitValue> bufferReleaser) {
        this.data = data;
        this.duration = duration;
        this.bufferReleaser = bufferReleaser;
    }

    public final void release(boolean flush) {
        bufferReleaser.invoke(flush);
    }
}
