/*
 * Exercises the push task layer on a Robolectric application by writing PushConfig's static fields
 * directly and then polling them from the test thread. The heartbeat test points both context
 * fields at the app, shortens the interval, triggers the timeout check, and waits for
 * lastHeartbeat to change twice within one five-second deadline. The watchdog test clears
 * networkReady and checks the deadline that one run sets. Both tests write the same static fields,
 * so a value left by one can be seen by the other.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertTrue;

import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.scheduler.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTasksTest {

    /** Heartbeat job: PushIntentHandler.checkTimeout() queues HeartbeatTask on the scheduler, which runs it every heartbeat interval (set short here). */
    @Test
    public void heartbeatRunsEveryInterval() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        // At 100 ms, two heartbeats fit well inside the five-second wait below.
        PushConfig.heartbeatInterval = 100L;
        // Zero means no heartbeat yet, and the first polling loop waits for it to be replaced.
        PushConfig.lastHeartbeat = 0L;
        PushIntentHandler.checkTimeout();
        assertTrue(PushConfig.taskScheduled);
        HeartbeatTask.getInstance().scheduleNext();
        // One deadline covers both polling loops, so the whole test gives up after five seconds in
        // total rather than ten.
        long deadline = System.currentTimeMillis() + 5000L;
        while (PushConfig.lastHeartbeat == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        long first = PushConfig.lastHeartbeat;
        assertTrue(first > 0L);
        while (PushConfig.lastHeartbeat == first && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The beats must be at least 90 ms apart, which leaves 10 ms of timing slack below the 100
        // ms interval.
        assertTrue(PushConfig.lastHeartbeat - first >= 90L);
        assertTrue(AlarmScheduler.getInstance().queue.contains(WatchdogTask.getInstance()));
    }

    /** Watchdog rule: while the link may not be used (here: network not ready) it only looks again in 20 minutes. */
    @Test
    public void watchdogBacksOffWhenGated() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.networkReady = false;
        WatchdogTask watchdog = WatchdogTask.getInstance();
        long before = System.currentTimeMillis();
        watchdog.run();
        // The deadline must be 1,200,000 ms (20 minutes) after some moment between just before and
        // just after run(), so the check holds however long run() takes.
        assertTrue(watchdog.deadline >= before + 1200000L && watchdog.deadline <= System.currentTimeMillis() + 1200000L);
    }
}
