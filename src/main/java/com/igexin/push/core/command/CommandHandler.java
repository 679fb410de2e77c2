package com.igexin.push.core.command;

import org.json.JSONObject;

// A JSON command from the server (type 26 message); each handler checks the command's action itself.
public abstract class CommandHandler {
    public abstract boolean handle(Object packet, JSONObject json);
}
