package com.igexin.push.core;

import com.igexin.push.packet.SessionPacket;
import com.igexin.push.protocol.packet.LoginPacket;

// The session step of the login: after the connect result, ask the server for a session; after the session
// reply, log in with it.
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static void requestSession() {
        SessionPacket packet = new SessionPacket();
        packet.sequence = PushConfig.sequence;
        packet.appId = PushConfig.appId;
        packet.clientId = PushConfig.clientId;
        packet.token = PushConfig.token == null ? "" : PushConfig.token;
        PushConfig.sessionRequestTime = System.currentTimeMillis();
        DeviceInfo.getInstance().sender.send("session" + PushConfig.sequence, packet, true);
    }

    public static LoginPacket createLoginPacket() {
        LoginPacket packet = new LoginPacket();
        packet.id = PushConfig.sequence;
        packet.appId = PushConfig.appId == null ? "" : PushConfig.appId;
        return packet;
    }
}
