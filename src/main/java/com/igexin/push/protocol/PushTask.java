package com.igexin.push.protocol;

/** A reconnect delay policy (RetryDelay): the wait before the next connect attempt. */
public interface PushTask {
    long getDelay();
}
