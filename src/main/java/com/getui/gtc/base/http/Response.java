/*
 * A Response is made by the client's exchange, or by interceptors through withBody, which keeps
 * the request, code and headers and swaps only the body.
 */
package com.getui.gtc.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP response: status code, headers (first value of each) and the body read into memory. */
public final class Response {

  private final Request request;
  private final int code;
  private final Map<String, String> headers;
  private final ResponseBody body;

  public Response(Request request, int code, Map<String, String> headers, byte[] body) {
    this.request = request;
    this.code = code;
    // A null header map becomes an empty one, so header(name) returns null rather than throwing.
    this.headers = headers == null ? new LinkedHashMap<String, String>() : headers;
    // A null body stays null, so body() and getBody() both return null for it.
    this.body = body == null ? null : new ResponseBody(body);
  }

  public Request request() {
    return request;
  }

  public int code() {
    return code;
  }

  public boolean isSuccessful() {
    // Only 2xx codes count as success; 304, for example, gives false.
    return code >= 200 && code < 300;
  }

  public Map<String, String> headers() {
    return headers;
  }

  public String header(String name) {
    return headers.get(name);
  }

  public ResponseBody body() {
    return body;
  }

  public byte[] getBody() {
    return body == null ? null : body.bytes();
  }

  public Response withBody(byte[] newBody) {
    // The new response shares the same headers map as this one.
    return new Response(request, code, headers, newBody);
  }
}
