/*
 * Describes a failed request in one of two ways. A Response supplies the HTTP status as errorCode,
 * while a thrown exception leaves errorCode 0. HttpRequests then adds the body text or the detail
 * text.
 */
package com.meizu.cloud.pushsdk.networking.error;

import com.meizu.cloud.pushsdk.networking.http.Response;

/** A failed request: HTTP code, detail and the body the server sent. */
public class LoadException extends Exception {
    private int errorCode;
    private String errorDetail;
    private String errorBody;
    private Response response;

    public LoadException(Response response) {
        this.response = response;
        if (response != null) {
            // A null response leaves errorCode 0.
            this.errorCode = response.code();
        }
    }

    public LoadException(Exception cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorMessage() {
        // Falls back to the Throwable message. For the cause constructor, that message is the
        // cause's toString.
        return errorDetail != null ? errorDetail : getMessage();
    }
}
