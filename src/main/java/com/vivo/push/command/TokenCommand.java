/*
 * Command 2013 whose only payload is one token string, packed and unpacked under a single
 * StringDecoder key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;

final public class TokenCommand extends PushMessage {
    private String token;

    public TokenCommand() {
        super(2013);
    }
    public TokenCommand(String token) {
        // Chaining to this() keeps the command number at 2013; the no-argument form leaves token
        // null until read fills it.
        this();
        this.token = token;
    }

    @Override
    public final void write(PushPacker packer) {
        packer.putString(StringDecoder._se_v1("").intern(), this.token);
    }

    @Override
    public final void read(PushPacker packer) {
        this.token = packer.getString(StringDecoder._se_v1("").intern());
    }
}
