package com.igexin.sdk;

/** Implemented by the app to receive the SDK's log lines. */
public interface IUserLoggerInterface {
    void log(String message);
}
