package com.igexin.push.protocol.task;

import com.igexin.base.core.task.network.connection.ConnectionEvent;
import com.igexin.push.protocol.event.DisconnectEvent;
import com.igexin.scheduler.AlarmScheduler;

/** Runs when the link is fully closed: hands a DisconnectEvent to the push listener. */
public final class StopConnectionTask extends ConnectionEvent {

    @Override
    public void execute() {
        AlarmScheduler.getInstance().reschedule(new DisconnectEvent());
    }
}
