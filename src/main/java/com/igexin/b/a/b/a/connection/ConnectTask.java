/*
 * Opens a TCP socket to the push server address from SDKUrlConfig, then reports the outcome to a
 * ConnectionListener. onStart closes the current channel, parses the address, connects with a
 * ten-second timeout and records CONNECTED or FAILED unless the task was already CANCELLED;
 * onComplete then turns that shared state into exactly one listener callback, or none.
 */
package com.igexin.b.a.b.a.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.task.AddressParser;
import com.igexin.base.core.task.socket.connection.listener.ConnectionListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrController;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends SocketThread {

    public static final int TYPE_CONNECT = -2037;

    private static final String EMPTY = "";

    /**
     * Milliseconds passed to Socket.connect; a connect still pending after this fails with an
     * exception and the task becomes FAILED.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private Socket socket;

    private ConnectionListener listener;

    public ConnectTask(ConnectionListener listener) {
        super(TYPE_CONNECT, null);
        this.listener = listener;
    }

    /**
     * The listener is cleared at the end, so a repeated call makes no more callbacks; FAILED
     * without a message and CONNECTED without a socket notify nobody.
     */
    @Override
    public final void onComplete() {
        super.onComplete();
        Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
        if (listener != null) {
            // CANCELLED is checked first because onStart never overwrites it, so a connect that
            // succeeded after cancellation still reports onIdle.
            if (state == State.CANCELLED) {
                listener.onIdle();
            } else if (state == State.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == State.CONNECTED) {
                if (socket != null) {
                    listener.onConnected(socket);
                }
            }
        }
        listener = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        XfrController.getInstance().getChannelInfo().close();
        String connectAddress = SDKUrlConfig.getConnectAddress();
        String[] addresses;
        String host;
        int port;
        try {
            // The parsed array holds the host at index 1 and the port at index 2.
            addresses = AddressParser.parse(connectAddress);
            host = addresses[1];
            port = Integer.parseInt(addresses[2]);
        } catch (Exception e) {
            Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
            // Rethrowing leaves state unchanged and skips both the socket and the finished flag.
            throw e;
        }

        Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectAddress)
                .append(StringDecoder.decode("").intern()).toString());
        // Local copy so a concurrent onComplete nulling the field cannot cause a
        // NullPointerException here.
        ConnectionListener cb = listener;
        if (cb != null) {
            cb.onConnecting();
        }
        Socket s = new Socket();
        // Stored before connecting, so the field is non-null even when connect throws; onComplete
        // only hands it out in the CONNECTED state.
        socket = s;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectAddress)
                    .append(StringDecoder.decode("").intern()).toString());
            socket.getLocalAddress();
            socket.getLocalPort();
            Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                    .append(socket.getLocalAddress()).append(StringDecoder.decode("").intern())
                    .append(socket.getLocalPort()).toString());
            if (state != State.CANCELLED) {
                state = State.CONNECTED;
            }
        } catch (Exception e) {

            if (state != State.CANCELLED) {
                state = State.FAILED;
                errorMessage = e.toString();
            }

        }
        // Set after either outcome of the connect attempt.
        finished = true;
    }

    @Override
    public final int getType() {
        return TYPE_CONNECT;
    }

    @Override
    public final void onCancel() {
        // This state blocks both CONNECTED and FAILED in onStart.
        state = State.CANCELLED;
    }
}
