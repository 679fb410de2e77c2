package unnamed;

import java.util.List;

import okhttp3.HttpUrl;

/** Keeps cookies: those a response sets, and those a request to a URL sends. */
public interface CookieJar {
    void saveFromResponse(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadForRequest(HttpUrl url);
}
