package unnamed;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A chunk of buffered data with its duration; {@link #release} hands the buffer back through the releaser. */
public class BaseChunk {
    public final ByteBuffer data;
    public final long duration;
    public final Function1<? super Boolean, Unit> bufferReleaser;

    public BaseChunk(ByteBuffer data, long duration, Function1<? super Boolean, Unit> bufferReleaser) {
        this.data = data;
        this.duration = duration;
        this.bufferReleaser = bufferReleaser;
    }

    public final void release(boolean flush) {
        bufferReleaser.invoke(flush);
    }
}
