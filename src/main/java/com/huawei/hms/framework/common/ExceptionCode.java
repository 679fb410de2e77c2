/*
 * Maps a network exception to one of the numeric error codes declared here, so failures can be
 * reported by type; an exception outside the recognised I/O types, or null, maps to OTHER.
 */
package com.huawei.hms.framework.common;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public final class ExceptionCode {
    public static final int NETWORK_IO_EXCEPTION = 10000802;
    public static final int CONNECT_FAILED = 10000803;
    public static final int UNKNOWN_HOST = 10000804;
    public static final int SSL_EXCEPTION = 10000805;
    public static final int TIMEOUT = 10000806;
    public static final int OTHER = 10000899;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception e) {
        // Order matters because each type tested before IOException is one of its subclasses.
        // Testing IOException first would hide them: an SSLHandshakeException yields
        // SSL_EXCEPTION, while a plain EOFException yields NETWORK_IO_EXCEPTION.
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL_EXCEPTION;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof java.io.IOException) {
            return NETWORK_IO_EXCEPTION;
        }
        return OTHER;
    }
}
