package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/** Inflates a gzip stream read from a source. */
public final class GzipSource implements Source {
    private final okio.GzipSource delegate;

    public GzipSource(Source source) {
        this.delegate = new okio.GzipSource(source);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return delegate.read(sink, byteCount);
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
