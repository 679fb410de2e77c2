/*
 * Handles the server's session reply, then always follows it with a login. It clears
 * PushConfig.sessionRequestTime and logs the received and local identity. When the packet's
 * sequence differs from PushConfig.sequence, it marks the sequence unsynced. It then either adopts
 * the packet's clientId, token and sequence into PushConfig and persists them through ConfigStore,
 * or, when either string is missing, only stores the sequence as the user id. Finally it builds a
 * login packet through SessionManager and sends it with the device sender.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.config.ConfigStore;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.packet.LoginPacket;
import com.igexin.push.packet.SessionPacket;

public final class SessionAction extends BaseAction
{
    private static final String TAG = "";

    @Override
    public final void init()
    {
    }

    @Override
    public final boolean process(Object obj)
    {
        if (obj instanceof SessionPacket)
        {
            SessionPacket packet = (SessionPacket) obj;

            // This is cleared for every session packet, whether or not its sequence matches.
            PushConfig.sessionRequestTime = 0L;

            StringBuilder stringbuilder = new StringBuilder(
                    StringDecoder.decode("").intern());
            stringbuilder.append(packet.sequence);
            stringbuilder
                    .append(StringDecoder.decode("").intern());
            stringbuilder.append(PushConfig.sequence);

            Logger2.log(stringbuilder.toString());

            StringBuilder sb2 = new StringBuilder(
                    StringDecoder.decode("").intern());
            sb2.append(packet.clientId);
            sb2.append(StringDecoder.decode("")
                    .intern());
            sb2.append(packet.token);

            Logger2.log(sb2.toString());

            // When the sequences match, all identity updates are skipped and the method goes
            // straight to the login step.
            if (packet.sequence != PushConfig.sequence)
            {
                // This is cleared on every mismatch, and nothing in this method sets it back to
                // true.
                PushConfig.sequenceSynced = false;

                StringBuilder sb3 = new StringBuilder(
                        StringDecoder.decode("").intern());
                sb3.append(PushConfig.sequence);
                sb3.append(StringDecoder.decode("")
                        .intern());
                sb3.append(packet.sequence);
                sb3.append(StringDecoder.decode("")
                        .intern());
                Logger2.log(sb3.toString());

                StringBuilder sb5 = new StringBuilder(
                        StringDecoder.decode("").intern());
                sb5.append(PushConfig.clientId);
                sb5.append(StringDecoder.decode("")
                        .intern());
                sb5.append(packet.clientId);
                sb5.append(StringDecoder.decode("")
                        .intern());

                Logger2.log(sb5.toString());

                // Both strings must be non-empty; SessionPacket.parse leaves them empty when the
                // server omits them.
                if (!TextUtils.isEmpty(packet.clientId)
                        && !TextUtils.isEmpty(packet.token))
                {
                    ConfigStore store = ConfigStore.getInstance();
                    PushConfig.sequence = packet.sequence;
                    // A token already held locally is kept; the packet's token fills it only when
                    // the local one is empty.
                    if (TextUtils.isEmpty(PushConfig.token))
                    {
                        PushConfig.token = packet.token;
                    }
                    // Unlike the token, clientId is always replaced by the packet's value.
                    PushConfig.clientId = packet.clientId;
                    // The store call comes after all three fields are assigned.
                    store.pushIdentity();
                }
                else
                {
                    // In this branch PushConfig.sequence is left unchanged, so a later packet with
                    // the same sequence still counts as a mismatch.
                    ConfigStore.getInstance().setUserId(packet.sequence);
                }

                // This is reset in both branches of the mismatch case.
                PushConfig.sequenceUpdateTime = 0L;
            }

            StringBuilder builder = new StringBuilder(
                    StringDecoder.decode("").intern());
            builder.append(PushConfig.sequence);
            builder.append(StringDecoder.decode("").intern());
            builder.append(PushConfig.clientId);
            builder.append(StringDecoder.decode("").intern());
            builder.append(PushConfig.token);
            Logger2.log(builder.toString());

            SessionManager.getInstance();
            // The login is built only after the identity updates above, and it is built and sent
            // for every session packet.
            LoginPacket loginPacket = SessionManager.createLoginPacket();
            builder = new StringBuilder(StringDecoder.decode("").intern());
            builder.append(loginPacket.id);
            // The first argument is a label made from a decoded prefix and the login packet's id.
            DeviceInfo.Holder.getInstance().sender.send(builder.toString(),
                    loginPacket, true);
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
