/*
 * Requests are made through Builder, and interceptors can copy one with newBuilder, change the
 * copy and proceed with it. The constructor picks a default method: POST when a body is set, GET
 * otherwise. It also copies the header map, so later builder edits do not reach a built request.
 */
package com.getui.gtc.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request of the area's client: URL, method, body, headers, a tag for the logs and the crypto interceptor
 * that wraps this request's exchange.
 */
public final class Request {

  private final String url;
  private final String method;
  private final RequestBody body;
  private final Map<String, String> headers;
  private final Interceptor cryptInterceptor;
  private final String tag;

  private Request(Builder b) {
    url = b.url;
    // An explicit method always wins, even "GET" with a body; only when none is set does a body
    // choose "POST".
    method = b.method == null ? (b.body != null ? "POST" : "GET") : b.method;
    body = b.body;
    headers = new LinkedHashMap<>(b.headers);
    cryptInterceptor = b.cryptInterceptor;
    tag = b.tag;
  }

  public String url() {
    return url;
  }

  public String method() {
    return method;
  }

  public RequestBody body() {
    return body;
  }

  public Map<String, String> headers() {
    // The map returned is the request's own, not a copy.
    return headers;
  }

  public String header(String name) {
    return headers.get(name);
  }

  public Interceptor cryptInterceptor() {
    return cryptInterceptor;
  }

  public String tag() {
    return tag;
  }

  public Builder newBuilder() {
    Builder b = new Builder();
    b.url = url;
    b.method = method;
    // The body object is shared with the copy, not duplicated.
    b.body = body;
    // putAll gives the new builder its own map, so header changes on it leave this request's
    // headers alone.
    b.headers.putAll(headers);
    b.cryptInterceptor = cryptInterceptor;
    b.tag = tag;
    return b;
  }

  public static final class Builder {
    private String url;
    private String method;
    private RequestBody body;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Interceptor cryptInterceptor;
    private String tag;

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder method(String method) {
      this.method = method;
      return this;
    }

    public Builder body(RequestBody body) {
      this.body = body;
      return this;
    }

    public Builder header(String name, String value) {
      // Setting the same name again replaces the value; a request holds one value per header name.
      headers.put(name, value);
      return this;
    }

    public Builder cryptInterceptor(Interceptor interceptor) {
      this.cryptInterceptor = interceptor;
      return this;
    }

    public Builder tag(String tag) {
      this.tag = tag;
      return this;
    }

    public Request build() {
      return new Request(this);
    }
  }
}
