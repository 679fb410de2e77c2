/*
 * Builds a one-line app profile and uploads it with report type 302 at most once per interval. The
 * profile holds a timestamp, two IDs from IdManager, the package name, the version name and code,
 * and values read by reflection from other classes. Each run first reads a server config map that
 * may switch the task off or change the interval, given in seconds. The profile is rebuilt on
 * every enabled run, but it is uploaded only when the time saved under store key 15 is older than
 * the interval.
 */
package com.getui.gtc.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.net2.ConfigRequester;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.net.ReportSender;
import com.getui.gtc.storage2.ConfigHub;
import com.getui.gtc.storage2.ConfigStore;
import com.getui.gtc.logging.GtcLogger;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class AppInfoReportTask implements Task {

    /**
     * Starts true. The fields live on the instance, so a value set by server config in one run
     * carries into later runs of that instance unless a later config overrides it.
     */
    private boolean enabled = true;
    /**
     * The default is 12 hours, or 43,200,000 ms. A server value is in seconds, so "3600" becomes
     * 3,600,000 ms.
     */
    private long intervalMillis = 12L * 3600 * 1000;
    /**
     * Holds the last profile built by run. It is kept even when the interval check skips the
     * upload.
     */
    private String reportData;

    /**
     * 通过反射依次取值并用分隔符拼接, 取值失败的项跳过
     */
    private static String collectExtraInfo() {

        // kInstance names a static no-arg accessor looked up on each target class. kMethod names
        // the value getter that most blocks then call, with different parameter lists per block.
        String kMethod = StringDecoder.decode("").intern();
        String kInstance = StringDecoder.decode("").intern();
        StringBuilder sb = new StringBuilder();
        // The builder starts with a fixed prefix and a separator, so when every reflective step
        // fails the result is that prefix alone, after the trailing trim.
        sb.append(StringDecoder.decode("").intern());
        String separator = StringDecoder.decode("").intern();
        sb.append(separator);

        // The first item calls PushManager's instance accessor, then its Context-taking getter
        // with the app context. It appends a decoded label joined to the value, and String.valueOf
        // turns a null result into the text "null" instead of skipping it.
        try {
            // 读取该字段, PushManager 不可用时直接跳过本项
            int sdkFlag = PushManager.a_4;
            Method instanceMethod = PushManager.class.getDeclaredMethod(kInstance);
            instanceMethod.setAccessible(true);
            Object pushManager = instanceMethod.invoke(null);
            Method method = PushManager.class.getDeclaredMethod(kMethod, Context.class);
            method.setAccessible(true);
            String value = (String) method.invoke(pushManager, GtcProvider.context());
            sb.append(StringDecoder.decode("").intern().concat(String.valueOf(value)));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        // Blocks two to six repeat one pattern on classes named by decoded strings: load the
        // class, call its static instance accessor, then call a no-arg getter. A missing class, a
        // missing method, an access failure or a non-String result throws and is caught. That item
        // and its separator are then left out, while later items still run.
        try {
            Class<?> manager = Class.forName(StringDecoder.decode("").intern());
            Method instanceMethod = manager.getDeclaredMethod(kInstance);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = manager.getDeclaredMethod(StringDecoder.decode("").intern());
            valueMethod.setAccessible(true);
            // A null return appends the text "null", because StringBuilder.append writes that for
            // a null String.
            sb.append((String) valueMethod.invoke(instance));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        try {
            Class<?> manager = Class.forName(StringDecoder.decode("").intern());
            Method instanceMethod = manager.getDeclaredMethod(kInstance);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = manager.getDeclaredMethod(kMethod);
            valueMethod.setAccessible(true);
            sb.append((String) valueMethod.invoke(instance));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        try {
            Class<?> manager = Class.forName(StringDecoder.decode("").intern());
            Method instanceMethod = manager.getDeclaredMethod(kInstance);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = manager.getDeclaredMethod(kMethod);
            valueMethod.setAccessible(true);
            sb.append((String) valueMethod.invoke(instance));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        try {
            Class<?> manager = Class.forName(StringDecoder.decode("").intern());
            Method instanceMethod = manager.getDeclaredMethod(kInstance);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = manager.getDeclaredMethod(kMethod);
            valueMethod.setAccessible(true);
            sb.append((String) valueMethod.invoke(instance));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        try {
            Class<?> manager = Class.forName(StringDecoder.decode("").intern());
            Method instanceMethod = manager.getDeclaredMethod(kInstance);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = manager.getDeclaredMethod(kMethod);
            valueMethod.setAccessible(true);
            sb.append((String) valueMethod.invoke(instance));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        // The last item calls a static no-arg getter directly, with null as the receiver and no
        // instance lookup.
        try {
            Method staticMethod = Class.forName(StringDecoder.decode("").intern()).getDeclaredMethod(kMethod);
            staticMethod.setAccessible(true);
            sb.append((String) staticMethod.invoke(null));
            sb.append(separator);
        } catch (Throwable ignored) {
        }

        String info = sb.toString();
        // Every successful item leaves a separator behind. When the text ends with the separator,
        // one character is cut off the end.
        if (info.endsWith(separator)) {
            return info.substring(0, info.length() - 1);
        } else {
            return info;
        }
    }

    @Override
    public final void run() {
        String kTime = StringDecoder.decode("").intern();
        String kEnable = StringDecoder.decode("").intern();

        // A null or empty map leaves both settings as they were. The two keys are read in separate
        // try blocks, so a bad interval value does not block the enable flag.
        Map<String, String> cloudCfg = ConfigRequester.fetchFromServer(null);

        if (null != cloudCfg && cloudCfg.size() > 0) {
            try {
                if (cloudCfg.containsKey(kEnable)) {
                    // parseBoolean does not throw. Any text other than "true", in any letter case,
                    // disables the task.
                    enabled = Boolean.parseBoolean(cloudCfg.get(kEnable));
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }

            try {
                if (cloudCfg.containsKey(kTime)) {
                    // A non-numeric value throws NumberFormatException, which is logged, and the
                    // previous interval is kept.
                    intervalMillis = Long.parseLong(cloudCfg.get(kTime)) * 1000;
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }
        }

        // When the task is disabled, nothing is built or sent and the stored time is left
        // untouched.
        if (!enabled) {
            GtcLogger.warn(StringDecoder.decode("").intern());
            return;
        }

        // 生成上报数据
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.CHINA);

        // These empty defaults remain if the package lookup fails, and sanitize then turns them
        // into empty fields.
        String app_version = "";
        String app_version_code = "";
        String appPackage = GtcProvider.context().getPackageName();

        try {
            PackageManager packageManager = GtcProvider.context().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appPackage, 0);
            app_version = packageInfo.versionName;
            // versionCode is the int field, turned into text for the report.
            app_version_code = String.valueOf(packageInfo.versionCode);
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }

        // Every field passes through TaskScheduler.sanitize. A null or empty value becomes "", and
        // each occurrence of the text that sanitize targets is replaced.
        String time = TaskScheduler.sanitize(formatter.format(new Date()));
        String gtcId = TaskScheduler.sanitize(IdManager.gtcId);
        String appId = TaskScheduler.sanitize(IdManager.appId);
        String appBundle = TaskScheduler.sanitize(appPackage);
        app_version = TaskScheduler.sanitize(app_version);
        app_version_code = TaskScheduler.sanitize(app_version_code);
        String extraInfo = TaskScheduler.sanitize(collectExtraInfo());
        String split = StringDecoder.decode("").intern();

        // The first six fields are joined by split. The version code and the extra info are joined
        // by a separately decoded string.
        reportData = time + split
                + gtcId + split
                + appId + split
                + appBundle + split
                + app_version + split
                + app_version_code + StringDecoder.decode("").intern()
                + extraInfo;

        try {
            long now = System.currentTimeMillis();
            // This check runs after the build, so a skipped upload still refreshes reportData.
            long lastReportTime = ConfigHub.DataManager.getInstance().store.lastAppInfoTime;

            // For example, with the 12-hour default, a last upload 11 hours ago gives 39,600,000 <
            // 43,200,000, and the run returns without sending.
            if ((now - lastReportTime) < intervalMillis) {
                return;
            }

            ReportSender.uploadReport(reportData, 302);
            ConfigStore store = ConfigHub.DataManager.getInstance().store;
            // The new time is copied into memory only when the save under key 15 reports success.
            // After a failed save the old time stays, so the next run can pass the interval check
            // and upload again.
            if (store.save(15, now)) {
                store.lastAppInfoTime = now;
            }
        } catch (Exception e) {
            // Any exception from the store or the upload is logged with a decoded prefix, and the
            // in-memory time is not changed.
            String errKey = StringDecoder.decode("").intern();
            GtcLogger.error(errKey + e.toString());
        }
    }
}
