package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/** A request body held in memory, so interceptors (logging, crypto) can read and replace it. */
public final class RequestBody {

  private final MediaType contentType;
  private final byte[] content;

  private RequestBody(MediaType contentType, byte[] content) {
    this.contentType = contentType;
    this.content = content;
  }

  public static RequestBody create(MediaType contentType, String content) {
    return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
  }

  public static RequestBody create(MediaType contentType, byte[] content) {
    return new RequestBody(contentType, content);
  }

  public MediaType contentType() {
    return contentType;
  }

  public byte[] bytes() {
    return content;
  }
}
