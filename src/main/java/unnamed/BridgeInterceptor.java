/*
 * Prepares each outgoing request before the next chain stage sees it and adjusts the reply on the
 * way back. Body headers come from the RequestBody2. A URL-derived header, a default header, a
 * compression header and a user agent are added only where the caller set none, and cookies are
 * loaded from the CookieJar. After proceeding, the response headers go back to the CookieJar and
 * the response is rebuilt around the caller's original request. The body is unpacked only when
 * this interceptor itself asked for compression.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.internal.http.RealResponseBody;
import okio.GzipSource;
import okio.Okio;

public final class BridgeInterceptor implements Interceptor2 {
  public final CookieJar cookieJar;

  public BridgeInterceptor(CookieJar cookieJar) {
    this.cookieJar = cookieJar;
  }

  @Override public Response2 intercept(Interceptor2.Chain chain) throws IOException {
    Request2 userRequest = chain.request();
    Request2.RequestBuilder requestBuilder = userRequest.newBuilder();

    RequestBody2 body = userRequest.body();
    // Declared outside the body branch because the same length header is also stripped from a
    // decompressed response further down.
    String lengthHeader = StringDecoder._se_v1("").intern();
    if (body != null) {
      String contentType = body.contentType();
      if (contentType != null) {
        requestBuilder.header(StringDecoder._se_v1("").intern(), contentType);
      }
      long contentLength = body.contentLength();
      String unknownLengthHeader = StringDecoder._se_v1("").intern();
      // A known length, including 0, sets the length header and drops the unknown-length one. A
      // length of -1 means unknown, so the unknown-length header is set and the length header
      // removed. Only one of the two is left on the request.
      if (contentLength != -1) {
        requestBuilder.header(lengthHeader, Long.toString(contentLength));
        requestBuilder.removeHeader(unknownLengthHeader);
      } else {
        requestBuilder.header(unknownLengthHeader, StringDecoder._se_v1("").intern());
        requestBuilder.removeHeader(lengthHeader);
      }
    }

    String urlHeader = StringDecoder._se_v1("").intern();
    if (userRequest.header(urlHeader) == null) {
      requestBuilder.header(urlHeader, UrlUtils.urlHeaderValue(userRequest.url(), false));
    }

    String defaultHeader = StringDecoder._se_v1("").intern();
    if (userRequest.header(defaultHeader) == null) {
      requestBuilder.header(defaultHeader, StringDecoder._se_v1("").intern());
    }

    // When the compression header is added here, the response body is unpacked with GzipSource below.
    boolean transparentGzip = false;
    String compressionHeader = StringDecoder._se_v1("").intern();
    String compressionValue = StringDecoder._se_v1("").intern();
    // Skipped when the caller already set the compression header or the second header checked
    // here; the caller then handles the body itself and transparentGzip stays false.
    if (userRequest.header(compressionHeader) == null && userRequest.header(StringDecoder._se_v1("").intern()) == null) {
      transparentGzip = true;
      requestBuilder.header(compressionHeader, compressionValue);
    }

    List<Cookie> cookies = cookieJar.loadForRequest(userRequest.url());
    if (!cookies.isEmpty()) {
      requestBuilder.header(StringDecoder._se_v1("").intern(), cookieHeader(cookies));
    }

    String agentHeader = StringDecoder._se_v1("").intern();
    if (userRequest.header(agentHeader) == null) {
      requestBuilder.header(agentHeader, UserAgent.get());
    }

    Response2 networkResponse = chain.proceed(requestBuilder.build());

    HttpHeaders.receiveHeaders(cookieJar, userRequest.url(), networkResponse.headers());

    // The rebuilt response points at userRequest rather than the request with added headers, so
    // callers see the request they sent.
    Response2.ResponseBuilder responseBuilder = networkResponse.newBuilder()
        .request(userRequest);

    if (transparentGzip) {
      String responseCompressionHeader = StringDecoder._se_v1("").intern();
      if (compressionValue.equalsIgnoreCase(networkResponse.header(responseCompressionHeader))
          && HttpHeaders.hasBody(networkResponse)) {
        GzipSource responseBody = new GzipSource(networkResponse.body().source());
        // The compression and length headers describe the compressed bytes, not the unpacked
        // stream this response now carries, so both are removed.
        Headers strippedHeaders = networkResponse.headers().newBuilder()
            .removeAll(responseCompressionHeader)
            .removeAll(lengthHeader)
            .build();
        responseBuilder.headers(strippedHeaders);
        String headerValue = networkResponse.header(StringDecoder._se_v1("").intern());
        // -1 marks the unpacked body length as unknown.
        responseBuilder.body(new RealResponseBody(headerValue, -1L, Okio.buffer(responseBody)));
      }
    }

    return responseBuilder.build();
  }

  /** Joins all cookies into one header value of name=value pairs. */
  public final String cookieHeader(List<Cookie> cookies) {
    // For cookies a=1 and b=2 the loop writes a=1, then the separator, then b=2; the separator
    // goes only between entries, never before the first or after the last.
    StringBuilder cookieHeader = new StringBuilder();
    for (int i = 0, size = cookies.size(); i < size; i++) {
      if (i > 0) {
        cookieHeader.append(StringDecoder._se_v1("").intern());
      }
      Cookie cookie = cookies.get(i);
      cookieHeader.append(cookie.name()).append('=').append(cookie.value());
    }
    return cookieHeader.toString();
  }
}
