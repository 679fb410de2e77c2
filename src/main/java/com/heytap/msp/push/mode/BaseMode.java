package com.heytap.msp.push.mode;

/** A message from the push service app; its type picks the handler. */
public abstract class BaseMode {
    public abstract int getType();
}
