package unnamed;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.Header;

/** An HTTP/2 connection: opens streams for requests and flushes what is written. */
public interface Http2Connection {
    Http2Stream newStream(List<Header> requestHeaders, boolean out) throws IOException;

    void flush() throws IOException;
}
