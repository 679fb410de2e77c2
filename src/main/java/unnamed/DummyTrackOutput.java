package unnamed;

/** A track output that discards what it is given (for readers whose output is not used). */
public final class DummyTrackOutput {
    public DummyTrackOutput() {
    }
}
