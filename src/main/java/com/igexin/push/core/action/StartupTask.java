package com.igexin.push.core.action;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StatusManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.packet.StatusPacket;

/** Handles the server's status packet (type 5, its ack of what was sent): the link answers, and its clock is kept. */
public final class StartupTask extends BaseAction
{
    @Override
    public final void init()
    {
    }

    @Override
    public final boolean process(Object obj)
    {
        if (obj instanceof StatusPacket)
        {
            StatusPacket packet = (StatusPacket) obj;
            if (packet.timestamp > 0L)
            {
                PushConfig.serverTime = packet.timestamp;
            }
            StatusManager.getInstance().setStatus(StatusManager.Status.ONLINE);
        }
        return true;
    }

    @Override
    public final void release()
    {
    }

    @Override
    public final boolean isAsync()
    {
        return false;
    }
}
