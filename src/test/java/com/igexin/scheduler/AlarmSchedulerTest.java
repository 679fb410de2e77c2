/*
 * Tests AlarmScheduler with tasks that record their runs in thread-safe lists, latches and
 * counters, because the tasks run on scheduler threads while the test thread waits. Most tests use
 * the shared getInstance() scheduler, and the wake-up and queue-rule tests build their own so
 * their queues start empty. Between them the tests cover deadline order, repeating and cancelled
 * tasks, a failing task, handler dispatch on an alarm broadcast, tie-breaking and refusal in the
 * queue, and packets submitted for a connection.
 */
package com.igexin.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.base.core.data.DataObject;
import com.igexin.base.core.scheduler.Task;
import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.task.ScheduledTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    /**
     * Restores the static AlarmTask.scheduler field to the shared instance after every test, so a
     * change made in one test cannot reach the next.
     */
    @After
    public void backToTheSdkScheduler() {
        AlarmTask.scheduler = AlarmScheduler.getInstance();
    }

    /** A task that records its name when it runs. */
    static class Named extends AlarmTask {
        final String name;
        final List<String> log;
        /**
         * Counted down once per run, so the test thread can wait for a known number of runs
         * instead of sleeping.
         */
        final CountDownLatch ran;

        Named(String name, long delayMs, List<String> log, CountDownLatch ran) {
            super(-100);
            this.name = name;
            this.log = log;
            this.ran = ran;
            // The delay sets the task's deadline, and the deadline alone decides the run order the
            // first test checks.
            setDelay(delayMs, TimeUnit.MILLISECONDS);
        }

        @Override
        public void execute() {
            // The tests pass a CopyOnWriteArrayList here because execute runs on a scheduler
            // thread while the test thread reads the log.
            log.add(name);
            ran.countDown();
        }
    }

    /** The SDK's scheduler starts on the app's context and runs queued tasks on its dispatcher by deadline. */
    @Test
    public void queuedTasksRunWhenDueInDeadlineOrder() throws Exception {
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        assertTrue(scheduler.started);
        List<String> log = new CopyOnWriteArrayList<>();
        CountDownLatch ran = new CountDownLatch(2);
        // The late task is queued first, so the log can only read early before late if the 50 ms
        // deadline wins over insertion order.
        Named late = new Named("late", 300, log, ran);
        Named early = new Named("early", 50, log, ran);
        assertTrue(scheduler.execute(late, false, true));
        assertTrue(scheduler.execute(early, false, true));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("[early, late]", log.toString());
        // Once run, the non-repeating task is marked done and is no longer in the queue.
        assertTrue(early.done);
        assertFalse(scheduler.queue.contains(early));
    }

    /** A repeating (heartbeat-style) task runs again at its interval until it is cancelled. */
    @Test
    public void repeatingTaskRunsAgainUntilCancelled() throws Exception {
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        final CountDownLatch beats = new CountDownLatch(3);
        ScheduledTask beat = new ScheduledTask(30, (byte) 0) {
            @Override
            public void run() {
                beats.countDown();
            }
        };
        // The latch needs three runs, so the task must be marked repeatable to come back after its
        // 30 ms interval.
        beat.repeatable = true;
        scheduler.execute(beat, false, true);
        assertTrue(beats.await(5, TimeUnit.SECONDS));
        beat.cancel();
        // The 100 ms pause gives the dispatcher time to drop the cancelled task before the queue
        // is checked.
        Thread.sleep(100);
        assertFalse(scheduler.queue.contains(beat));
    }

    /** A repeating task run on a pool worker goes back to the queue for its next deadline, not straight into another run. */
    @Test
    public void repeatingPoolTaskWaitsForItsNextDeadline() throws Exception {
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch ran = new CountDownLatch(1);
        AlarmTask task = new AlarmTask(-8) {
            @Override
            public void execute() {
                // finished would become true only on a third run, so it stays false and the task
                // keeps repeating.
                finished = runs.incrementAndGet() == 3;
                // With the next deadline an hour away, a second run during the 200 ms wait could
                // only come from running again without waiting.
                setDelay(1, TimeUnit.HOURS);
                ran.countDown();
            }

            @Override
            public boolean isRunnable() {
                return true;
            }
        };
        task.repeatable = true;
        assertTrue(scheduler.execute(task, false, true));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        // Exactly one run, with the task still queued, shows that it went back to wait for its
        // next deadline.
        assertEquals(1, runs.get());
        assertTrue(scheduler.queue.contains(task));
        // Cancelled so the hour-long task does not stay in the shared scheduler's queue for later
        // tests.
        task.cancel();
    }

    /** A decoded result handed to the scheduler reaches the handlers when the alarm broadcast (package-named action) reaches its registered receiver and wakes the dispatcher; a failed task does not. */
    @Test
    public void dispatchedResultReachesHandlerOnAlarmWake() throws Exception {
        // A fresh scheduler started on the application, so this test's handler and broadcast do
        // not mix with the shared instance.
        AlarmScheduler scheduler = new AlarmScheduler();
        scheduler.start(RuntimeEnvironment.getApplication());
        final List<ChainResult> handled = new CopyOnWriteArrayList<>();
        final CountDownLatch got = new CountDownLatch(1);
        TaskHandler handler = new TaskHandler() {
            public Long getKey() {
                return 0L;
            }

            public boolean handle(ChainResult result) {
                handled.add(result);
                got.countDown();
                return true;
            }
        };
        assertTrue(scheduler.addTask(handler));
        // The same handler is accepted once, and a second add of it is refused.
        assertFalse(scheduler.addTask(handler));
        AlarmTask failing = new AlarmTask(-7) {
            @Override
            public void execute() throws Exception {
                throw new IllegalStateException("boom");
            }
        };
        // A task whose execute throws makes execute return false, is marked cancelled, and keeps
        // the thrown exception in error.
        assertFalse(scheduler.execute(failing, true, false));
        assertTrue(failing.cancelled);
        assertTrue(failing.error instanceof IllegalStateException);
        // A minimal DataObject with type id 9, used only so that it can be checked to arrive
        // unchanged at the handler.
        DataObject packet = new DataObject() {
            public void clear() {
            }

            public int getTypeId() {
                return 9;
            }
        };
        Thread.sleep(100);
        // The first reschedule of the packet is accepted, and the one at the end of the test is
        // refused once the packet is queued.
        assertTrue(scheduler.reschedule(packet));
        // The broadcast action is the app's package name, and idling the main looper is what
        // delivers it to the scheduler's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.await(5, TimeUnit.SECONDS));
        assertEquals(1, handled.size());
        // The handler receives the same packet object, not a copy.
        assertSame(packet, handled.get(0));
        assertTrue(packet.isQueued());
        assertFalse(scheduler.reschedule(packet));
    }

    /** Queue rules: at one deadline a heartbeat's task goes first, then the later-queued; done or removed tasks are refused; removeByType drops a kind. */
    @Test
    public void queueOrderRefusalAndRemoval() {
        // This scheduler is never started, so its queue is only read by polling it directly.
        AlarmScheduler scheduler = new AlarmScheduler();
        Task first = new Task(new Object(), 0, null);
        Task second = new Task(new Object(), 0, null);
        Task beat = new Task(new HeartbeatPacket(), 0, null);
        // All three tasks share one deadline, so only the queue's tie rules decide the poll order.
        first.deadline = second.deadline = beat.deadline = 5000L;
        assertTrue(scheduler.enqueue(first, true));
        assertTrue(scheduler.enqueue(second, true));
        assertTrue(scheduler.enqueue(beat, true));
        // The heartbeat's task comes first, then second before first because it was queued later.
        assertSame(beat, scheduler.queue.poll());
        assertSame(second, scheduler.queue.poll());
        assertSame(first, scheduler.queue.poll());
        first.done = true;
        // A done task is refused by enqueue.
        assertFalse(scheduler.enqueue(first, true));
        second.removed = true;
        // A removed task is refused by execute.
        assertFalse(scheduler.execute(second, true, false));
        // Re-adds the heartbeat task so that the type checks below have a Task in the queue.
        scheduler.enqueue(beat, false);
        assertTrue(scheduler.queue.hasClass(Task.class));
        // Dropping by Task.class also takes the heartbeat's task, as the next line checks.
        assertTrue(scheduler.queue.removeByType(Task.class));
        assertFalse(scheduler.queue.contains(beat));
    }

    /** A packet submitted for the connection is queued as a Task whose reply is due after its timeout. */
    @Test
    public void submittedPacketWaitsForItsReply() {
        Object packet = new Object();
        // The timeout of 2 acts as seconds: with enqueueTime set to 1000 below, the reply is due
        // at 3000 ms and not at 2999.
        Task task = AlarmScheduler.getInstance().submit("tcp://127.0.0.1:1", "ep", packet, 2, null);
        assertNotNull(task);
        assertTrue(ConnectionManager.getInstance().queue.contains(task));
        assertSame(packet, task.payload);
        task.enqueueTime = 1000L;
        assertFalse(task.rule.isDue(2999L, task));
        assertTrue(task.rule.isDue(3000L, task));
        // At 2500 ms, 3000 - 2500 = 500 ms remain before the reply is due.
        assertEquals(500L, task.rule.delayUntil(2500L, task));
        // A submit without a timeout gives a task that has no rule.
        assertEquals(null, AlarmScheduler.getInstance().submit("a", "b", packet).rule);
    }
}
