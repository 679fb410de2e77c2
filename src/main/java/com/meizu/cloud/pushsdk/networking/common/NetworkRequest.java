package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.LoadException;

/** A request as seen by the response helpers: its response type and its error parsing. */
public class NetworkRequest {
    private final ResponseType responseType;

    public NetworkRequest(ResponseType responseType) {
        this.responseType = responseType;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public LoadException parseNetworkError(LoadException error) {
        return error;
    }
}
