package com.getui.gtc.base.http;

/** A body's content type, parsed by okhttp; a blank or malformed type gives null (the body then has no type). */
public final class MediaType {

  final okhttp3.MediaType type;

  private MediaType(okhttp3.MediaType type) {
    this.type = type;
  }

  public static MediaType parse(String value) {
    okhttp3.MediaType type = value == null ? null : okhttp3.MediaType.parse(value);
    return type == null ? null : new MediaType(type);
  }

  @Override
  public String toString() {
    return type.toString();
  }
}
