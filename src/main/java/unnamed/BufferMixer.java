package unnamed;

import java.nio.ShortBuffer;

/** Writes the input samples into a larger output buffer. */
public interface BufferMixer {
    void mix(ShortBuffer input, ShortBuffer output, int channels);
}
