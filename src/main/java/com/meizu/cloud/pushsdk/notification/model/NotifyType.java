/*
 * Holds the three alert flags of a notification: sound, lights and vibrate. AdvanceSetting creates
 * one from its constructor arguments and hands out that same object from its getter, so setters
 * called here change that setting too.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** Which alerts a notification makes. */
public class NotifyType implements Serializable {
    private boolean sound;
    private boolean lights;
    private boolean vibrate;

    public NotifyType(boolean sound, boolean lights, boolean vibrate) {
        this.sound = sound;
        this.lights = lights;
        this.vibrate = vibrate;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isLights() {
        return lights;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
