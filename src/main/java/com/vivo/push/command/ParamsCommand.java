/*
 * Command of type 2012 that packs a string map of parameters and a time value directly through
 * PushMessage. logParams writes a debug line built from the time and one parameter, and toString
 * shows only the time.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

public final class ParamsCommand extends PushMessage {
    private HashMap<String, String> params;
    private long time;

    public ParamsCommand() {
        super(2012);
    }

    /**
     * Chains to the no-argument constructor so the type stays 2012, then stores the time.
     */
    public ParamsCommand(long time) {
        this();
        this.time = time;
    }

    public final void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override // com.vivo.push.PushMessage
    public final void onSave(PushPacker packer) {
        packer.putSerializable(StringDecoder.decode("").intern(), this.params);
        packer.putLong(StringDecoder.decode("").intern(), this.time);
    }

    /**
     * With no map, this logs a fixed message. Otherwise it appends the time, a separator and the
     * value under the first key, and when that value is empty it uses the second key's value,
     * which StringBuilder prints as "null" if also absent.
     */
    public final void logParams() {
        String tag = StringDecoder.decode("").intern();
        String message;
        if (this.params == null) {
            message = StringDecoder.decode("").intern();
        } else {
            StringBuilder sb = new StringBuilder(StringDecoder.decode("").intern());
            sb.append(this.time).append(StringDecoder.decode("").intern());
            String value = this.params.get(StringDecoder.decode("").intern());
            // fall back to a second key when the first one has no value
            if (TextUtils.isEmpty(value)) {
                value = this.params.get(StringDecoder.decode("").intern());
            }
            sb.append(value);
            message = sb.toString();
        }
        Logger2.d(tag, message);
    }

    @Override // com.vivo.push.PushMessage
    public final void onRestore(PushPacker packer) {
        // The map comes back through a raw cast, so a stored value of another type throws
        // ClassCastException here.
        this.params = (HashMap) packer.getSerializable(StringDecoder.decode("").intern());
        // The current time is the fallback, so a packer without the key keeps what the constructor
        // set.
        this.time = packer.getLong(StringDecoder.decode("").intern(), this.time);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(StringDecoder.decode("").intern());
        sb.append(this.time).append(StringDecoder.decode("").intern());
        return sb.toString();
    }
}
