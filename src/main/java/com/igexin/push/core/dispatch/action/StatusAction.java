package com.igexin.push.core.dispatch.action;

import com.igexin.push.core.StatusManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.packet.Type37Packet;

// Type 37 from the server: the link is answered, so the client counts as online.
public class StatusAction extends BaseAction {
    @Override
    public boolean process(Object packet) {
        if (!(packet instanceof Type37Packet)) {
            return false;
        }
        StatusManager.getInstance().setStatus(StatusManager.Status.ONLINE);
        return true;
    }
}
