package com.getui.gtc.base.http;

import java.io.IOException;

/** One request made ready by {@link GtHttpClient#newCall}: run now ({@link #execute}) or on a worker ({@link #enqueue}). */
public interface Call {

  Request request();

  Response execute() throws IOException;

  void enqueue(Callback callback);

  interface Callback {
    void onFailure(Call call, Exception e);

    void onResponse(Call call, Response response);
  }
}
