package com.meizu.cloud.pushsdk.client.emitter;

/** Told how many events a send delivered or lost. */
public interface RequestCallback {
    void onSuccess(int count);

    void onFailure(int successCount, int failureCount);
}
