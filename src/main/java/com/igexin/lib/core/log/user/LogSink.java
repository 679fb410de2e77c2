package com.igexin.lib.core.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where log lines for the app's own logger go. */
public interface LogSink {
    void flush();

    void setLogger(IUserLoggerInterface logger);

    void log(String line);

    void buffer(String line);
}
