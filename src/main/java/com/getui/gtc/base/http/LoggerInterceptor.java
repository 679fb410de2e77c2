package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each exchange (method, URL, tag, then the status code or the failure) to the given logger. */
public final class LoggerInterceptor implements Interceptor {

  private final Logger logger;

  public LoggerInterceptor(Logger logger) {
    this.logger = logger;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    logger.d("http " + request.method() + " " + request.url() + " [" + request.tag() + "]");
    try {
      Response response = chain.proceed(request);
      logger.d("http " + response.code() + " " + request.url());
      return response;
    } catch (IOException | RuntimeException e) {
      logger.w("http failed " + request.url() + ": " + e);
      throw e;
    }
  }
}
