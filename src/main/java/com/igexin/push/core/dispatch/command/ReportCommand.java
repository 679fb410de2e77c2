/*
 * Turns a type 26 message's payload into JSON and hands that JSON, with the packet, to every
 * command handler. It answers false only when the packet is of another type or the payload does
 * not parse.
 */
package com.igexin.push.core.dispatch.command;

import com.igexin.push.core.command.BindHandler;
import com.igexin.push.core.command.CommandHandler;
import com.igexin.push.core.command.FeedbackHandler;
import com.igexin.push.core.command.ResultHandler;
import com.igexin.push.core.command.ServerConfigHandler;
import com.igexin.push.core.command.UnbindHandler;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.packet.ExtendedMessagePacket;

import org.json.JSONObject;

// Type 26: a JSON command in the message payload, offered to each command handler (each acts only on its own action).
public class ReportCommand extends BaseAction {
    /**
     * Each command reaches all five handlers, in this order.
     */
    private final CommandHandler[] handlers = {
            new BindHandler(), new UnbindHandler(), new FeedbackHandler(), new ResultHandler(), new ServerConfigHandler()
    };

    @Override
    public boolean process(Object packet) {
        if (!(packet instanceof ExtendedMessagePacket)) {
            return false;
        }
        Object payload = ((ExtendedMessagePacket) packet).payload;
        JSONObject json;
        try {
            // Bytes are decoded with the platform's default charset. A null payload becomes the
            // text "null", which JSONObject rejects, so the method returns false.
            json = new JSONObject(payload instanceof byte[] ? new String((byte[]) payload) : String.valueOf(payload));
        } catch (Exception e) {
            return false;
        }
        // The handlers' results are ignored, so the method returns true even when no handler
        // acted.
        for (CommandHandler handler : handlers) {
            handler.handle(packet, json);
        }
        return true;
    }
}
