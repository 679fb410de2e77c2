package com.meizu.cloud.pushsdk.networking.common;

/** How a request's response is consumed. */
public enum ResponseType {
    STRING, JSON_OBJECT, BITMAP, RAW_RESPONSE
}
