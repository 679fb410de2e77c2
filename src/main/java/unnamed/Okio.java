package unnamed;

import okio.BufferedSource;
import okio.Source;

/** Buffering of sources. */
public final class Okio {
    private Okio() {
    }

    public static BufferedSource buffer(Source source) {
        return okio.Okio.buffer(source);
    }
}
