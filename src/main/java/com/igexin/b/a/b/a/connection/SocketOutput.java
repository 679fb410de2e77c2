package com.igexin.b.a.b.a.connection;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/** The socket's output side (pair of SocketInput). */
public final class SocketOutput {
    public final BufferedOutputStream stream;

    public SocketOutput(OutputStream outputStream) {
        this.stream = new BufferedOutputStream(outputStream);
    }
}
