/*
 * Takes a snapshot of the device's build properties, its default locale and the app's channel, all
 * read once as the object is made.
 */
package com.igexin.push.core.bean;

import android.os.Build;

import com.igexin.push.core.PushConfig;

import java.util.Locale;

// The device description PushIntentHandler.uploadDeviceInfo sends, read from android.os.Build when made.
public class DeviceReport {
    /**
     * Construction time in milliseconds.
     */
    public final long timestamp = System.currentTimeMillis();
    public final String model = Build.MODEL;
    public final String manufacturer = Build.MANUFACTURER;
    public final String brand = Build.BRAND;
    public final String device = Build.DEVICE;
    public final String product = Build.PRODUCT;
    public final String hardware = Build.HARDWARE;
    public final String board = Build.BOARD;
    public final String osVersion = Build.VERSION.RELEASE;
    public final String displayId = Build.DISPLAY;
    public final String fingerprint = Build.FINGERPRINT;
    public final String buildType = Build.TYPE;
    /**
     * Locale.toString form, such as "en_US".
     */
    public final String locale = Locale.getDefault().toString();
    /**
     * Copied once, so later changes to PushConfig.channelId do not reach an existing report.
     */
    public final String channel = PushConfig.channelId;
}
