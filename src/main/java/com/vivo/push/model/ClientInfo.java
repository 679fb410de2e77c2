package com.vivo.push.model;

/**
 * The phone's push service app as the client finds it: its package and whether it is switched off.
 */
public final class ClientInfo {
    private final String packageName;
    private final boolean disabled;

    public ClientInfo(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isDisabled() {
        return this.disabled;
    }
}
