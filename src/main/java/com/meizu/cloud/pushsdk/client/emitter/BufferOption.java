package com.meizu.cloud.pushsdk.client.emitter;

/** How many events go in one request. */
public enum BufferOption {
    SINGLE(1), DEFAULT_GROUP(10), HEAVY_GROUP(25);

    private final int size;

    BufferOption(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
