/*
 * Holds one chunk of buffered data together with its start time and the playback speed it was
 * produced at, passing data, duration and the release callback up to BaseChunk.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BufferChunk extends BaseChunk {
    public final double speed;
    public final long startTime;

    public BufferChunk(ByteBuffer data, long startTime, long duration, double speed, Function1<? super Boolean, Unit> bufferReleaser) {
        super(data, duration, bufferReleaser);
        NullChecks.checkNotNull(data, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNull(bufferReleaser, StringDecoder._se_v1("").intern());
        this.startTime = startTime;
        this.speed = speed;
    }

    public final double getSpeed() {
        return this.speed;
    }
}
