package com.getui.gtc.net2;

import java.util.Map;

/** Answer of a config request ({@link HttpClient#execute}): the response's headers and its config entries. */
public interface ConfigCallback {

  void onSuccess(Map<String, String> headers, Map<String, String> body);

  /** The server answered, but not with a config (status code or the answer's own error). */
  void onFailure(String errMsg);

  /** The request could not be made or read (network, malformed answer). */
  void onError(Exception e);
}
