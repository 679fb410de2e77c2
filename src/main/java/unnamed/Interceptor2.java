package unnamed;

import java.io.IOException;

/** Observes, changes and passes on a request and its response. */
public interface Interceptor2 {
    Response2 intercept(Chain chain) throws IOException;

    interface Chain {
        Request2 request();

        Response2 proceed(Request2 request) throws IOException;
    }

    /** A chain that also carries the call's timeouts. */
    interface InterceptorChain extends Chain {
        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
