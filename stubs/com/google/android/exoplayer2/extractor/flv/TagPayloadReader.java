/* Stand-in for ExoPlayer's FLV TagPayloadReader (Google Maven AAR): reads a tag's header (b) then its payload (c). */
package com.google.android.exoplayer2.extractor.flv;

import unnamed.DummyTrackOutput;
import unnamed.yw0;

public abstract class TagPayloadReader {
    protected final DummyTrackOutput output;

    protected TagPayloadReader(DummyTrackOutput output) {
        this.output = output;
    }

    /** Reads the tag header; true when the payload should be read. */
    public abstract boolean b(yw0 data);

    /** Reads the payload at the given time; true when a sample was output. */
    public abstract boolean c(yw0 data, long timeUs);

    /** Header then payload. */
    public final boolean a(yw0 data, long timeUs) {
        return b(data) && c(data, timeUs);
    }
}
