/*
 * Holds an HTTP response made by ResponseBuilder: the request it answers, protocol, status code
 * and message, headers and body. newBuilder fills a fresh builder with these fields, and build
 * only checks the code, so request, protocol, message and body may be null.
 */
package unnamed;

import okhttp3.Protocol;
import okhttp3.ResponseBody;

/** An HTTP response: the request it answers, protocol, status, headers and body. */
public final class Response2 {
    private final Request2 request;
    private final Protocol protocol;
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;

    Response2(ResponseBuilder b) {
        this.request = b.request;
        this.protocol = b.protocol;
        this.code = b.code;
        this.message = b.message;
        // The constructor turns the builder's HeadersBuilder into Headers.
        this.headers = b.headers.build();
        this.body = b.body;
    }

    public Request2 request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public ResponseBody body() {
        return body;
    }

    public ResponseBuilder newBuilder() {
        ResponseBuilder b = new ResponseBuilder();
        b.request = request;
        b.protocol = protocol;
        b.code = code;
        b.message = message;
        // The copy gets a headers builder from this response's headers, so edits made through the
        // new builder go into the next response it builds.
        b.headers = headers.newBuilder();
        b.body = body;
        return b;
    }

    public static final class ResponseBuilder {
        Request2 request;
        Protocol protocol;
        /**
         * Starting at -1 lets build tell that code was never set.
         */
        int code = -1;
        String message;
        Headers.HeadersBuilder headers = new Headers.HeadersBuilder();
        ResponseBody body;

        public ResponseBuilder request(Request2 request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public ResponseBuilder code(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder message(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder headers(Headers headers) {
            // Replaces whatever header builder was here, so headers given earlier through this
            // builder are dropped.
            this.headers = headers.newBuilder();
            return this;
        }

        public ResponseBuilder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response2 build() {
            // Any negative code fails, including the unset -1; zero and any positive value pass.
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new Response2(this);
        }
    }
}
