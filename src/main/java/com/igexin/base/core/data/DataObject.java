/*
 * Base for decoded objects handed along the scheduler's result chain. The priority is the
 * subclass's type id, the group is always 0, and a volatile flag records whether the object is
 * queued.
 */
package com.igexin.base.core.data;

import com.igexin.base.core.scheduler.task.ChainResult;

/** A decoded data object; its priority is its type id. */
public abstract class DataObject implements ChainResult {
    private volatile boolean queued;

    public abstract void clear();

    public abstract int getTypeId();

    @Override
    public int getPriority() {
        return getTypeId();
    }

    @Override
    public long getGroup() {
        return 0L;
    }

    @Override
    public boolean isQueued() {
        return queued;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }
}
