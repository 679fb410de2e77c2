package com.meizu.cloud.pushsdk.client.device;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Device facts for the device-info report. */
public class DeviceUtils {
    /** The device id; apps cannot read the IMEI on current Android, so it is blank. */
    public static String getImei(Context context) {
        return "";
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
