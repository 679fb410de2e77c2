/*
 * Keeps a single process-wide connection made of a connect task that opens the socket, a reader
 * that decodes incoming data and a writer that sends tasks, each run through AlarmScheduler. Their
 * listeners do not change state directly; they post message codes to the handler taken from
 * DeviceInfo. Tasks the writer reports as sent go into a pending list that is sorted by due time
 * and guarded by LOCK, and an exact alarm is armed for the earliest of them. Reader, writer and
 * connect failures lead to requestFlush, which posts one reconnect message until clearScheduled
 * clears the flag.
 */
package com.igexin.b.a.b.a.connection;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.ChainNode;
import com.igexin.base.core.task.socket.connection.listener.ConnectionListener;
import com.igexin.base.core.task.socket.connection.listener.ReadListener;
import com.igexin.base.core.task.socket.connection.listener.WriteListener;
import com.igexin.lib.core.log.Logger2;
import com.igexin.push.check.DeviceInfoUtil;
import com.igexin.push.control.PushController;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.protocol.ProtocolManager;
import com.igexin.push.protocol.event.ConnectEvent;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.base.core.scheduler.Task;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {
    private static final String EMPTY = "";
    /**
     * Monitor guarding pending and nextDelay in addTask, processTasks and clearPending.
     */
    public static final Object LOCK = new Object();
    /**
     * Set by requestFlush and cleared by clearScheduled, so only one reconnect message is
     * outstanding at a time.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    public Socket socket;
    private ChainNode codec;
    private final Handler handler;
    public SocketReader reader;
    public SocketWriter writer;
    public ConnectTask connector;
    /**
     * Created from lock in the constructor and signalled by enqueue each time a task is offered to
     * queue.
     */
    public Condition notEmpty;
    public Lock lock = new ReentrantLock();
    /**
     * Set by checkIdle once all parts are closed and cleared by onResume, so checkIdle calls
     * clearScheduled at most once per idle period.
     */
    public boolean paused;
    /**
     * Tasks waiting for their delay, re-sorted with comparator on every add so index 0 is the
     * earliest due.
     */
    public final List<Task> pending;
    /**
     * Milliseconds until the earliest pending task is due; processTasks lowers it to the smallest
     * delayUntil hint it sees.
     */
    public long nextDelay;
    /**
     * Tasks handed in through enqueue; clearPending runs each of them and then empties the queue.
     */
    public ConcurrentLinkedQueue<Task> queue;

    public final Comparator<Task> comparator;

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static final class InstanceHolder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        private InstanceHolder() {
        }

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }

    private ConnectionManager() {
        this.notEmpty = this.lock.newCondition();
        this.pending = new ArrayList<Task>();
        this.queue = new ConcurrentLinkedQueue<Task>();
        // Orders tasks by their due time; null tasks sort last.
        this.comparator = new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                if (a == null) return 1;
                if (b == null) return -1;
                // Due time is enqueueTime plus the delay in milliseconds: a task enqueued at 1000
                // with 5 s is due at 6000, and one enqueued at 2000 with 2 s is due at 4000, so
                // the second sorts first.
                long ta = a.enqueueTime + TimeUnit.SECONDS.toMillis(a.delaySeconds);
                long tb = b.enqueueTime + TimeUnit.SECONDS.toMillis(b.delaySeconds);
                return Long.compare(ta, tb);
            }
        };
        // Read once at construction; every message this class posts goes to this handler.
        this.handler = DeviceInfo.Holder.getInstance().handler;
    }

    public static ConnectionManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The offer and signal happen under lock, which is what lets threads waiting on notEmpty be
     * woken; exceptions are swallowed and unlock is guarded separately.
     */
    public void enqueue(Task task) {
        try {
            lock.lock();
            queue.offer(task);
            notEmpty.signalAll();
        } catch (Exception ignored) {
        } finally {
            try { lock.unlock(); } catch (Exception ignored) {}
        }
    }

    /**
     * Existing reader and writer were built with the old codec, so the new one is copied into
     * them; later ones receive it through their constructors.
     */
    public void setCodec(ChainNode codec) {
        this.codec = codec;
        if (reader != null) {
            reader.codec = codec;
        }
        if (writer != null) {
            writer.chain = codec;
        }
    }

    // Tasks without a delay or rule run at once; others wait in the pending list for their alarm.
    private void addTask(Task task) {
        if (task.delaySeconds <= 0 || task.rule == null) {
            task.run();
            return;
        }
        long now = System.currentTimeMillis();
        // Stamped here because comparator computes the due time from enqueueTime.
        task.enqueueTime = now;
        synchronized (LOCK) {
            pending.add(task);
            Collections.sort(pending, comparator);
            Task earliest = pending.get(0);
            // Taken from the earliest task's full delay, not its remaining time: a 30 s delay
            // gives 30000.
            nextDelay = TimeUnit.SECONDS.toMillis(earliest.delaySeconds);
            // The alarm is armed only when the list has just gone from empty to one task, at now +
            // nextDelay + DELAY_MILLIS; later additions arm nothing here.
            if (nextDelay > 0 && pending.size() == 1) {
                long fixDelay = AlarmScheduler.DELAY_MILLIS;
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                        .append(task.toString()).append(StringDecoder.decode("").intern())
                        .append(task.target.getClass().getName()).append("")
                        .append(nextDelay + fixDelay).toString());
                AlarmScheduler.getInstance().setExactAlarm(now + nextDelay + fixDelay);
            }
            pending.size();
        }
    }

    /**
     * Does nothing when DeviceInfoUtil.isDisabled() is true; at most one due task is run per call,
     * because the loop stops after the first one.
     */
    public void processTasks(String age) {
        if (!DeviceInfoUtil.isDisabled()) {
            long now = System.currentTimeMillis();
            boolean executed = false;
            synchronized (LOCK) {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                        .append(age).append(StringDecoder.decode("").intern())
                        .toString());
                Iterator<Task> it = pending.iterator();
                while (it.hasNext()) {
                    Task t = it.next();
                    // The task's own rule decides whether it is due; the first due task is run,
                    // its rule is reset and it is removed.
                    if (t.rule.isDue(now, t)) {
                        t.run();
                        t.rule.reset();
                        executed = true;
                        it.remove();
                        break;
                    } else {
                        // For a task that is not yet due, its hint replaces nextDelay when
                        // nextDelay is negative or larger: 30000 with a hint of 12000 becomes
                        // 12000.
                        long hint = t.rule.delayUntil(now, t);
                        if (nextDelay < 0 || nextDelay > hint) {
                            nextDelay = hint;
                        }
                    }
                }
                AlarmScheduler.getInstance().cancelRepeatAlarm();
                // After a due task has run, onError requests a reconnect and the method returns
                // without re-arming the alarm.
                if (executed) {
                    Logger2.log(StringDecoder.decode("").intern());
                    onError();
                    return;
                }

                // If nothing was due, the head of the list is still run, handed to reschedule and
                // removed.
                if (pending.size() > 0) {
                    Task next = pending.get(0);
                    next.run();
                    AlarmScheduler.getInstance().reschedule(next);
                    pending.remove(next);
                    Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                            .append(next.toString()).append(StringDecoder.decode("").intern())
                            .append(next.target.getClass().getSimpleName()).toString());
                }
                int remaining = pending.size();
                Logger2.log(StringDecoder.decode("").intern().concat(String.valueOf(remaining)));
                // The alarm is re-armed only while tasks remain and nextDelay is positive.
                if (remaining > 0 && nextDelay > 0) {
                    Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                            .append(nextDelay).toString());
                    AlarmScheduler.getInstance().setExactAlarm(now + nextDelay + AlarmScheduler.DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * Builds a reader and writer on the given socket with the current codec, enqueues both, then
     * reschedules a ConnectEvent and wakes the dispatcher.
     */
    public void attach(Socket socket) {
        try {
            // A null connector throws here; the catch below turns that, like any other failure,
            // into a reconnect request.
            if (connector.isCanceled()) return;

            this.socket = socket;
            reader = new SocketReader(new SocketInput(socket.getInputStream()), codec);
            reader.callback = new ReadListener() {
                @Override
                public void onComplete() {
                    getHandler(ConnectionManager.this).sendEmptyMessage(ProtocolConstants.ACTION_READY - 1);
                }

                @Override
                public void onIdle() {
                }

                @Override
                public void onError(Exception e) {
                    Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                            .append(e.toString()).toString());
                    // Only a reader error with one particular message resets ProtocolManager;
                    // every other error requests a reconnect.
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder.decode("").intern())) {
                        ProtocolManager.Holder.getInstance().reset();
                    } else {
                        flushPending(ConnectionManager.this);
                    }
                }
            };
            AlarmScheduler.getInstance().enqueue(reader, true);
            writer = new SocketWriter(new SocketOutput(socket.getOutputStream()), codec);
            writer.listener = new WriteListener() {
                @Override
                public void onComplete() {
                    getHandler(ConnectionManager.this).sendEmptyMessage(ProtocolConstants.ACTION_READY - 1);
                }

                @Override
                public void onError(Exception e) {
                    Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                            .append(e.toString()).toString());
                    flushPending(ConnectionManager.this);
                }

                @Override
                public void onSent(Task task) {
                    // Sent tasks are queued for their delay or run at once by addTask, unless the
                    // device is disabled.
                    if (!DeviceInfoUtil.isDisabled()) {
                        addTask(task);
                    }
                }
            };
            AlarmScheduler.getInstance().enqueue(writer, true);
            AlarmScheduler.getInstance().reschedule(new ConnectEvent());
            AlarmScheduler.getInstance().interruptDispatcher();
        } catch (Exception e) {
            Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                    .append(e.toString()).toString());
            requestFlush();
        }
    }

    /**
     * Clearing the flag lets the next failure post a reconnect again; PushController is then sent
     * the stop action.
     */
    public void clearScheduled() {
        scheduled.set(false);
        DeviceInfo.Holder.getInstance();
        PushController.handleAction(ProtocolConstants.ACTION_STOP);
    }

    public synchronized void postRetry() {
        handler.sendEmptyMessage(ProtocolConstants.ACTION_RETRY - 1);
    }

    public synchronized void onResume() {
        handler.sendEmptyMessage(ProtocolConstants.ACTION_RESUME - 1);
        paused = false;
    }

    public synchronized void onError() {
        Logger2.log(StringDecoder.decode("").intern());
        requestFlush();
    }

    public synchronized void onClose() {
        Logger2.log(StringDecoder.decode("").intern());
        requestFlush();
    }

    /**
     * Cancels each part that exists and closes the socket if it is open; the fields are not nulled
     * here, which is left to clearConnections through isAllClosed.
     */
    public void closeAll() {
        Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
        if (connector != null) {
            connector.cancel();
        }
        if (writer != null) {
            writer.cancel();
        }
        if (reader != null) {
            reader.cancel();
        }
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Posts a reconnect request at most once until the state is cleared again.
    private void requestFlush() {
        // getAndSet is atomic: the first caller sees false and posts, while later callers see true
        // and post nothing.
        if (!scheduled.getAndSet(true)) {
            handler.sendEmptyMessage(ProtocolConstants.ACTION_RECONNECT - 1);
        }
    }

    /**
     * Returns true when the connector, reader and writer are each null or finished; as a side
     * effect it then drops all of them and the socket.
     */
    public boolean isAllClosed() {
        if (connector == null || connector.finished) {
            if (reader == null || reader.finished) {
                if (writer == null || writer.finished) {
                    clearConnections();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs pending and queued tasks first; if any part still exists, it either clears the flag
     * (all finished) or closes everything, and with no parts it only clears the flag.
     */
    private void tick() {
        clearPending();
        if (connector != null || writer != null || reader != null) {
            if (isAllClosed()) {
                clearScheduled();
            } else {
                closeAll();
            }
        } else {
            clearScheduled();
        }
    }

    /**
     * Pending tasks are run, not discarded, before the list is cleared, and this step is skipped
     * when disabled; the queue is run and emptied whether or not the device is disabled.
     */
    public void clearPending() {
        if (!DeviceInfoUtil.isDisabled()) {
            AlarmScheduler.getInstance().cancelRepeatAlarm();
            Logger2.log(StringDecoder.decode("").intern());
            synchronized (LOCK) {
                if (!pending.isEmpty()) {
                    for (Task task : pending) {
                        task.run();
                    }
                    pending.clear();
                }
            }
        }
        if (!queue.isEmpty()) {
            for (Task task : queue) {
                task.run();
            }
            queue.clear();
        }
    }

    void connectIfNeeded() {
        boolean connected = (socket != null && !socket.isClosed());
        // Only one ConnectTask exists at a time, because connector stays non-null until
        // clearConnections runs.
        if (connected || connector != null) {
            Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                    .append(connected).append(StringDecoder.decode("").intern())
                    .append(connector).toString());
            return;
        }
        Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
        connector = new ConnectTask(new ConnectionListener() {
            @Override
            public void onIdle() {
                getHandler(ConnectionManager.this).sendEmptyMessage(ProtocolConstants.ACTION_IDLE - 1);
            }

            @Override
            public void onComplete() {
                getHandler(ConnectionManager.this).sendEmptyMessage(ProtocolConstants.ACTION_READY - 1);
            }

            @Override
            public void onConnected(Socket socket) {
                Message msg = Message.obtain();
                // The socket travels in Message.obj so the handler thread receives it.
                msg.obj = socket;
                msg.what = ProtocolConstants.ACTION_SOCKET - 1;
                getHandler(ConnectionManager.this).sendMessage(msg);
            }

            @Override
            public void onError(Exception e) {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                        .append(e.toString()).toString());
                flushPending(ConnectionManager.this);
            }
        });
        AlarmScheduler.getInstance().enqueue(connector, true);
    }

    private void clearConnections() {
        if (writer != null) {
            // Streams are detached from the finished reader and writer before the references are
            // dropped.
            writer.output = null;
            writer = null;
        }
        if (reader != null) {
            reader.input = null;
            reader = null;
        }
        connector = null;
        socket = null;
    }

    private void checkIdle() {
        if (isAllClosed()) {
            if (!paused) {
                clearScheduled();
                paused = true;
            }
        }
    }

    /**
     * Matches the reader half of attach; an IOException from getInputStream propagates to the
     * caller.
     */
    private void setupReader(Socket socket) throws IOException {
        reader = new SocketReader(new SocketInput(socket.getInputStream()), codec);
        reader.callback = new ReadListener() {

            @Override
            public void onComplete() {
                getHandler(ConnectionManager.this).sendEmptyMessage(ProtocolConstants.ACTION_READY - 1);
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onError(Exception e) {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                        .append(e.toString()).toString());
                if (e.getMessage() != null && e.getMessage().equals(StringDecoder.decode("").intern())) {
                    ProtocolManager.Holder.getInstance().reset();
                } else {
                    flushPending(ConnectionManager.this);
                }
            }
        };
        AlarmScheduler.getInstance().enqueue(reader, true);
    }

    /**
     * Matches the writer half of attach; an IOException from getOutputStream propagates to the
     * caller.
     */
    private void setupWriter(Socket socket) throws IOException {
        writer = new SocketWriter(new SocketOutput(socket.getOutputStream()), codec);
        writer.listener = new WriteListener() {

            @Override
            public void onComplete() {
                getHandler(ConnectionManager.this).sendEmptyMessage(ProtocolConstants.ACTION_READY - 1);
            }

            @Override
            public void onError(Exception e) {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern())
                        .append(e.toString()).toString());
                flushPending(ConnectionManager.this);
            }

            @Override
            public void onSent(Task task) {
                if (!DeviceInfoUtil.isDisabled()) {
                    addTask(task);
                }
            }
        };
        AlarmScheduler.getInstance().enqueue(writer, true);
    }

    private boolean isSocketOpen() {
        return (socket != null && !socket.isClosed());
    }

    /**
     * Static bridge used by the anonymous listeners to reach requestFlush.
     */
    public static void flushPending(ConnectionManager self) {
        self.requestFlush();
    }

    public static Handler getHandler(ConnectionManager self) {
        return self.handler;
    }

    private static void resetState() {
        DeviceInfo.Holder.getInstance();
        // Unlike the handler messages, this passes ACTION_RECONNECT itself, not the value minus
        // one.
        PushController.handleAction(ProtocolConstants.ACTION_RECONNECT);
    }
}
