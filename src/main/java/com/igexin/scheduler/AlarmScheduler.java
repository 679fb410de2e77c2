/*
 * Runs a background scheduler for the SDK. A dispatcher thread takes AlarmTasks from a TaskQueue
 * that is built with this object, runs each task inline or hands it to a private thread pool, and
 * puts the results or failures in a PendingQueue. drainQueue then delivers those results, while
 * holding a lock, to the TaskHandlers registered in taskMap. AlarmManager wakeups and the
 * broadcasts that onReceive handles track screen state, wake the dispatcher, or notify
 * ConnectionManager. start must run before any alarm method can reach a real AlarmManager, and
 * getInstance calls start as soon as a context can be found.
 */
package com.igexin.scheduler;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.scheduler.Task;
import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.base.core.scheduler.task.TaskListener;
import com.igexin.push.check.DeviceInfoUtil;
import com.igexin.push.core.AppContext;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.protocol.packet.ControlPacket;
import com.igexin.push.packet.MessagePacket;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.protocol.request.RequestPacket;
import com.igexin.push.protocol.request.ResponsePacket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Orders AlarmTasks through compareTasks. The scheduler passes itself twice to its own TaskQueue
 * when that queue is built.
 */
public class AlarmScheduler extends BroadcastReceiver implements Comparator {

    public static final String TAG = AlarmScheduler.class.getName();

    public static final String EMPTY_C = "";
    public static final String EMPTY_D = "";
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";

    public static final byte FLAG_ZERO = 0;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_TWO = 2;
    public static final byte FLAG_NONE = -1;
    public static final byte FLAG_MIN = Byte.MIN_VALUE;
    public static final byte FLAG_SEVEN = 7;
    /**
     * Equal to 2000 ms. This replaces a negative trigger time in scheduleAlarm and setExactAlarm,
     * so such an alarm fires two seconds from now.
     */
    public static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2);
    public volatile long lastTriggerTime;

    /**
     * Guards taskMap. addTask only tries this lock and gives up if it is held, while drainQueue
     * blocks until it gets the lock.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Set true only at the end of start, after the dispatcher thread has been started. This stops
     * a second Thread.start, which would throw.
     */
    public boolean started = false;

    /**
     * Set true in start and changed by onReceive. While it is false, scheduleAlarm sets no alarm.
     */
    public volatile boolean screenOn;
    /**
     * Assigned only when DeviceInfoUtil.isAlarmSupported() returns false. Otherwise it stays null,
     * and the alarm methods rely on their null checks, an early return or a catch.
     */
    public AlarmManager alarmManager;
    public final Dispatcher dispatcher;

    /**
     * Holds tasks until the dispatcher polls them. enqueue and the dispatcher's own re-add put
     * tasks into it.
     */
    public final TaskQueue<AlarmTask> queue;

    public PendingIntent alarmPendingIntent;
    /**
     * Holds finished or failed ChainResults until drainQueue hands them to handlers.
     */
    public final PendingQueue pendingQueue;
    public Intent alarmIntent;
    /**
     * This is the repeat-alarm action, a prefix followed by the package name. onReceive checks for
     * it after the prefix checks.
     */
    public String packageAction;
    public PowerManager powerManager;

    public Intent repeatIntent;

    public PendingIntent repeatPendingIntent;

    /**
     * Maps each handler's key to the handler. drainQueue uses a result's group as the lookup key,
     * and group 0 means every handler is tried.
     */
    public final HashMap<Long, TaskHandler> taskMap;

    /**
     * Sets the static AlarmTask.scheduler, so every AlarmTask refers to the scheduler built most
     * recently. getInstance builds only one.
     */
    public AlarmScheduler() {
        this.taskMap = new HashMap<>(7);
        this.queue = new TaskQueue<>(this, this);
        this.pendingQueue = new PendingQueue();
        this.dispatcher = new AlarmScheduler.Dispatcher();
        AlarmTask.scheduler = this;
    }

    private static AlarmScheduler instance;

    /** The SDK's one scheduler, started on the application's context once that is known. */
    public static synchronized AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        // If no context can be found, the instance is returned unstarted and the next call tries
        // again.
        if (!instance.started) {
            // The application context is preferred, so the receivers that start registers are not
            // tied to a shorter-lived component.
            Context context = AppContext.context != null ? AppContext.context : InvokeUtil.findAppContext();
            if (context != null) {
                instance.start(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return instance;
    }

    /** Queues a packet for the connection's writer; with a timeout it waits for its reply. */
    public final Task submit(String address, String endpoint, Object packet) {
        // Uses a timeout of 0 and no callback.
        return submit(address, endpoint, packet, 0, null);
    }

    /**
     * The returned Task is the same object that ConnectionManager queues, so the caller keeps a
     * handle to it.
     */
    public final Task submit(String address, String endpoint, Object packet, int timeoutSeconds, Object callback) {
        Task task = new Task(packet, timeoutSeconds, callback);
        ConnectionManager.getInstance().enqueue(task);
        return task;
    }

    /**
     * An earlier deadline sorts first. At equal deadlines the larger order comes first, then the
     * smaller sequence, and last the difference of hash codes. Example: two deadlines of 5000 with
     * orders 3 and 5 give -1 for the task with order 5, so it sorts ahead.
     */
    private static int compareTasks(AlarmTask a, AlarmTask b) {
        if (a.deadline < b.deadline) {
            return -1;
        } else if (a.deadline > b.deadline) {
            return 1;
        } else {
            if (a.order > b.order) {
                return -1;
            } else if (a.order < b.order) {
                return 1;
            } else if (a.sequence < b.sequence) {
                return -1;
            } else if (a.sequence > b.sequence) {
                return 1;
            } else {
                return a.hashCode() - b.hashCode();
            }
        }
    }

    /**
     * Any error from AlarmManager is swallowed. Nothing happens if start never created the
     * PendingIntent.
     */
    private void cancelAlarm() {
        try {
            if (this.alarmPendingIntent != null) {
                this.alarmManager.cancel(this.alarmPendingIntent);
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * Stores the timeout in milliseconds on the dispatcher. For example, (3, SECONDS) gives
     * lastTime = 3000.
     */
    private void setPollTimeout(int timeout, TimeUnit unit) {
        this.dispatcher.lastTime = TimeUnit.MILLISECONDS.convert((long) timeout, unit);
    }

    /**
     * Does nothing once started. The dispatcher is started in both branches, so tasks still run
     * when no alarms or receivers are set up.
     */
    public void start(Context context) {
        if (!this.started) {
            // AlarmManager, PowerManager, the five receivers and both PendingIntents exist only
            // when this check returns false.
            if(!DeviceInfoUtil.isAlarmSupported()) {
                this.powerManager = (PowerManager) context.getSystemService(
                        StringDecoder._se_v1("").intern());
                this.screenOn = true;
                this.alarmManager = (AlarmManager) context.getSystemService(
                        StringDecoder._se_v1("").intern());
                String alarmActionPrefix = StringDecoder._se_v1("").intern();
                context.registerReceiver(this,
                        new IntentFilter(alarmActionPrefix + context.getPackageName()));
                context.registerReceiver(this,
                        new IntentFilter(StringDecoder._se_v1("").intern() + context.getPackageName()));
                context.registerReceiver(this,
                        new IntentFilter(StringDecoder._se_v1("").intern()));
                context.registerReceiver(this,
                        new IntentFilter(StringDecoder._se_v1("").intern()));
                this.packageAction = StringDecoder._se_v1("").intern() + context.getPackageName();
                context.registerReceiver(this, new IntentFilter(this.packageAction));
                // The main alarm intent uses the same action as the first receiver, so its
                // broadcast returns to onReceive.
                this.alarmIntent = new Intent(alarmActionPrefix + context.getPackageName());
                // The request code is hashCode(). The repeat intent uses hashCode() + 2, so the
                // two PendingIntents stay distinct and do not overwrite each other under
                // FLAG_UPDATE_CURRENT.
                this.alarmPendingIntent = PendingIntent
                        .getBroadcast(context, hashCode(), alarmIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                hashCode();

                this.repeatIntent = new Intent(this.packageAction);
                this.repeatPendingIntent =
                        PendingIntent.getBroadcast(context, hashCode() + 2, repeatIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                hashCode();
            }
            // The yield only gives the new thread a chance to begin before started is set.
            dispatcher.start();
            try {
                Thread.yield();
            } catch (Throwable throwable) {
            }
            started = true;
        }
    }

    /**
     * The priority picks the path. A value from MIN_VALUE + 1 to -1 is treated as an AlarmTask: it
     * is skipped if cancelled and released once handled. A value from 0 to MAX_VALUE - 1 goes
     * straight to the handler. MIN_VALUE and MAX_VALUE are never handled and give false. Example:
     * priority -1 on a cancelled task returns false without calling the handler.
     */
    private static boolean dispatchItem(ChainResult tasks, TaskHandler taskHandler) {
        int p = tasks.getPriority();
        boolean flag = false;
        if (p > Integer.MIN_VALUE && p < 0) {
            AlarmTask task = (AlarmTask) tasks;
            if (!task.cancelled) {
                flag = taskHandler.handle(tasks);
            }
            if (flag) {
                task.release();
            }
        } else if (p >= 0 && p < Integer.MAX_VALUE) {
            flag = taskHandler.handle(tasks);
        }
        return flag;
    }

    private boolean contains(AlarmTask task) {
        return this.queue != null && this.queue.contains(task);
    }

    /**
     * Copies the settings onto the task, sets its delay in milliseconds, and attaches the listener
     * before enqueuing. The int named queue is only passed on to attachListener.
     */
    private boolean schedule(AlarmTask task, boolean flag, int type, long timeout, byte flag1,
            Object data, TaskCallback listener, int queue, TaskListener callback) {
        Objects.requireNonNull(task);
        task.type = type;
        task.setFlag(flag1);
        task.data = data;
        task.callback = listener;
        task.setDelay(timeout, TimeUnit.MILLISECONDS);
        task.attachListener(queue, callback);
        return enqueue(task, flag);
    }

    private boolean hasTaskOfClass(Class cls) {
        return this.queue != null && this.queue.hasClass(cls);
    }

    /**
     * Clears the backing items directly. It returns false only when queue is null, and the
     * constructor always sets queue.
     */
    private boolean clearQueue() {
        if (this.queue != null) {
            this.queue.items.clear();
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void scheduleAlarm(long triggerAtMillis) {
        if (screenOn) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                    .format(new Date(triggerAtMillis)));
            Logger2.log(sb.toString());
            // For example, -1 becomes the current time plus 2000 ms.
            if (triggerAtMillis < 0) {
                triggerAtMillis = System.currentTimeMillis() + DELAY_MILLIS;
            }

            try {
                if (this.alarmPendingIntent != null) {
                    try {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                                this.alarmPendingIntent);
                    } catch (Throwable throwable) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                                this.alarmPendingIntent);
                    }
                }
            } catch (Throwable e) {
                StringBuilder errorString = new StringBuilder(StringDecoder._se_v1("").intern());
                errorString.append(e.toString());
                Logger2.log(errorString.toString());
            }
        }
    }

    /**
     * Returns false if the lock is busy or the key is already present. In both cases the map is
     * not changed, so the first handler with a given key is kept.
     */
    public final boolean addTask(TaskHandler task) {
        boolean result = false;
        ReentrantLock lock = this.lock;
        if (lock.tryLock()) {
            try {
                if (!this.taskMap.containsKey(task.getKey())) {
                    this.taskMap.put(task.getKey(), task);
                    result = true;
                }
            } catch (Throwable throwable) {
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                sb.append(throwable.toString());
                String s = sb.toString();
                Logger2.log(s);
            } finally {
                lock.unlock();
            }
        }
        return result;
    }

    /**
     * Done or finished tasks are refused. With useOrder, a Task wrapping a ControlPacket gets
     * order MAX_VALUE, so it leads at its deadline. Other tasks get the next counter value, so a
     * later task leads an earlier one with the same deadline: A gets 1, B gets 2, and B sorts
     * first. Without useOrder the order is 0.
     */
    public final boolean enqueue(AlarmTask task, boolean useOrder) {
        Objects.requireNonNull(task);
        if (!task.done && !task.finished) {
            TaskQueue<AlarmTask> tasks = this.queue;
            boolean order = task instanceof Task && ((Task) task).target instanceof ControlPacket;
            if (order) {
                task.order = useOrder ? Integer.MAX_VALUE : 0;
            } else {
                task.order = useOrder ? tasks.counter.incrementAndGet() : 0;
            }
            return tasks.add(task);
        }
        return false;
    }

    /**
     * Removed tasks are refused. When queued is true and useOrder is false, the task runs at once
     * on the calling thread. On failure it is marked cancelled, keeps the error, fires both
     * callbacks, goes through reschedule, and wakes the dispatcher so the result is drained. Any
     * other combination enqueues the task, with ordering only when both flags are true.
     */
    public final boolean execute(AlarmTask task, boolean queued, boolean useOrder) {
        Objects.requireNonNull(task);
        if (task.removed) {
            return false;
        }
        if (queued && !useOrder) {
            task.prepare();
            try {
                task.execute();
                task.complete();
                return true;
            } catch (Exception e) {
                task.cancelled = true;
                task.error = e;
                task.onFailure();
                task.onCancel();
                reschedule(task);
                interruptDispatcher();
                return false;
            } finally {
                // A failed task is marked cancelled and is not released here.
                if (!task.cancelled) {
                    task.release();
                }
            }
        } else {
            boolean b = queued && useOrder;

            return enqueue(task, b);
        }
    }

    /**
     * Returns false for null and throws ClassCastException for anything that is not a ChainResult.
     * A result that is already marked queued is refused, so an item already taken by drainQueue is
     * not pushed again.
     */
    public final boolean reschedule(Object task) {
        if (task == null) {
            return false;
        } else {
            task.hashCode();
            try {
                if (task instanceof MessagePacket) {
                    task.hashCode();
                }
            } catch (Exception ignored) {
            }

            task.hashCode();
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(task.getClass().getName()).append(StringDecoder._se_v1("").intern()).append(task.hashCode());
            Logger2.log(sb.toString());
            if (task instanceof ChainResult) {
                ChainResult chainResult = (ChainResult) task;
                if (chainResult.isQueued()) {
                    return false;
                } else {
                    chainResult.setQueued(false);
                    // For request and response packets, pendingQueue.reset is called before the
                    // push.
                    if (task instanceof RequestPacket || task instanceof ResponsePacket) {
                        this.pendingQueue.reset();
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    }

                    this.pendingQueue.push(chainResult);
                    return true;
                }
            } else {
                throw new ClassCastException(StringDecoder._se_v1("").intern());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setExactAlarm(long timeMillis) {
        if(DeviceInfoUtil.isAlarmSupported()) {
            return;
        }

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                .format(new Date(timeMillis)));
        String s = sb.toString();
        Logger2.log(s);
        if (timeMillis < 0) {
            // 延时 2 秒
            timeMillis = System.currentTimeMillis() + DELAY_MILLIS;
        }

        try {
            try {
                // The fallback to set catches only Exception. Anything else thrown is swallowed by
                // the outer catch.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, repeatPendingIntent);
            } catch (Exception e) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, repeatPendingIntent);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public int compare(Object a, Object b) {
        return compareTasks((AlarmTask) a, (AlarmTask) b);
    }

    public final void cancelRepeatAlarm() {
        try {
            if (this.repeatPendingIntent != null) {
                this.alarmManager.cancel(this.repeatPendingIntent);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Interrupts the dispatcher only if it is not already flagged. Callers use this to make it see
     * new queue or pending items.
     */
    public final void interruptDispatcher() {
        if (this.dispatcher != null && !this.dispatcher.isInterrupted()) {
            this.dispatcher.interrupt();
        }

    }

    /**
     * Drains pendingQueue one result at a time. Each result is marked queued, so reschedule
     * refuses it, and is then offered to handlers while the lock is held. Group 0 tries handlers
     * in HashMap order until one accepts, and any other group tries only the handler with that
     * key. A StatusPacket ends the inner loop, so flushAll runs, and the outer loop then goes on
     * until the queue is empty.
     */
    public final void drainQueue() {
        while (true) {
            while (true) {
                if (this.pendingQueue.isEmpty()) {
                    return;
                }

                ChainResult pollResult = this.pendingQueue.poll();
                if (pollResult == null) {
                    return;
                }
                pollResult.setQueued(true);
                boolean handled = false;
                ReentrantLock lock = this.lock;
                lock.lock();

                try {
                    if (!this.taskMap.isEmpty()) {
                        long group = pollResult.getGroup();
                        if (group == 0L) {
                            Iterator<TaskHandler> iterator = this.taskMap.values().iterator();

                            while (iterator.hasNext()) {
                                TaskHandler taskHandler = iterator.next();
                                handled = dispatchItem(pollResult, taskHandler);
                                if (handled) {
                                    break;
                                }
                            }
                        } else {
                            TaskHandler groupHandler = this.taskMap.get(group);
                            if (groupHandler != null) {
                                handled = dispatchItem(pollResult, groupHandler);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                    sb.append(throwable.toString());
                    String s = sb.toString();
                    Logger2.log(s);
                } finally {
                    // An AlarmTask with negative priority that no handler took is still released.
                    if (!handled) {
                        int priority = pollResult.getPriority();
                        if (priority > Integer.MIN_VALUE && priority < 0) {
                            ((AlarmTask) pollResult).release();
                        }
                    }

                    lock.unlock();
                }

                if (pollResult instanceof StatusPacket) {
                    break;
                }
            }

            this.pendingQueue.flushAll();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            this.screenOn = true;
            Logger2.log(StringDecoder._se_v1("").intern(),
                    new Object[0]);
            if (this.queue.triggerTime.get() > 0L) {
                scheduleAlarm(this.queue.triggerTime.get());
            }

        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            this.screenOn = false;
            Logger2.log(StringDecoder._se_v1("").intern(),
                    new Object[0]);

        } else if (intent.getAction().startsWith(StringDecoder._se_v1("").intern())
                || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {

            Calendar c = Calendar.getInstance();
            c.getTime().toLocaleString();
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(this.screenOn);
            String s = sb.toString();
            Logger2.log(s);
            interruptDispatcher();
        } else if (this.packageAction.equals(intent.getAction())) {

            Calendar c = Calendar.getInstance();
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(c.getTime().toLocaleString());
            String s = sb.toString();
            Log.i(TAG, s);
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);

            try {
                Logger2.log(StringDecoder._se_v1("").intern());
                ConnectionManager.getInstance().onError();
            } catch (Exception localException) {
            }

        }
    }

    /**
     * The single thread that polls the queue, runs or hands off each task, and drains results. It
     * keeps running while running is true, which is set in the constructor.
     */
    public final class Dispatcher extends Thread {

        public long lastTime;
        public long elapsed;
        public ThreadPool pool;
        public volatile boolean running;

        public Dispatcher() {
            this.running = true;
            this.setName(StringDecoder._se_v1("").intern());
        }

        private static void noop() {
        }

        @Override
        public final void run() {
            // Foreground priority keeps scheduling responsive when the process is in the
            // background.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            AlarmScheduler sched = AlarmScheduler.this;

            TaskQueue<AlarmTask> queue = sched.queue;
            AlarmTask task = null;
            // set when a polled task still has to be prepared and run
            boolean polled = false;

            // Each pass either processes the task from the previous poll or polls again. polled
            // carries the task across the continue.
            while (running) {
                if (polled) {
                    polled = false;

                    try {
                        // prepare runs before the runnable check. A runnable task goes to the
                        // pool, and the dispatcher does not wait for it.
                        task.prepare();
                        task.hashCode();
                        if (task.isRunnable()) {
                            if (pool == null) {
                                pool = new ThreadPool();
                            }
                            pool.addToWorker(task);
                            task = null;
                            continue;
                        }
                        // A repeatable task with deadline 0 is logged and skipped without running
                        // or being re-added.
                        if (task.repeatable && task.deadline == 0L) {
                            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                            sb.append(task)
                                    .append(StringDecoder._se_v1("").intern());
                            String s = sb.toString();
                            Logger2.log(s);
                            continue;
                        }
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                        sb.append(e.toString());
                        Logger2.log(sb.toString());
                        continue;
                    }
                    // Unlike execute(), a failure here pushes the task straight to pendingQueue
                    // and skips reschedule's checks.
                    try {
                        try {
                            task.execute();
                            task.complete();
                        } catch (Exception e) {
                            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                            sb.append(e.toString());
                            Logger2.log(sb.toString());

                            task.cancelled = true;
                            task.error = e;
                            task.onCancel();
                            task.onFailure();
                            pendingQueue.push(task);
                        }
                    } finally {
                        // Results are delivered before the next poll. A task that is neither
                        // finished nor done goes back with order 0 for its next run.
                        drainQueue();
                        if (!task.cancelled) {
                            task.release();
                        }

                        if (!task.finished) {
                            if (!task.done) {
                                task.order = 0;
                                queue.add(task);
                            }
                        }
                    }
                    task = null;
                }

                try {
                    task = queue.poll();
                    task.getClass();
                } catch (Exception ignored) {
                }
                if (task != null) {
                    // Finished or removed tasks are dropped here and never run.
                    if (!task.finished && !task.removed) {
                        polled = true;
                    } else {
                        task = null;
                    }
                    continue;
                }
                // When nothing is due, the pending results are delivered instead.
                drainQueue();
            }
            // Runs only after running becomes false, and drops any tasks left in the queue.
            sched.queue.items.clear();


        }
    }

    /**
     * A small pool that hands tasks to workers through a SynchronousQueue. An offer succeeds only
     * if a worker is already waiting in takeTask; otherwise addOrReject starts a new worker with
     * that task. Tasks with a nonzero groupId go to the worker that owns that group, so a group's
     * tasks run one after another on one thread.
     */
    public final class ThreadPool {
        public final ReentrantLock lock = new ReentrantLock();
        public final BlockingQueue<AlarmTask> queue = new SynchronousQueue<>();
        /**
         * Maps a groupId to its worker. An entry is added in newWorker and removed when that
         * worker gives up its group or exits.
         */
        public final HashMap<Integer, Worker> workers = new HashMap<>();
        public volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60);
        public volatile int coreSize = 0;
        public ThreadFactory threadFactory = new NamedThreadFactory();
        public volatile int maxSize = Integer.MAX_VALUE;
        /**
         * Changed only under the lock. It is volatile so that the reads in addToWorker and
         * takeTask, which hold no lock, see current values.
         */
        public volatile int activeCount;

        /**
         * Tasks in a group go first to that group's worker. Its LinkedBlockingQueue is unbounded,
         * so the offer succeeds. Example: with a worker registered for group 7, a task with
         * groupId 7 joins that worker's queue and no thread is started. Any other task tries a
         * core worker, then the handoff, then a new worker.
         */
        private void addToWorker(AlarmTask task) {
            Objects.requireNonNull(task);
            if (task.groupId != 0) {
                ReentrantLock lock = this.lock;
                lock.lock();

                try {
                    Worker worker = this.workers.get(task.groupId);
                    if (worker != null) {
                        worker.taskQueue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            if (this.activeCount < this.coreSize && tryStartWorker(task)) {
                return;
            } else if (this.queue.offer(task)) {
                if (this.activeCount == 0) {
                    ensureWorker();
                }
            } else {
                addOrReject(task);
            }
        }

        /**
         * Follows the same steps as the ungrouped path of addToWorker.
         */
        private void queueTask(AlarmTask task) {
            if (this.activeCount < this.coreSize && tryStartWorker(task)) {
                return;
            } else if (!this.queue.offer(task)) {
                addOrReject(task);
            } else if (this.activeCount == 0) {
                ensureWorker();
            }
        }

        /**
         * Callers hold the lock. The count rises only if the factory returned a thread, and the
         * caller starts the thread after releasing the lock.
         */
        private Thread newWorker(AlarmTask firstTask) {
            Worker worker = new Worker(firstTask);
            if (firstTask != null && firstTask.groupId != 0) {
                this.workers.put(firstTask.groupId, worker);
            }
            Thread thread = this.threadFactory.newThread(worker);
            if (thread != null) {
                ++this.activeCount;
            }
            return thread;
        }

        /**
         * Starts a worker only if fewer than max(coreSize, 1) are active and the handoff queue
         * reports items. The thread is started outside the lock.
         */
        public final void ensureWorker() {
            ReentrantLock lock = this.lock;
            lock.lock();
            Thread thread;
            try {
                if (this.activeCount < Math.max(this.coreSize, 1) && !this.queue.isEmpty()) {
                    Worker worker = new Worker(null);
                    thread = this.threadFactory.newThread(worker);
                    if (thread != null) {
                        ++this.activeCount;
                    }
                } else {
                    thread = null;
                }
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
            }
        }

        /**
         * Returns true only if a worker thread was created and started while below coreSize.
         */
        public final boolean tryStartWorker(AlarmTask firstTask) {
            ReentrantLock lock = this.lock;
            lock.lock();

            Thread thread;
            try {
                if (this.activeCount < this.coreSize) {
                    thread = newWorker(firstTask);
                } else {
                    thread = null;
                }
            } finally {
                lock.unlock();
            }
            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Lowers the count, and if this was the last worker and the handoff has items, starts a
         * replacement. It returns true only when this worker's own group queue still has tasks, so
         * run loops again and the map entry stays. Otherwise the worker's group entry is removed.
         */
        public final boolean onWorkerExit(Worker worker) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                --this.activeCount;
                if (this.activeCount == 0 && !this.queue.isEmpty()) {
                    Worker wk = new Worker(null);
                    Thread thread = this.threadFactory.newThread(wk);
                    if (thread != null) {
                        ++this.activeCount;
                        thread.start();
                    }
                } else if (!worker.taskQueue.isEmpty()) {
                    return true;
                }
                this.workers.remove(worker.ownerId);
            } finally {
                lock.unlock();
            }
            return false;
        }

        /**
         * Above coreSize it waits up to keepAliveNanos, which is 60 s by default. At or below
         * coreSize it blocks in take. A timeout with an empty queue returns null, so the worker
         * stops. Interrupts are ignored and the wait is retried.
         */
        public final AlarmTask takeTask() {
            while (true) {
                try {
                    AlarmTask task;
                    if (this.activeCount > this.coreSize) {
                        task = this.queue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
                    } else {
                        task = this.queue.take();
                    }

                    if (task != null) {
                        return task;
                    }

                    if (this.queue.isEmpty()) {
                        return null;
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Creates a worker below maxSize. If maxSize is reached, it returns false and the task is
         * not run.
         */
        public final boolean addOrReject(AlarmTask firstTask) {
            ReentrantLock lock = this.lock;
            lock.lock();

            Thread thread;
            try {
                if (this.activeCount < this.maxSize) {
                    thread = newWorker(firstTask);
                } else {
                    thread = null;
                }
            } finally {
                lock.unlock();
            }

            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        public final class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable r) {
                // Each thread name is the decoded prefix followed by a counter that starts at 1.
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                sb.append(this.counter.incrementAndGet());
                return new Thread(r, sb.toString());
            }
        }

        /**
         * Runs firstTask, then its own group queue, then the shared handoff. ownerId is the group
         * it serves, or 0 for none.
         */
        public final class Worker implements Runnable {
            public AlarmTask currentTask;
            public volatile int ownerId;
            public volatile boolean running;
            public AlarmTask firstTask;
            public final BlockingQueue<AlarmTask> taskQueue;

            public Worker(AlarmTask firstTask) {
                this.firstTask = firstTask;
                this.taskQueue = new LinkedBlockingQueue<>();
            }

            /**
             * Drops any group tasks still waiting for this worker.
             */
            private void reset() {
                this.taskQueue.clear();
                this.currentTask = null;
            }

            /**
             * The worker takes the group of its first task when it owns none. Failure handling
             * matches execute(). The loop body runs exactly once.
             */
            private void runTask(AlarmTask task) {
                if (this.ownerId == 0) {
                    this.ownerId = task.groupId;
                }

                boolean hasTask = true;

                while (hasTask) {
                    try {
                        task.execute();
                        task.complete();
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                        sb.append(e.toString());
                        Logger2.log(sb.toString());
                        task.cancelled = true;
                        task.error = e;
                        task.onCancel();
                        task.onFailure();
                        reschedule(task);
                        interruptDispatcher();
                    } finally {
                        if (!task.cancelled) {
                            task.release();
                        }

                        // a repeating task that is not finished goes back to the queue for its next deadline
                        if (!task.finished && task.repeatable && task.deadline != 0L) {
                            enqueue(task, false);
                        }
                    }
                    hasTask = false;
                    task = null;
                }
            }

            /**
             * Used only while the worker owns a group. An empty queue after the timed wait is
             * checked again under the pool lock, so a task offered by addToWorker under that lock
             * cannot arrive after the worker has deregistered. The worker then gives up the group
             * and returns null, and run falls back to takeTask.
             */
            private AlarmTask pollTask() {
                while (this.ownerId != 0) {
                    try {
                        AlarmTask task = this.taskQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }

                        if (this.taskQueue.isEmpty()) {
                            ReentrantLock lock = ThreadPool.this.lock;
                            lock.lock();

                            try {
                                if (!this.taskQueue.isEmpty()) {
                                    continue;
                                }

                                ThreadPool.this.workers.remove(this.ownerId);
                                this.ownerId = 0;
                            } finally {
                                lock.unlock();
                            }

                            return null;
                        }
                    } catch (InterruptedException ignored) {
                    }
                }

                return null;
            }

            /**
             * Ordinary exceptions are logged and end the inner loop. Other throwables run
             * onWorkerExit and are rethrown. After a normal end, onWorkerExit decides whether the
             * worker loops again or clears its queue and stops.
             */
            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        try {
                            AlarmTask task = this.firstTask;
                            this.firstTask = null;

                            while (true) {
                                if (task == null) {
                                    task = this.pollTask();
                                    if (task == null) {
                                        task = takeTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }

                                this.currentTask = null;
                                this.runTask(task);
                                // currentTask holds the last task that finished, not the one
                                // running.
                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                            sb.append(e.toString());
                            Logger2.log(sb.toString());
                        }
                    } catch (Throwable throwable) {
                        if (!onWorkerExit(this)) {
                            reset();
                        }
                        throw throwable;
                    }

                    keepRunning = onWorkerExit(this);
                    if (!keepRunning) {
                        reset();
                    }
                }

            }
        }
    }
}
