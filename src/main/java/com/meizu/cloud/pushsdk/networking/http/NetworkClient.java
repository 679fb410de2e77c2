package com.meizu.cloud.pushsdk.networking.http;

/** The network client an app may hand to the tracker; none is required. */
public interface NetworkClient {
}
