/*
 * Wraps one Bundle and forwards each typed put and get to it, so a packer built from an Intent's
 * extras reads back what another packer wrote under the same keys. toBundle returns the wrapped
 * Bundle itself, so later puts still change the Bundle the caller holds.
 */
package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Key/value container a command is packed into; it travels as the extras of an Intent.
 */
public final class PushPacker {
    private final Bundle bundle;

    public PushPacker() {
        this(new Bundle());
    }

    public PushPacker(Bundle bundle) {
        // A null Bundle, as an Intent without extras gives, becomes an empty one, so the getters
        // return null or their defaults instead of failing.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public static PushPacker from(Intent intent) {
        return new PushPacker(intent.getExtras());
    }

    public Bundle toBundle() {
        return this.bundle;
    }

    public void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    public String getString(String key) {
        return this.bundle.getString(key);
    }

    public void putInt(String key, int value) {
        this.bundle.putInt(key, value);
    }

    /**
     * A missing key gives the default passed in, whereas getBoolean gives false.
     */
    public int getInt(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return this.bundle.getBoolean(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return this.bundle.getStringArrayList(key);
    }

    public void putSerializable(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
    }

    public Serializable getSerializable(String key) {
        return this.bundle.getSerializable(key);
    }

    public void putByteArray(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return this.bundle.getByteArray(key);
    }
}
