package com.igexin.base.framework.net;

import com.igexin.base.framework.task.Task;

/** A task bound to a server address. */
public abstract class ConnectionTask extends Task {
    public String url;

    public ConnectionTask(String url) {
        this.url = url;
    }
}
