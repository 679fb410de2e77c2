package com.igexin.push.core.dispatch;

// A handler PushIntentHandler keeps per packet type: process gets the packet; init/release bracket its use.
public abstract class BaseAction {
    public void init() {
    }

    public abstract boolean process(Object packet);

    public void release() {
    }

    public boolean isAsync() {
        return false;
    }
}
