/*
 * Handles a connect-result packet by logging its result code and, when that code is zero, asking
 * SessionManager to request a session. Any other input is ignored, and process returns true in
 * every case.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.packet.ConnectResultPacket;

public final class ConnectStateAction extends BaseAction
{
    private static final String TAG = "";

    @Override
    public final void init()
    {
    }

    @Override
    public final boolean process(Object obj)
    {
        if (obj instanceof ConnectResultPacket)
        {
            ConnectResultPacket packet = (ConnectResultPacket) obj;
            boolean flag;
            // Only a result of zero counts as success; for example, a result of 3 leaves flag
            // false, so the code is logged and nothing else happens.
            if (packet.result == 0)
                flag = true;
            else
                flag = false;

            StringBuilder stringbuilder = new StringBuilder(
                    StringDecoder.decode("").intern());
            stringbuilder.append(packet.result);
            Logger2.log(stringbuilder.toString());
            if (flag)
            {
                Object args[] = new Object[0];
                Logger2.log(StringDecoder.decode("").intern(), args);

                SessionManager.getInstance();
                SessionManager.requestSession();
            }
        }
        // True is returned for matching and non-matching objects alike.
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
