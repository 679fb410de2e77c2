/*
 * Converts a request into an HTTP/2 header list, opens a stream for it on the shared HTTP/2
 * connection, and turns the header block the stream receives back into a response builder.
 * createRequest must run first, because the body sink, response headers and response body are all
 * read from the stream it stores. cancel can run on another thread at any time: it sets a flag and
 * closes any stream, and createRequest checks that flag after opening its stream. Timeouts come
 * from the interceptor chain, and the protocol chosen in the constructor is stamped on every
 * response built here.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.Sink;

/** Encode requests and responses using HTTP/2 frames. */
public final class Http2ExchangeCodec implements ExchangeCodec {
    /** Lower-case request header names that are not forwarded as regular HTTP/2 headers. */
    public static final List<String> HTTP_2_SKIPPED_REQUEST_HEADERS = Util.listOf(new String[]{
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()});
    /** Response header names that are not copied into the response headers. */
    public static final List<String> HTTP_2_SKIPPED_RESPONSE_HEADERS = Util.listOf(new String[]{
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()});

    /**
     * Supplies the read and write timeouts in milliseconds that are applied to each new stream.
     */
    public final Interceptor2.InterceptorChain chain;
    public final RealConnection connection;
    public final Http2Connection http2Connection;
    /**
     * Volatile because cancel may read it from a different thread than the one that assigns it in
     * createRequest.
     */
    public volatile Http2Stream stream;
    public final Protocol protocol;
    public volatile boolean canceled;


    public Http2ExchangeCodec(HttpClient client, RealConnection connection, Interceptor2.InterceptorChain chain,
                              Http2Connection http2Connection) {
        this.connection = connection;
        this.chain = chain;
        this.http2Connection = http2Connection;
        // H2_PRIOR_KNOWLEDGE is used when the client lists it, otherwise HTTP_2; readResponse
        // passes this value to readResponseHeaders.
        this.protocol = client.protocols().contains(Protocol.H2_PRIOR_KNOWLEDGE)
                ? Protocol.H2_PRIOR_KNOWLEDGE
                : Protocol.HTTP_2;
    }

    /**
     * Returns the list of HTTP/2 headers to send for a request.
     */
    public static List<Header> requestHeaders(Request2 request) {
        Headers headers = request.headers();
        // The extra four slots hold the method, path, optional authority and scheme pseudo-headers
        // added before the regular headers.
        List<Header> result = new ArrayList<>(headers.size() + 4);
        result.add(new Header(Header.TARGET_METHOD, request.method()));
        result.add(new Header(Header.TARGET_PATH, RequestLine.get(request.url())));
        // When the request has no header of this name, the authority pseudo-header is left out
        // entirely.
        String authority = request.header(StringDecoder._se_v1("").intern());
        if (authority != null) {
            result.add(new Header(Header.TARGET_AUTHORITY, authority)); // Optional.
        }
        result.add(new Header(Header.TARGET_SCHEME, request.url().scheme()));

        for (int i = 0, size = headers.size(); i < size; i++) {
            // header names must be lowercase.
            String name = headers.name(i).toLowerCase(Locale.US);
            // A name is forwarded when it is not in the skip list; one listed name is still
            // forwarded, but only when its value equals one specific value.
            if (!HTTP_2_SKIPPED_REQUEST_HEADERS.contains(name)
                    || (name.equals(StringDecoder._se_v1("").intern())
                    && headers.value(i).equals(StringDecoder._se_v1("").intern()))) {
                result.add(new Header(name, headers.value(i)));
            }
        }
        return result;
    }

    /**
     * Returns headers for a name value block containing an HTTP/2 response.
     */
    public static Response2.ResponseBuilder readResponseHeaders(Headers headerBlock, Protocol protocol)
            throws IOException {
        StatusLine statusLine = null;
        Headers.HeadersBuilder headersBuilder = new Headers.HeadersBuilder();

        for (int i = 0, size = headerBlock.size(); i < size; i++) {
            String name = headerBlock.name(i);
            String value = headerBlock.value(i);
            // One header name carries the status; its value is prefixed with a constant and parsed
            // as a status line, and a later occurrence overwrites an earlier one.
            if (name.equals(StringDecoder._se_v1("").intern())) {
                statusLine = StatusLine.parse(StringDecoder._se_v1("").intern() + value);
            } else if (!HTTP_2_SKIPPED_RESPONSE_HEADERS.contains(name)) {
                // All other names not in the response skip list are added leniently.
                Internal.instance.addLenient(headersBuilder, name, value);
            }
        }
        // A header block without the status entry cannot form a response, so it fails with a
        // protocol error.
        if (statusLine == null) throw new ProtocolException(StringDecoder._se_v1("").intern());

        return new Response2.ResponseBuilder()
                .protocol(protocol)
                .code(statusLine.code)
                .message(statusLine.message)
                .headers(headersBuilder.build());
    }

    @Override
    public ResponseBody openResponseBody(Response2 response) {
        return stream.getBody();
    }

    @Override
    public void createRequest(Request2 request) throws IOException {
        // A second call returns early, so one codec never opens more than one stream.
        if (stream != null) {
            return;
        }

        boolean hasRequestBody = request.body() != null;
        List<Header> requestHeaders = requestHeaders(request);
        // Whether the request has a body is passed to newStream.
        stream = http2Connection.newStream(requestHeaders, hasRequestBody);
        // We may have been asked to cancel while creating the stream.
        if (canceled) {
            stream.close(ErrorCode.CANCEL);
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        stream.readTimeout().timeout(chain.readTimeoutMillis(), TimeUnit.MILLISECONDS);
        stream.writeTimeout().timeout(chain.writeTimeoutMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void finishRequest() throws IOException {
        // Closing the sink ends the request side of the stream.
        stream.getSink().close();
    }

    @Override
    public void cancel() {
        // The flag is set before stream is read, so a stream assigned concurrently is still caught
        // by the check in createRequest.
        canceled = true;
        if (stream != null) {
            stream.close(ErrorCode.CANCEL);
        }
    }

    @Override
    public RealConnection connection() {
        return connection;
    }

    @Override
    public long reportedContentLength(Response2 response) {
        return HttpHeaders.contentLength(response);
    }

    @Override
    public Sink createRequestBody(Request2 request, long contentLength) {
        // contentLength is ignored; the body is always written to the stream's sink.
        return stream.getSink();
    }

    @Override
    public Response2.ResponseBuilder readResponse(boolean expectContinue) throws IOException {
        Response2.ResponseBuilder result = readResponseHeaders(stream.takeHeaders(), protocol);
        // With expectContinue true and status 100, null is returned so the caller knows only an
        // interim response arrived; with expectContinue false, the builder for 100 is returned as
        // is.
        if (expectContinue && Internal.instance.code(result) == 100) {
            return null;
        }
        return result;
    }

    @Override
    public void flushRequest() throws IOException {
        // Flushes the whole connection, which all streams on it share, not just this stream.
        http2Connection.flush();
    }
}
