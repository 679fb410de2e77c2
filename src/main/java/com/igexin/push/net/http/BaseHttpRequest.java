package com.igexin.push.net.http;

/** An HTTP request run by SignedHttpTask / PlainHttpTask: where, what to post, and what to do with the answer. */
public abstract class BaseHttpRequest {
    public String url;
    public byte[] postData;
    public boolean retryable = true;
    public boolean useSign;
    public boolean success;

    public BaseHttpRequest(String url) {
        this.url = url;
    }

    public int getType() {
        return 0;
    }

    public abstract void onSuccess(byte[] data) throws Exception;

    public void onError(Exception e) {
    }
}
