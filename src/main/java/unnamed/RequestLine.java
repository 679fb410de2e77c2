/*
 * Builds the request target from the URL's encoded path, adding '?' and the encoded query only
 * when one exists, e.g. path /a with query b=1 gives /a?b=1.
 */
package unnamed;

import okhttp3.HttpUrl;

/** The request target: path and query. */
public final class RequestLine {
    private RequestLine() {
    }

    public static String get(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + '?' + query : path;
    }
}
