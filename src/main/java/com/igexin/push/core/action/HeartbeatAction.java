/*
 * Handles a heartbeat reply by telling ConnectionMonitor a response arrived, logging it, and
 * marking StatusManager ONLINE. Objects of other types are ignored, and process always returns
 * true.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.StatusManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.ConnectionMonitor;
import com.igexin.push.protocol.packet.HeartbeatPacket;

public final class HeartbeatAction extends BaseAction
{
    private static final String TAG = "HeartbeatAction";

    @Override
    public final void init()
    {
    }

    @Override
    public final boolean process(Object obj)
    {
        if (obj instanceof HeartbeatPacket)
        {
            // The monitor is notified before the status change, so the reply is recorded even if
            // nothing else in this method runs.
            ConnectionMonitor.Holder.getInstance().onHeartbeatResponse();
            Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
            // Any heartbeat reply sets ONLINE, whatever the earlier status.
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
