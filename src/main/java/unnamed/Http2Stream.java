package unnamed;

import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.internal.http2.ErrorCode;
import okio.Sink;
import okio.Timeout;

/** One HTTP/2 stream: its timeouts, request sink, response headers and body, and closing with an error code. */
public interface Http2Stream {
    void close(ErrorCode errorCode);

    Timeout readTimeout();

    Timeout writeTimeout();

    Sink getSink();

    ResponseBody getBody();

    Headers takeHeaders() throws IOException;
}
