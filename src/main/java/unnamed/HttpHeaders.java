package unnamed;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Header rules: cookies a response sets, whether it has a body, its content length. */
public final class HttpHeaders {
    private HttpHeaders() {
    }

    /** Hands the response's Set-Cookie cookies to the jar. */
    public static void receiveHeaders(CookieJar cookieJar, HttpUrl url, Headers headers) {
        okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();
        for (int i = 0; i < headers.size(); i++) {
            builder.addUnsafeNonAscii(headers.name(i), headers.value(i));
        }
        List<Cookie> cookies = Cookie.parseAll(url, builder.build());
        if (!cookies.isEmpty()) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    /** False for HEAD and for 1xx, 204 and 304 without a length or chunked encoding. */
    public static boolean hasBody(Response2 response) {
        if (response.request() != null && "HEAD".equals(response.request().method())) {
            return false;
        }
        int code = response.code();
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        return contentLength(response) != -1L || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
    }

    /** The Content-Length header, or -1. */
    public static long contentLength(Response2 response) {
        String value = response.header("Content-Length");
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
