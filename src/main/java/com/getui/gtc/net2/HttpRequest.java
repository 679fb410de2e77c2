/*
 * Carries one config request's target and identifying strings. HttpRequestBuilder collects url,
 * module, cid, version and appId, and build() copies them into final fields. The callback is
 * attached afterwards through setCallback, which returns the same instance so the calls can chain
 * before create().
 */
package com.getui.gtc.net2;

/** A config request: where to ask (url) and for whom (module, cid, version, appid); the callback gets the answer. */
public final class HttpRequest {

  final String url;
  final String module;
  final String cid;
  final String version;
  final String appId;
  /**
   * Not final and not set by the builder, so it stays null until setCallback is called.
   */
  ConfigCallback callback;

  private HttpRequest(HttpRequestBuilder b) {
    url = b.url;
    module = b.module;
    cid = b.cid;
    version = b.version;
    appId = b.appId;
  }

  public HttpRequest setCallback(ConfigCallback callback) {
    this.callback = callback;
    return this;
  }

  public HttpRequest create() {
    return this;
  }

  public static final class HttpRequestBuilder {
    private String url;
    private String module;
    private String cid;
    private String version;
    private String appId;

    public HttpRequestBuilder setUrl(String url) {
      this.url = url;
      return this;
    }

    public HttpRequestBuilder setModule(String module) {
      this.module = module;
      return this;
    }

    public HttpRequestBuilder setCid(String cid) {
      this.cid = cid;
      return this;
    }

    public HttpRequestBuilder setVersion(String version) {
      this.version = version;
      return this;
    }

    public HttpRequestBuilder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    /**
     * Builder fields that were never set are copied as null, and each call makes a new request
     * from the builder's current values.
     */
    public HttpRequest build() {
      return new HttpRequest(this);
    }
  }
}
