/*
 * Declares the steps of one HTTP exchange on a connection: creating the request and its body sink,
 * flushing and finishing it, reading the response head, its reported length and its body, and
 * cancelling.
 */
package unnamed;

import java.io.IOException;

import okhttp3.ResponseBody;
import okio.Sink;

/** Writes a request and reads its response over one connection's protocol. */
public interface ExchangeCodec {
    RealConnection connection();

    Sink createRequestBody(Request2 request, long contentLength) throws IOException;

    void createRequest(Request2 request) throws IOException;

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;

    Response2.ResponseBuilder readResponse(boolean expectContinue) throws IOException;

    long reportedContentLength(Response2 response) throws IOException;

    ResponseBody openResponseBody(Response2 response) throws IOException;

    void cancel();
}
