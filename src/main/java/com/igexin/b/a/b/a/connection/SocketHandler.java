/*
 * Runs connection commands on a Looper thread against the ConnectionManager singleton. Each
 * message code is mapped through ProtocolConstants.codes() and MessageMap.ORDINALS to a case that
 * starts a connect, attaches a ready socket, pauses when everything is closed, tears connections
 * down, or refreshes device info. Any Throwable from a case is caught and dropped, so it never
 * reaches the Looper.
 */
package com.igexin.b.a.b.a.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.control.PushController;
import com.igexin.push.core.DeviceInfo;

import java.net.Socket;

public final class SocketHandler extends Handler {

    public SocketHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // A result with no matching case, such as 2, does nothing.
            switch (MessageMap.ORDINALS[ProtocolConstants.codes()[message.what] - 1]) {
                case 1:

                    ConnectionManager connectionManager = ConnectionManager.getInstance();
                    Socket s = connectionManager.socket;
                    // The flag stays true only when a socket exists and is still open.
                    boolean sCloseState = true;
                    if (s == null || s.isClosed()) {
                        sCloseState = false;
                    }
                    // start a new connect task only when no socket is open and none is pending
                    if (!sCloseState && connectionManager.connector == null) {
                        Logger2.log(StringDecoder.decode("").intern());
                        connectionManager.connectIfNeeded();
                    } else {
                        StringBuilder connectSocketState = new StringBuilder(StringDecoder.decode("").intern());
                        Logger2.log(connectSocketState.append(sCloseState).append(StringDecoder.decode("").intern())
                                .append(connectionManager.connector).toString());
                    }
                    break;
                case 3:
                    // message.obj must be a Socket, or the cast fails and the message is dropped.
                    ConnectionManager.getInstance().attach((Socket) message.obj);
                    break;
                case 4: {
                    ConnectionManager manager = ConnectionManager.getInstance();
                    // Once paused is set, repeated messages of this kind do nothing until
                    // something clears it.
                    if (manager.isAllClosed() && !manager.paused) {
                        manager.clearScheduled();
                        manager.paused = true;
                    }
                    break;
                }
                case 5: {
                    ConnectionManager manager = ConnectionManager.getInstance();
                    manager.clearPending();
                    // With no connector, writer or reader, or all of them closed, only scheduled
                    // work is cleared; otherwise the live connections are closed.
                    if (manager.connector == null && manager.writer == null && manager.reader == null
                            || manager.isAllClosed()) {
                        manager.clearScheduled();
                        break;
                    }
                    manager.closeAll();
                    break;
                }
                case 6:
                    ConnectionManager.getInstance();
                    DeviceInfo.instance.refresh();
                    // The default protocol code is dispatched after the device info has been
                    // refreshed.
                    PushController.handleAction(ProtocolConstants.DEFAULT_CODE);
                    break;
            }
        } catch (Throwable ignored) {
        }
    }
}
