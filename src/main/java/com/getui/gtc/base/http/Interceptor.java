package com.getui.gtc.base.http;

import java.io.IOException;

/** A step around an exchange of {@link GtHttpClient}: sees the request, may change it, proceeds, sees the response. */
public interface Interceptor {

  Response intercept(Chain chain) throws IOException;

  interface Chain {
    Request request();

    Response proceed(Request request) throws IOException;
  }
}
