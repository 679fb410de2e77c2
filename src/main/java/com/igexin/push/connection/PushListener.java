package com.igexin.push.connection;

import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.push.packet.BasePacket;

/**
 * Receives what the connection delivers: decoded packets and link events (ConnectEvent, DisconnectEvent).
 * Registered with the scheduler as its result handler (PushController.initialize).
 */
public interface PushListener extends TaskHandler {
    boolean onPacket(BasePacket packet);

    boolean onEvent(Object event);

    @Override
    default Long getKey() {
        return (long) PushListener.class.hashCode();
    }

    @Override
    default boolean handle(ChainResult result) {
        return result instanceof BasePacket ? onPacket((BasePacket) result) : onEvent(result);
    }
}
