package com.igexin.push.util;

import android.os.Build;

import com.igexin.push.check.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.FileReader;

/** Device facts for the device report (PushIntentHandler). */
public final class DeviceUtils {
    private static volatile String hardwareInfo;

    private DeviceUtils() {
    }

    /** Reads what takes a file read (the CPU's hardware line) once, before a report is built. */
    public static void prepare() {
        if (hardwareInfo != null) {
            return;
        }
        String info = Build.HARDWARE;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware")) {
                    info = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
        } catch (Exception e) {
            // keep Build.HARDWARE
        }
        hardwareInfo = info;
    }

    public static String getSystemInfo() {
        return DeviceInfoUtil.getSystemInfo();
    }

    public static String getHardwareInfo() {
        return hardwareInfo != null ? hardwareInfo : Build.HARDWARE;
    }
}
