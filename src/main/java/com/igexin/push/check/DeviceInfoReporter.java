/*
 * Builds a one-line text record about the app and device and uploads it on a background thread, at
 * most once per day-long window. buildDeviceInfo joins a timestamp, a manifest meta-data value, a
 * native-library presence flag, version, model and OS fields, the client id and the package name
 * with a decoded separator. It adds SecurityHelper.errorMessage when that is non-null. uploadInfo
 * asks shouldUpload first, stores the send time under the key shouldUpload reads back, wraps the
 * encoded record in JSON and posts it.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.DataCodec;
import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.store.PropertyStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfoReporter {

    private static final String logPrefix = "";
    private static final int timeoutMs = 10000;

    public static String buildDeviceInfo(Context context) {
        String pkg = context.getPackageName();

        // Any lookup failure leaves this null, and StringBuilder then writes the four characters
        // "null" in its slot.
        String metaDataValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    metaDataValue = metaData.getString(StringDecoder.decode("").intern());
                }
            }
        } catch (Exception e) {
            // ignored, the meta-data value stays null
        }

        // SDK is the API level as a string, and RELEASE is the user-visible version.
        String sdkInt = Build.VERSION.SDK;
        String androidVer = Build.VERSION.RELEASE;

        String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        // Only whether this decoded file name exists in the native library directory goes into the
        // record, never its contents.
        File nativeLibFile = new File(nativeLibDir + File.separator + StringDecoder.decode("").intern());
        boolean libExists = nativeLibFile.exists();

        String model = Build.MODEL;

        // The pattern is decoded and the default locale is used, so the digits can differ between
        // devices.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault());
        String timestamp = sdf.format(new Date());

        String sep = StringDecoder.decode("").intern();
        StringBuilder sb = new StringBuilder();
        // A reader that splits on sep depends on this field order. A null app version becomes an
        // empty field, not "null".
        sb.append(timestamp).append(sep)
          .append(metaDataValue).append(sep)
          .append(StringDecoder.decode("").intern()).append(sep)
          .append(libExists).append(sep)
          .append(DeviceInfoUtil.getAppVersion() == null ? "" : DeviceInfoUtil.getAppVersion()).append(sep)
          .append(model).append(sep)
          .append(sdkInt).append(sep)
          .append(androidVer).append(sep)
          .append(DeviceInfoUtil.getClientId(context)).append(sep)
          .append(DeviceInfoUtil.getSdkVersion()).append(sep)
          .append(pkg);

        // errorMessage starts as "" but can become null in SecurityHelper's initializer. An empty
        // message still adds a trailing separator.
        if (SecurityHelper.errorMessage != null) {
            sb.append(sep).append(SecurityHelper.errorMessage);
        }

        Logger2.log(StringDecoder.decode("").intern() + sb.toString());
        return sb.toString();
    }

    public static void uploadInfo(ResultCallback callback, Context context) {
        // Each call starts a new thread and returns at once, and the callback runs on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allSuccess = false;
                try {
                    if (DeviceInfoReporter.shouldUpload()) {
                        // The time is stored before the request, so a send that throws still
                        // pushes the next attempt back a full day.
                        PropertyStore.getInstance().put(StringDecoder.decode("").intern(),
                                Long.valueOf(System.currentTimeMillis()));

                        JSONObject payload = new JSONObject();
                        payload.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        payload.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        payload.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        // The record is encoded by ByteUtils.encode and turned into text with a
                        // decoded charset name.
                        payload.put(StringDecoder.decode("").intern(),
                                new String(ByteUtils.encode(DeviceInfoReporter.buildDeviceInfo(context).getBytes()),
                                        StringDecoder.decode("").intern()));

                        byte[] result = HttpUtil.sendBytes(SDKUrlConfig.getBiUploadServiceUrl(),
                                DataCodec.encode(payload.toString().getBytes()));
                        if (result != null) {
                            new String(result);
                        }
                        // This is reached only when sendBytes returns without throwing, whatever
                        // it returned. When no upload is due, the callback gets false.
                        allSuccess = true;
                    }
                } catch (Throwable t) {
                    // Catching Throwable means any failure, Errors included, ends as a false
                    // result instead of ending the thread silently.
                    Logger2.log(StringDecoder.decode("").intern() + t.toString());
                }
                if (callback != null) {
                    callback.onResult(allSuccess);
                }
            }
        }).start();
    }

    /**
     * An upload is due only when more than 86,400,000 ms have passed. A stored 1,000 with a now of
     * 86,401,001 gives 86,400,001, so it is due, while exactly 86,400,000 is not. If reading the
     * store throws, it is not due.
     */
    public static boolean shouldUpload() {
        boolean result = false;
        try {
            long oneDayMs = 86400000L;
            long lastUpload = PropertyStore.getInstance().getLong(StringDecoder.decode("").intern());
            result = System.currentTimeMillis() - lastUpload > oneDayMs;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    private static boolean isUploadDue() {
        return shouldUpload();
    }

    /**
     * success is true only when the request was sent without an exception.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
