package com.igexin.push.protocol.event;

import com.igexin.base.core.data.DataObject;

/** Handed to the push listener when the connect task, reader and writer have all ended. */
public class DisconnectEvent extends DataObject {
    @Override
    public void clear() {
    }

    @Override
    public int getTypeId() {
        return 0;
    }
}
