/*
 * Reports the outcome of loading a notification's big-picture images to the statistics channel;
 * NotificationArrivedRunnable passes an instance to BigPictureLoader. Both methods build a string
 * map under decoded keys. The map carries the owning command's getExpireTime value and, when
 * non-empty, the app key read through the owner handler's context. It is then passed to
 * ReportUtil.report with a fixed code. onSuccess reports only for core version 1340 or 1400 and
 * above, and otherwise just logs the version.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager2;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.ReportUtil;

import java.util.HashMap;

final class BigPictureCallback implements NotificationMessageHandler.ResultCallback
{
    /**
     * The task whose command and owner handler supply every reported value; it is set once in the
     * constructor and read by both callbacks.
     */
    public final NotificationArrivedRunnable task;

    /**
     * 构造函数
     * @param notificationArrivedRunnable 所属的通知到达任务
     */
    public BigPictureCallback(NotificationArrivedRunnable notificationArrivedRunnable)
    {
        this.task = notificationArrivedRunnable;
    }

    @Override
    public final void onSuccess()
    {
        // Version gate traced: 1400 or 1500 reports, 1340 reports, but 1339 or 1350 only log.
        long coreVersion = PushManager2.getInstance().getCoreVersion();

        if (coreVersion >= 1400L || coreVersion == 1340L)
        {
            HashMap<String, String> params = new HashMap<String, String>();

            // The same decoded value string is stored below under three different decoded keys.
            String key = StringDecoder.decode("").intern();

            String value = StringDecoder.decode("").intern();

            params.put(key, value);

            String id = StringDecoder.decode("").intern();

            params.put(id, String.valueOf(this.task.command.getExpireTime()));

            String appKey = AppUtils2.getAppKey(NotificationMessageHandler.getStatsContext(this.task.owner), NotificationMessageHandler.getPackageContext(this.task.owner).getPackageName());

            // The app key entry is optional, so the reported map may lack it.
            if (!TextUtils.isEmpty(appKey))
            {
                params.put(StringDecoder.decode("").intern(), appKey);
            }

            String reportTimeTag = StringDecoder.decode("").intern();

            params.put(reportTimeTag, value);

            String reportTag = StringDecoder.decode("").intern();

            params.put(reportTag, value);

            // Code 6 marks a successful load; the failure path sends 2122 instead.
            ReportUtil.report(6L, params);
        }
        else
        {
            String prefix = StringDecoder.decode("").intern();

            String versionTag = StringDecoder.decode("").intern();

            // Older cores get only a log line with the version appended to the decoded prefix, and
            // nothing is reported.
            Logger2.info(versionTag, prefix + coreVersion);
        }
    }

    @Override
    public final void onFailure()
    {
        HashMap<String, String> params = new HashMap<String, String>();

        String reportTag = StringDecoder.decode("").intern();

        // Unlike onSuccess there is no version check, and only the id and the optional app key are
        // sent.
        params.put(reportTag, String.valueOf(this.task.command.getExpireTime()));

        String appKey = AppUtils2.getAppKey(NotificationMessageHandler.getConfigContext(this.task.owner), NotificationMessageHandler.getResultContext(this.task.owner).getPackageName());

        if (!TextUtils.isEmpty(appKey))
        {
            params.put(StringDecoder.decode("").intern(), appKey);
        }

        ReportUtil.report(2122L, params);
    }
}
