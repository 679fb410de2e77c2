package com.igexin.push.protocol.event;

import com.igexin.base.core.data.DataObject;

/** Handed to the push listener when the socket is up and its reader and writer run. */
public class ConnectEvent extends DataObject {
    @Override
    public void clear() {
    }

    @Override
    public int getTypeId() {
        return 0;
    }
}
