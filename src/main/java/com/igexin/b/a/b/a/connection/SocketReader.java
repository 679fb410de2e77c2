/*
 * Runs a read loop on a scheduler thread, passing the socket input through the codec chain and
 * giving each decoded result to AlarmScheduler to dispatch. Any throwable ends the loop and,
 * unless cancelled, records FAILED with a message. onFinished then reports to the ReadListener,
 * either as an error or as completion, and drops the listener. cancel only clears running, so the
 * loop ends at its next check.
 */
package com.igexin.b.a.b.a.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.ChainNode;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.base.core.task.socket.connection.listener.ReadListener;
import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.scheduler.task.ChainResult;

public final class SocketReader extends SocketThread {
    private static final String EMPTY = "";
    /**
     * The same id is passed to the superclass and returned by getTaskId.
     */
    public static final int PROTOCOL_ID = -2035;
    public SocketInput input;
    private byte[] buffer;
    public ReadListener callback;
    public ChainNode codec;

    public SocketReader(SocketInput input, ChainNode codec) {
        super(-2035, codec);
        this.codec = codec;
        this.input = input;
    }

    // Decodes incoming data and dispatches it until stopped, interrupted or failed.
    @Override
    public void runTask() {
        super.runTask();
        Thread thread = Thread.currentThread();
        Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                .append(thread).append(StringDecoder.decode("").intern())
                .toString());
        while (true) {
            // Checked before every read, so after cancel the loop ends once the current codec call
            // returns.
            if (!running || thread.isInterrupted() || finished) {
                break;
            }
            try {
                ChainResult result = codec.applyChecked(null, input);
                if (result != null) {
                    AlarmScheduler.getInstance().reschedule(result);
                    AlarmScheduler.getInstance().interruptDispatcher();
                } else {
                    Logger2.log(StringDecoder.decode("").intern());
                }
                // Set after every successful pass, including one whose result was null.
                state = State.COMPLETED;
            } catch (Throwable e) {
                running = false;
                // A cancelled reader keeps CANCELLED and records no message, so onFinished reports
                // completion, not an error.
                if (state != State.CANCELLED) {
                    state = State.FAILED;
                    // One particular exception message is replaced by a fixed decoded text; any
                    // other error is stored as e.toString().
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder.decode("").intern())) {
                        errorMessage = StringDecoder.decode("").intern();
                    } else {
                        errorMessage = e.toString();
                    }
                }
            }
        }
        // Set after the loop so that ConnectionManager.isAllClosed counts this reader as finished.
        finished = true;
        Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
        if (callback != null) {
            if (state == State.FAILED) {
                // A failure with an empty message reaches no listener method at all.
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else {
                callback.onComplete();
            }
        }
        if (buffer != null) {
            buffer = null;
        }
        // Dropped so that a second onFinished call notifies nobody.
        callback = null;
    }

    @Override
    public void cancel() {
        running = false;
        state = State.CANCELLED;
    }

    private void setCallback(ReadListener callback) {
        this.callback = callback;
    }

    @Override
    public int getTaskId() {
        return -2035;
    }
}
