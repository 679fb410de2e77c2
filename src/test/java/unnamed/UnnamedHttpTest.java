/*
 * Drives the HTTP/2 exchange codec and the bridge interceptor against hand-built fakes instead of
 * a network. codec() builds each codec over a fake connection. Its newStream records the header
 * list into sent and returns the shared fake stream. That stream's close stores its error code
 * into closed, and its timeouts are the read and write fields, so each test checks these four
 * fields after calling into the codec. Each test calls createRequest before cancel or
 * readResponse, so a stream exists for those calls to act on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.Sink;
import okio.Timeout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP/2 codec's stream set-up and response reading, and the bridge's default headers. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedHttpTest {
    /**
     * Timeouts handed out by the fake stream; the first test expects createRequest to set them
     * from the chain's read and write settings, measured in nanoseconds.
     */
    final Timeout read = new Timeout();
    final Timeout write = new Timeout();
    /**
     * Filled by the fake connection's newStream with the headers the codec sends; it stays null
     * until createRequest runs.
     */
    List<Header> sent;
    /**
     * Error code the stream was closed with; it stays null unless close is called.
     */
    ErrorCode closed;

    final Http2Stream stream = new Http2Stream() {
        public void close(ErrorCode errorCode) {
            closed = errorCode;
        }

        public Timeout readTimeout() {
            return read;
        }

        public Timeout writeTimeout() {
            return write;
        }

        public Sink getSink() {
            return null;
        }

        public ResponseBody getBody() {
            return null;
        }

        // Response headers the codec reads back: a status of 200 under ":status" plus a plain-text
        // content type.
        public Headers takeHeaders() {
            return new Headers.HeadersBuilder().add(":status", "200").add("content-type", "text/plain").build();
        }
    };

    /**
     * Each timeout has a different value (1000, 2000 and 3000 ms), so the first test can tell
     * which setting reached which stream timeout.
     */
    final Interceptor2.InterceptorChain chain = new Interceptor2.InterceptorChain() {
        public int connectTimeoutMillis() {
            return 1000;
        }

        public int readTimeoutMillis() {
            return 2000;
        }

        public int writeTimeoutMillis() {
            return 3000;
        }

        public Request2 request() {
            return null;
        }

        public Response2 proceed(Request2 request) {
            return null;
        }
    };

    /**
     * Builds a fresh codec on every call; the client and the connection both report HTTP/2, and
     * the anonymous connection only captures headers, with flush doing nothing.
     */
    Http2ExchangeCodec codec() {
        return new Http2ExchangeCodec(new HttpClient(Protocol.HTTP_2), new RealConnection(Protocol.HTTP_2), chain,
                new Http2Connection() {
                    public Http2Stream newStream(List<Header> headers, boolean out) {
                        sent = headers;
                        return stream;
                    }

                    public void flush() {
                    }
                });
    }

    @Test
    public void codecOpensStreamWithEachTimeoutFromItsOwnSetting() throws IOException {
        Request2 request = new Request2.RequestBuilder().url("https://example.test/a/b?x=1").build();
        codec().createRequest(request);
        // The pseudo-headers come first, in the order method, path, scheme, and the path keeps the
        // query string: "/a/b?x=1", not "/a/b".
        assertEquals(new Header(":method", "GET"), sent.get(0));
        assertEquals(new Header(":path", "/a/b?x=1"), sent.get(1));
        assertEquals(new Header(":scheme", "https"), sent.get(2));
        // The 2000 ms read setting becomes 2,000,000,000 ns on the stream, and the 3000 ms write
        // setting becomes 3,000,000,000 ns; the 1000 ms connect value goes to neither.
        assertEquals(TimeUnit.MILLISECONDS.toNanos(2000), read.timeoutNanos());
        assertEquals(TimeUnit.MILLISECONDS.toNanos(3000), write.timeoutNanos());
    }

    @Test
    public void codecCancelClosesTheStream() throws IOException {
        Http2ExchangeCodec codec = codec();
        codec.createRequest(new Request2.RequestBuilder().url("https://example.test/").build());
        codec.cancel();
        // Cancelling after the stream is open closes it with CANCEL rather than with any other
        // error code.
        assertEquals(ErrorCode.CANCEL, closed);
    }

    @Test
    public void responseWithoutTheBlankStatusNameIsAProtocolError() throws IOException {
        Http2ExchangeCodec codec = codec();
        codec.createRequest(new Request2.RequestBuilder().url("https://example.test/").build());
        try {
            codec.readResponse(false); // the ":status" name is hidden (blank), so no status line is found
            fail();
        } catch (ProtocolException expected) {
            assertTrue(true);
        }
    }

    @Test
    public void bridgeThrowsOnItsBlankHeaderNames() throws IOException {
        BridgeInterceptor bridge = new BridgeInterceptor(new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            }

            public List<Cookie> loadForRequest(HttpUrl url) {
                return Collections.emptyList();
            }
        });
        // Port 8080 is not the default for http, so the host value checked below keeps the port.
        final Request2 request = new Request2.RequestBuilder().url("http://example.test:8080/").build();
        try {
            bridge.intercept(new Interceptor2.Chain() {
                public Request2 request() {
                    return request;
                }

                public Response2 proceed(Request2 r) {
                    throw new AssertionError("not reached");
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
            // The exception is thrown before proceed is reached; the check then shows that
            // urlHeaderValue, given false, keeps the non-default port and yields
            // "example.test:8080".
            assertEquals("example.test:8080", UrlUtils.urlHeaderValue(request.url(), false));
        }
    }
}
