package com.igexin.push.config;

/** On/off switches of optional jobs. */
public class ConfigFlags {
    // FileStore.scheduleSave: keep the device record file
    public static boolean recordEnabled = true;
    // DeviceInfoUtil.isAlarmSupported: keep AlarmManager out of the scheduler
    public static boolean alarmDisabled = false;
}
