/*
 * The outcome of HttpRequests execute. success holds the decoded body, and failed holds the
 * LoadException.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.LoadException;

/** The result of executing a request: the parsed result, or the error. */
public class HttpRequest<T> {
    private final T result;
    private final LoadException error;

    private HttpRequest(T result, LoadException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> HttpRequest<T> success(T result) {
        return new HttpRequest<>(result, null);
    }

    public static <T> HttpRequest<T> failed(LoadException error) {
        return new HttpRequest<>(null, error);
    }

    public boolean isSuccess() {
        // Only a null error counts as success, so a success may still carry a null result.
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public LoadException getError() {
        return error;
    }
}
