/*
 * Runs as a writer thread that drains the shared task queue held by ConnectionManager and sends
 * each task's payload over the socket. runLoop takes the manager's lock, waits on notEmpty, polls
 * one task, notifies the listener, turns the payload into bytes through the chain, then writes and
 * flushes them. cancel clears the running flag and signals the condition so a blocked wait wakes
 * and the loop exits. onFinish then reports an error or completion to the listener and drops it.
 * The fields state, error, running and finished come from SocketThread and are shared by these
 * methods.
 */
package com.igexin.b.a.b.a.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.ChainNode;
import com.igexin.base.core.scheduler.Task;
import com.igexin.base.core.task.socket.connection.listener.WriteListener;
import com.igexin.lib.core.log.Logger2;

public final class SocketWriter extends SocketThread {

    private static final String EMPTY = "";

    public static final int PROTOCOL_ID = -2036;

    /**
     * Turns a task payload into the bytes that are written; runLoop casts its result to byte[].
     */
    public ChainNode chain;

    /**
     * Called for each sent task and once at finish; cleared in onFinish so it is not called again.
     */
    public WriteListener listener;

    public SocketOutput output;

    public SocketWriter(SocketOutput socketOutput, ChainNode chainNode) {
        super(PROTOCOL_ID, chainNode);
        this.chain = chainNode;
        this.output = socketOutput;
    }

    private void setListener(WriteListener writeListener) {
        this.listener = writeListener;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        Logger2.log(StringDecoder._se_v1("").intern());
        if (this.listener != null) {
            // An ERROR state with an empty message reports nothing, neither an error nor
            // completion.
            if (this.state == SocketThread.State.ERROR) {
                if (!TextUtils.isEmpty(this.error)) {
                    this.listener.onError(new Exception(this.error));
                }
            } else {
                this.listener.onComplete();
            }
        }
        this.listener = null;
    }

    // Takes queued tasks, encodes their payload and writes it to the socket until stopped.
    @Override
    public final void runLoop() {
        super.runLoop();
        Thread currentThread = Thread.currentThread();
        String prefix = StringDecoder._se_v1("").intern();
        Logger2.log(prefix + currentThread + StringDecoder._se_v1("").intern());
        ConnectionManager manager = ConnectionManager.getInstance();
        // running is re-checked after every wake-up, so a cancel that signals notEmpty ends the
        // loop.
        while (this.running && !currentThread.isInterrupted() && !this.finished) {
            try {
                manager.lock.lock();
                // await releases the lock until another thread signals notEmpty; because this is a
                // single if, a spurious wake-up leads to a poll that may return null, which is
                // skipped.
                if (manager.queue.isEmpty() && this.running) {
                    manager.notEmpty.await();
                }
                Task task = manager.queue.poll();
                if (task != null && this.running) {
                    if (this.output != null && this.running) {
                        this.state = SocketThread.State.RUNNING;
                        if (this.listener != null && this.running) {
                            this.listener.onSent(task);
                        }
                        Object payload = task.payload;
                        if (payload != null) {
                            SocketOutput socketOutput = this.output;
                            // The chain is applied with a null first argument; a result that is
                            // not a byte array makes the cast throw, and the loop stops in ERROR.
                            byte[] bytes = (byte[]) this.chain.apply(null, payload);
                            socketOutput.stream.write(bytes, 0, bytes.length);
                            socketOutput.stream.flush();
                        }
                        if (task.payload != null) {
                            Logger2.log(prefix + task.payload.getClass().getName() + StringDecoder._se_v1("").intern());
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any failure, including an interrupted await, stops the writer; a CANCELLED state
                // is kept so a cancellation is not reported as an error.
                this.running = false;
                if (this.state != SocketThread.State.CANCELLED) {
                    this.state = SocketThread.State.ERROR;
                    this.error = throwable.toString();
                }
            } finally {
                try {
                    // Unlock failures are swallowed, e.g. when lock() itself threw before the lock
                    // was held.
                    manager.lock.unlock();
                } catch (Exception ignored) {
                }

            }
        }
        this.finished = true;
        Logger2.log(StringDecoder._se_v1("").intern());
    }

    @Override
    public final int getProtocolId() {
        return -2036;
    }

    @Override
    public final void cancel() {
        this.running = false;
        this.state = SocketThread.State.CANCELLED;
        ConnectionManager instance = ConnectionManager.getInstance();
        try {
            // Signals only while the loop may still be waiting; once it has finished there is
            // nothing to wake.
            if (!this.finished) {
                instance.lock.lock();
                instance.notEmpty.signalAll();
            }
        } catch (Exception e) {
        } finally {
            try {
                // Runs even when lock() was skipped; the unlock may then throw, and that is
                // ignored.
                instance.lock.unlock();
            } catch (Exception ignored) {
            }
        }
    }
}
