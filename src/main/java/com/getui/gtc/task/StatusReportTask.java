/*
 * Keeps a growing list of status records in the config store and uploads the whole list with
 * report type 301 once the interval since the last upload has passed. Each record holds a
 * timestamp, two IDs and the UTC offset in hours. Each run reads enable and interval-in-seconds
 * settings from server config. The list is cleared when its oldest record is over seven days old,
 * when it holds more than 300 records, or right after an upload.
 */
package com.getui.gtc.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.net2.ConfigRequester;
import com.getui.gtc.config.IdManager;
import com.getui.gtc.net.ReportSender;
import com.getui.gtc.storage2.ConfigHub;
import com.getui.gtc.storage2.ConfigStore;
import com.getui.gtc.dim.DimConfigLoader;
import com.getui.gtc.logging.GtcLogger;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class StatusReportTask implements Task {

    private boolean enabled = true;
    /**
     * The default is 10 seconds. A server value in seconds replaces it, so "60" gives 60,000 ms.
     */
    private long intervalMillis = 10 * 1000L;
    /**
     * The record list as read back from the store after the append. This is the exact text sent.
     */
    private String lastReport;

    @Override
    public final void run() {
        String kTime = StringDecoder.decode("").intern();
        String kEnable = StringDecoder.decode("").intern();

        Map<String, String> cloudCfg = ConfigRequester.fetchFromServer(null);

        if (null != cloudCfg && cloudCfg.size() > 0) {
            try {
                if (cloudCfg.containsKey(kEnable)) {
                    enabled = Boolean.parseBoolean(cloudCfg.get(kEnable));
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }

            try {
                if (cloudCfg.containsKey(kTime)) {
                    intervalMillis = Long.parseLong(cloudCfg.get(kTime)) * 1000;
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }
        }

        if (!enabled) {
            GtcLogger.warn(StringDecoder.decode("").intern());
            return;
        }

        // 最早的记录超过7天或记录超过300条时清空
        String reportRecord = ConfigHub.DataManager.getInstance().store.records;

        String sp_kv = StringDecoder.decode("").intern();
        String datePattern = StringDecoder.decode("").intern();

        if (!TextUtils.isEmpty(reportRecord)) {
            try {
                String[] reports = reportRecord.split(sp_kv);
                // Only the first record is dated. Its first field, split off by another decoded
                // string, is parsed with datePattern, the same pattern used to write new records.
                String firstRecord = reports[0].split(StringDecoder.decode("").intern())[0];
                long recordTimestamp = new SimpleDateFormat(datePattern,
                        Locale.CHINA).parse(firstRecord).getTime();
                // For example, 301 records, or a first record dated eight days back (more than
                // 604,800,000 ms), empties the list. A parse failure is only logged, and the list
                // is kept.
                if (System.currentTimeMillis() - recordTimestamp > (7 * 24 * 3600 * 1000L)
                        || reports.length > 300) {
                    ConfigHub.DataManager.getInstance().store.resetRecords("");
                    GtcLogger.debug(StringDecoder.decode("").intern());
                }
            } catch (Exception e) {
                GtcLogger.warn(StringDecoder.decode("").intern() + e.toString());
            }
        }

        // 生成新的上报数据
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, Locale.CHINA);

        String time = TaskScheduler.sanitize(formatter.format(new Date()));
        String split = StringDecoder.decode("").intern();
        String gtcId = TaskScheduler.sanitize(IdManager.gtcId);
        String appId = TaskScheduler.sanitize(IdManager.appId);
        String spTimeZone = StringDecoder.decode("").intern();
        DimConfigLoader.ConfigLoaderHolder.getInstance();

        // 当前时区相对UTC的小时数(含夏令时), 最多保留两位小数
        Calendar calendar = Calendar.getInstance();
        // ZONE_OFFSET plus DST_OFFSET, in ms, divided by 3,600,000 gives hours. 28,800,000 + 0
        // gives 8, and 19,800,000 gives 5.5, with the decimal mark of the default locale.
        double offsetHours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3.6E06;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);

        String currentReport = time + split
                + gtcId + split
                + appId + spTimeZone + TaskScheduler.sanitize(numberFormat.format(offsetHours));

        // 把上报数据缓存记录下来
        ConfigStore store = ConfigHub.DataManager.getInstance().store;
        if (!TextUtils.isEmpty(currentReport)) {
            if (!TextUtils.isEmpty(store.records)) {
                // New records go after the existing ones, so the first record stays the oldest
                // one, which is the one the age check reads.
                currentReport = store.records + sp_kv + currentReport;
            }
            // Memory is updated only if the save under key 7 succeeds. On failure, the new record
            // is missing from the list this run sends.
            if (store.save(7, currentReport)) {
                store.records = currentReport;
            }
        }
        lastReport = ConfigHub.DataManager.getInstance().store.records;

        // 判断是否需要上传最新的上报记录
        try {
            long now = System.currentTimeMillis();
            long lastReportTime = ConfigHub.DataManager.getInstance().store.lastStatusTime;
            // Records keep piling up between uploads. With the 10-second default, an upload is due
            // once ten seconds have passed since the time saved under key 6.
            if ((now - lastReportTime) < intervalMillis) {
                return;
            }

            ReportSender.uploadReport(lastReport, 301);
            ConfigStore timeStore = ConfigHub.DataManager.getInstance().store;
            // The time is saved under key 6 before the list is cleared. The clear runs even if
            // that save fails, and an exception from the upload skips both steps.
            if (timeStore.save(6, now)) {
                timeStore.lastStatusTime = now;
            }
            // 上报后清空缓存
            ConfigHub.DataManager.getInstance().store.resetRecords("");
        } catch (Exception e) {
            GtcLogger.error(StringDecoder.decode("").intern() + e.toString());
        }
    }
}
