/*
 * Probes one AddressEntry by opening a TCP socket to it on a shared thread pool, then reports the
 * outcome to a ProbeListener. submitTask, and the private startTask, which submits only while a
 * listener is set, queue a Callable on the static executor. That callable parses the entry's
 * address and connects with a 2.5 s timeout. On success it stores the host, latency and time on
 * the entry and reports SUCCESS. On failure it clears the entry and reports FAILURE. The listener
 * is read and written under the ProbeListener class lock, and stop and detach cancel the pending
 * future with interruption.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.task.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ConnectConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectTask {
    private static final String EMPTY = "";
    private static final long KEEP_ALIVE_SECONDS = 60L;
    /**
     * Shared by every task and created on demand with 0 core threads, at most 12 threads, a 60 s
     * keep-alive and a SynchronousQueue. A submit made while 12 probes are running is therefore
     * rejected with RejectedExecutionException instead of being queued. shutdownExecutor and
     * XfrController.shutdown set this back to null.
     */
    public static ThreadPoolExecutor executor;
    /**
     * Future of the most recently submitted probe; cancelTask sets it to null after cancelling.
     */
    public Future<AddressEntry> future;
    public AddressEntry address;
    public ProbeListener listener;
    public boolean running;

    /**
     * Cancels the probe but keeps the listener, unlike detach.
     */
    public final void stop() {
        describe();
        Logger2.log(StringDecoder._se_v1("").intern() + describe() + StringDecoder._se_v1("").intern());
        cancelTask();
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    private void setAddress(AddressEntry address) {
        this.address = address;
    }

    public final void setListener(ProbeListener listener) {
        // Probes call onResult while holding this same class-wide lock. Once setListener returns,
        // no callback is still running on the old listener, and later callbacks see the new value.
        synchronized (ProbeListener.class) {
            this.listener = listener;
        }
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    private static boolean isRunning(ConnectTask task) {
        return task.running;
    }

    private static ProbeListener listenerOf(ConnectTask task) {
        return task.listener;
    }

    private static AddressEntry addressOf(ConnectTask task) {
        return task.address;
    }

    private static String describeOf(ConnectTask task) {
        return task.describe();
    }

    private static void shutdownExecutor() {
        // Shuts the pool down only when exactly one transfer address is configured. shutdownNow
        // interrupts the running probes, and the next submit creates a fresh pool.
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            ThreadPoolExecutor threadPoolExecutor = executor;
            if (threadPoolExecutor != null) {
                try {
                    threadPoolExecutor.shutdownNow();
                    executor = null;
                } catch (Throwable e) {
                }
            }
        }
    }

    private AddressEntry getAddress() {
        return address;
    }

    private void startTask() {
        synchronized (ProbeListener.class) {
            if (listener != null) {
                // Here the pool is created while the class lock is held; submitTask creates it
                // without any lock.
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue());
                }
                future = executor.submit(
 new Callable() {
                    @Override
                    public final Object call() {
                        return probe();
                    }

                    // connects to the address once, records the latency and reports the result
                    private AddressEntry probe() {
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                        // An interrupt seen before the probe starts skips the connect. This outer
                        // check then returns the untouched entry, while the inner check below
                        // returns null.
                        if (!Thread.currentThread().isInterrupted()) {
                            Socket socket = null;
                            try {
                                if (Thread.currentThread().isInterrupted()) {
                                    Thread.currentThread().getName();
                                    return null;
                                }
                                // wait until no one holds the listener lock
                                synchronized (ProbeListener.class) {
                                }
                                long before = System.currentTimeMillis();
                                // Index 1 of the parsed address is used as the host to connect to;
                                // the port comes from the entry's port field.
                                String[] hostPort = AddressParser.parse(address.getAddress());
                                socket = new Socket();
                                // The connect waits at most 2500 ms; a timeout or a refused
                                // connection is handled in the failure branch.
                                socket.connect(new InetSocketAddress(hostPort[1], address.port), 2500);
                                long after = System.currentTimeMillis();
                                // Latency is the wall-clock time around connect. For example,
                                // before = 1000 and after = 1180 give a latency of 180 and a
                                // timestamp of 1180. The stored host joins a decoded prefix, the
                                // connected IP address and the port.
                                address.update(StringDecoder._se_v1("").intern() + socket.getInetAddress().getHostAddress()
                                        + StringDecoder._se_v1("").intern() + address.port, after - before, after);
                                describe();
                                Logger2.log(StringDecoder._se_v1("").intern() + describe()
                                        + StringDecoder._se_v1("").intern() + address.getLatency());
                                synchronized (ProbeListener.class) {
                                    // Success is reported only if a listener is still set and the
                                    // worker has not been interrupted, which cancel(true) does.
                                    if (listener != null && !Thread.currentThread().isInterrupted()) {
                                        listener.onResult(ConnectConfig.ProbeResult.SUCCESS, address);
                                    }
                                }
                            } catch (Exception e) {
                                describe();
                                Logger2.log(StringDecoder._se_v1("").intern() + describe()
                                        + StringDecoder._se_v1("").intern() + e.toString());
                                synchronized (ProbeListener.class) {
                                    // The entry is cleared before the listener sees it, so a
                                    // failed probe shows no host, the unmeasured latency and
                                    // validity set to true.
                                    if (listener != null) {
                                        address.clear();
                                        listener.onResult(ConnectConfig.ProbeResult.FAILURE, address);
                                    }
                                }
                            } finally {
                                // Closes the socket on every path; errors from close are ignored.
                                if (socket != null && !socket.isClosed()) {
                                    try {
                                        socket.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                                Thread.currentThread().hashCode();
                                executor.getActiveCount();
                            }
                        }
                        // The future's result is the entry object itself, probed or not.
                        return address;
                    }

                });
            }
        }
    }

    /**
     * Unlike startTask, this submits even when no listener is set and takes no lock. In that case
     * the entry is updated on success, but nothing is reported and nothing is cleared on failure.
     */
    void submitTask() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue());
        }
        future = executor.submit(
 new Callable() {
            @Override
            public final Object call() {
                return probe();
            }

            // connects to the address once, records the latency and reports the result
            private AddressEntry probe() {
                Thread.currentThread().hashCode();
                executor.getActiveCount();
                if (!Thread.currentThread().isInterrupted()) {
                    Socket socket = null;
                    try {
                        if (Thread.currentThread().isInterrupted()) {
                            Thread.currentThread().getName();
                            return null;
                        }
                        // wait until no one holds the listener lock
                        synchronized (ProbeListener.class) {
                        }
                        long before = System.currentTimeMillis();
                        String[] hostPort = AddressParser.parse(address.getAddress());
                        socket = new Socket();
                        // The same 2500 ms connect timeout applies as in startTask, and the port
                        // again comes from the entry's port field.
                        socket.connect(new InetSocketAddress(hostPort[1], address.port), 2500);
                        long after = System.currentTimeMillis();
                        address.update(StringDecoder._se_v1("").intern() + socket.getInetAddress().getHostAddress()
                                + StringDecoder._se_v1("").intern() + address.port, after - before, after);
                        describe();
                        Logger2.log(StringDecoder._se_v1("").intern() + describe()
                                + StringDecoder._se_v1("").intern() + address.getLatency());
                        synchronized (ProbeListener.class) {
                            if (listener != null && !Thread.currentThread().isInterrupted()) {
                                listener.onResult(ConnectConfig.ProbeResult.SUCCESS, address);
                            }
                        }
                    } catch (Exception e) {
                        describe();
                        Logger2.log(StringDecoder._se_v1("").intern() + describe()
                                + StringDecoder._se_v1("").intern() + e.toString());
                        synchronized (ProbeListener.class) {
                            if (listener != null) {
                                address.clear();
                                listener.onResult(ConnectConfig.ProbeResult.FAILURE, address);
                            }
                        }
                    } finally {
                        if (socket != null && !socket.isClosed()) {
                            try {
                                socket.close();
                            } catch (Exception ignored) {
                            }
                        }
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                    }
                }
                return address;
            }
        });
    }

    private void cancelTask() {
        try {
            Future<AddressEntry> f = future;
            // Only a future that is still pending or running is cancelled, with interruption. A
            // finished future is left in the field.
            if (f != null && !f.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The listener is removed first, so a probe that finishes during or after the cancel reports
     * nothing.
     */
    public final void detach() {setListener(null);
        cancelTask();
    }

    public final String describe() {
        // When no probe has succeeded, host is null and the string ends in "null".
        return address.getAddress() + StringDecoder._se_v1("").intern() + address.host;
    }
}
