/*
 * A shared singleton that looks up the current channel on every call, so a channel set later takes
 * effect without recreating this object.
 */
package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;

/** Passes the SDK's switches on to the phone maker's push channel, when this phone supports one. */
public class AssistPushManager {
    private static volatile AssistPushManager instance;

    public static AssistPushManager getInstance() {
        // Double-checked locking, where the volatile field makes the fully built instance visible
        // to other threads.
        if (instance == null) {
            synchronized (AssistPushManager.class) {
                if (instance == null) {
                    instance = new AssistPushManager();
                }
            }
        }
        return instance;
    }

    private static AbstractPushManager supported() {
        AbstractPushManager manager = AssistSdkManager.getInstance().pushManager;
        // Support is checked on every call, so a channel that no longer reports support is
        // skipped.
        return manager != null && manager.isSupport() ? manager : null;
    }

    public void turnOffPush(Context context) {
        AbstractPushManager manager = supported();
        if (manager != null) {
            manager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
        AbstractPushManager manager = supported();
        if (manager != null) {
            manager.setSilentTime(context, beginHour, duration);
        }
    }
}
