package com.igexin.push.core;

import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.packet.BasePacket;

// DeviceInfo.sender: sends through the controller, and after the login sends again what waits unanswered.
public class PacketSender {
    public int send(String target, BasePacket packet, boolean withCallback) {
        return DeviceInfo.getInstance().controller.send(target, packet, withCallback);
    }

    public void flush() {
        PushIntentHandler.resendPendingMessages();
    }
}
