/*
 * Holds an HTTP request made by RequestBuilder. newBuilder fills a fresh builder with this
 * request's fields so a changed request can be built while this one keeps its own final fields.
 */
package unnamed;

import okhttp3.HttpUrl;

/** An HTTP request: URL, method, headers and an optional body. */
public final class Request2 {
    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody2 body;

    Request2(RequestBuilder b) {
        this.url = b.url;
        this.method = b.method;
        // The constructor turns the builder's HeadersBuilder into Headers.
        this.headers = b.headers.build();
        this.body = b.body;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public RequestBody2 body() {
        return body;
    }

    public RequestBuilder newBuilder() {
        RequestBuilder b = new RequestBuilder();
        b.url = url;
        b.method = method;
        b.headers = headers.newBuilder();
        b.body = body;
        return b;
    }

    public static final class RequestBuilder {
        private HttpUrl url;
        /**
         * A new builder means GET with no body until method is called.
         */
        private String method = "GET";
        private Headers.HeadersBuilder headers = new Headers.HeadersBuilder();
        private RequestBody2 body;

        public RequestBuilder url(String url) {
            // HttpUrl.get throws IllegalArgumentException for a string it cannot parse as an HTTP
            // or HTTPS URL.
            this.url = HttpUrl.get(url);
            return this;
        }

        public RequestBuilder method(String method, RequestBody2 body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public RequestBuilder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public RequestBuilder removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public Request2 build() {
            // url is the only field build requires; method defaults to GET, and the body may stay
            // null.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request2(this);
        }
    }
}
