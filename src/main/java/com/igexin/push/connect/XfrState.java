package com.igexin.push.connect;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.model.DelayTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A channel's address list and where the connection stands on it (reached as getChannelInfo()): the probed
 * addresses sorted by latency, the one in use ({@link #index}), the attempts since the last good login and the
 * mode (ACTIVE once connected).
 */
public class XfrState {
    public static final String LOG_PREFIX = "XfrState";

    public enum Mode {
        STANDBY(0),
        ACTIVE(1);

        public final int code;

        Mode(int code) {
            this.code = code;
        }

        public static Mode fromCode(int code) {
            return code == ACTIVE.code ? ACTIVE : STANDBY;
        }
    }

    public final Object lock = new Object();
    public final List<AddressEntry> list = new ArrayList<>();
    public final Comparator<AddressEntry> comparator = new Comparator<AddressEntry>() {
        @Override
        public int compare(AddressEntry a, AddressEntry b) {
            return Long.compare(a.getLatency(), b.getLatency());
        }
    };
    public int index;
    public int count;
    public long firstTime;
    public long lastTime;
    public Mode mode = Mode.STANDBY;
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public final List<DelayTask> delayTasks = new ArrayList<>();

    /** Replaces the list (null empties it) and starts again from its fastest address. */
    public void applyList(List<AddressEntry> entries) {
        synchronized (lock) {
            list.clear();
            if (entries != null) {
                list.addAll(entries);
                Collections.sort(list, comparator);
            }
            index = 0;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Called before a connection and when one ends. Ending a live one (ACTIVE) only returns to STANDBY; otherwise
     * it is an attempt: it picks the address to use, the next one when the attempts since the last login failed.
     */
    public void close() {
        synchronized (lock) {
            if (mode == Mode.ACTIVE) {
                mode = Mode.STANDBY;
                return;
            }
            if (list.isEmpty()) {
                return;
            }
            if (index >= list.size()) {
                index = 0;
            } else if (count > 0) {
                index = (index + 1) % list.size();
            }
            long now = System.currentTimeMillis();
            SDKUrlConfig.setConnectAddress(list.get(index).resolve(count > 0));
            if (count++ == 0) {
                firstTime = now;
            }
            lastTime = now;
        }
    }

    /** The connection is up. */
    public void markConnected() {
        setMode(Mode.ACTIVE);
        ready.set(true);
    }

    /** The server answered the login: the address is good, the attempt count starts again. */
    public void reset() {
        synchronized (lock) {
            count = 0;
            firstTime = 0L;
        }
    }

    /** Saves the settings of the channel this state belongs to. */
    public void persist() {
        TransferManager manager = XfrController.getInstance().getActiveChannel();
        if (manager != null && manager.config == this) {
            manager.saveSettings();
        }
    }

    /** Keeps the server's held-back tasks, dropping those whose time has passed. */
    public void addTasks(List<DelayTask> tasks) {
        long now = System.currentTimeMillis();
        synchronized (delayTasks) {
            delayTasks.addAll(tasks);
            for (Iterator<DelayTask> it = delayTasks.iterator(); it.hasNext(); ) {
                if (it.next().expireTime <= now) {
                    it.remove();
                }
            }
        }
    }
}
