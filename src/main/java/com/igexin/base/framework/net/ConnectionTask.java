package com.igexin.base.framework.net;

import com.igexin.scheduler.AlarmTask;

/** A task bound to a server address. */
public abstract class ConnectionTask extends AlarmTask {
    public String url;

    public ConnectionTask(String url) {
        this.url = url;
    }
}
