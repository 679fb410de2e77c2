package com.igexin.base.util;

import java.io.Closeable;

/** Stream helpers shared by the SDK's file and network code. */
public final class IOUtils {
    private IOUtils() {
    }

    /** Closes the stream, ignoring a null one and any error on close. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
