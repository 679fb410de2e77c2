package com.igexin.base.core.task.network.connection;

import com.igexin.scheduler.AlarmTask;

/** A queued start/stop of the push connection (StartConnectionTask, StopConnectionTask). */
public abstract class ConnectionEvent extends AlarmTask {
}
