package com.igexin.sdk;

/** Thrown when the app's manifest does not declare the SDK's components as it needs them. */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
