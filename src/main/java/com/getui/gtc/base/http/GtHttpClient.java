/*
 * execute starts a RealChain at index 0. Each proceed hands the request on to the next step, and
 * the exchange builds an okhttp request and copies the answer into a Response held in memory.
 * enqueue runs the same execute on a shared worker pool and reports the outcome to the callback.
 * One GtHttpClient keeps a fixed interceptor list and one OkHttpClient, which all of its calls
 * use.
 */
package com.getui.gtc.base.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The area's HTTP client: runs the client's interceptors, then the request's crypto interceptor, then the exchange
 * over okhttp. A URL without a scheme is taken relative to the server set by the system property
 * {@value #SERVER_PROPERTY} (the area's servers are a setting; none set, such a URL fails as malformed).
 */
public final class GtHttpClient {

  public static final String SERVER_PROPERTY = "gtc.server";

  /**
   * Daemon threads keep pending calls from holding the process open; the cached pool makes threads
   * as calls need them and reuses idle ones.
   */
  private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "gtc-http");
    t.setDaemon(true);
    return t;
  });

  private final List<Interceptor> interceptors;
  private final OkHttpClient client;

  private GtHttpClient(Builder builder) {
    // A copy of the list, so interceptors added to the builder later do not reach this client.
    interceptors = new ArrayList<>(builder.interceptors);
    client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build();
  }

  public Call newCall(final Request request) {
    return new Call() {
      @Override
      public Request request() {
        return request;
      }

      @Override
      public Response execute() throws IOException {
        // Each execute runs the whole chain again, so calling it twice sends the request twice.
        return new RealChain(0, request).proceed(request);
      }

      @Override
      public void enqueue(final Callback callback) {
        final Call call = this;
        // The callback runs on a worker thread, not on the thread that called enqueue.
        WORKERS.execute(() -> {
          Response response;
          try {
            response = execute();
          } catch (Exception e) {
            // Any Exception, including runtime ones from interceptors, goes to onFailure, and
            // onResponse is then skipped.
            callback.onFailure(call, e);
            return;
          }
          callback.onResponse(call, response);
        });
      }
    };
  }

  static String resolve(String url) throws MalformedURLException {
    if (url != null && url.contains("://")) {
      return url;
    }
    String base = System.getProperty(SERVER_PROPERTY, "");
    if (base.isEmpty()) {
      throw new MalformedURLException("no protocol: " + url);
    }
    return base + (url == null ? "" : url);
  }

  private Response exchange(Request request) throws IOException {
    okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(resolve(request.url()));
    for (Map.Entry<String, String> h : request.headers().entrySet()) {
      b.header(h.getKey(), h.getValue());
    }
    RequestBody body = request.body();
    okhttp3.RequestBody okBody = null;
    if (body != null) {
      okBody = okhttp3.RequestBody.create(body.contentType() == null ? null : body.contentType().type, body.bytes());
    } else if ("POST".equals(request.method()) || "PUT".equals(request.method())) {
      okBody = okhttp3.RequestBody.create(null, new byte[0]);
    }
    b.method(request.method(), okBody);
    // try-with-resources closes the okhttp response once its body has been read into memory.
    try (okhttp3.Response r = client.newCall(b.build()).execute()) {
      Map<String, String> headers = new LinkedHashMap<>();
      for (String name : r.headers().names()) {
        // Keeps one value per header name, the one okhttp's header(name) returns.
        headers.put(name, r.header(name));
      }
      okhttp3.ResponseBody rb = r.body();
      return new Response(request, r.code(), headers, rb == null ? null : rb.bytes());
    }
  }

  private final class RealChain implements Interceptor.Chain {
    private final int index;
    private final Request request;

    RealChain(int index, Request request) {
      this.index = index;
      this.request = request;
    }

    @Override
    public Request request() {
      return request;
    }

    @Override
    public Response proceed(Request next) throws IOException {
      // With two client interceptors, chain 0 calls interceptor 0 with chain 1, and chain 1 calls
      // interceptor 1 with chain 2. Chain 2 is at index == size, so it calls the crypto
      // interceptor with chain 3 if the request has one. Chain 3 then reaches the exchange;
      // without a crypto interceptor, chain 2 reaches it directly.
      if (index < interceptors.size()) {
        return interceptors.get(index).intercept(new RealChain(index + 1, next));
      }
      // Reads the crypto interceptor from the request passed to proceed, so an interceptor that
      // rebuilds the request can change which one runs.
      if (index == interceptors.size() && next.cryptInterceptor() != null) {
        return next.cryptInterceptor().intercept(new RealChain(index + 1, next));
      }
      return exchange(next);
    }
  }

  public static final class Builder {
    private final List<Interceptor> interceptors = new ArrayList<>();

    public Builder addInterceptor(Interceptor interceptor) {
      interceptors.add(interceptor);
      return this;
    }

    public GtHttpClient build() {
      return new GtHttpClient(this);
    }
  }
}
