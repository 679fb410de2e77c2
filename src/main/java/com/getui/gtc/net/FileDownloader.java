/*
 * Downloads the file for a config item to a local path after a per-item rate limit check, whose
 * count and timestamp persist in DataManager's rateLimitStore.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.storage2.ConfigHub.DataManager;

import java.io.File;

public final class FileDownloader {

    /**
     * Throws before any request when the rate limit rejects the item. Otherwise it runs the
     * request synchronously and writes the body to savePath, throwing if there is no body.
     */
    public static void downloadFile(final ConfigSet.ConfigItem item, final String savePath) throws Exception {
        if (checkRateLimit(item)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());  // 超过限流
        }
        Request request = new Request.Builder().url(item.url).method(StringDecoder._se_v1("").intern()).build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        if (response.body() != null) {
            response.body().file(new File(savePath));
        } else {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Returns true to reject. Within an hour (3,600,000 ms) of the stored time, each call adds one
     * to the count, and a call that finds 10 or more sets it to -1, blocking the item. Example:
     * record (9, ten minutes ago) is allowed and saved as 10, and the next call is rejected and
     * saved as (-1, now).
     */
    private static boolean checkRateLimit(ConfigSet.ConfigItem item) {
        int currentCount = DataManager.getInstance().rateLimitStore.getType(item.itemId);
        long lastTime = DataManager.getInstance().rateLimitStore.getValue(item.itemId);
        long now = System.currentTimeMillis();
        long interval = now - lastTime;
        boolean isOverRateLimit = false;
        if (currentCount >= 10) {
            currentCount = -1;
            lastTime = now;
            isOverRateLimit = true;
        } else {
            if (currentCount < 0) { // 该item已超过限流阈值，本次仍拒绝
                isOverRateLimit = true;
                // While blocked, calls stay rejected; the first call more than an hour later
                // resets the count to 0 but is itself still rejected.
                if (interval > 1 * 60 * 60 * 1000) { // 距离上次记录已超过休眠期限，重置状态
                    currentCount = 0;
                    lastTime = now;
                }
            } else {
                if (interval > 1 * 60 * 60 * 1000) { // 距离上次记录超过限流周期，重置计数
                    currentCount = 0;
                    lastTime = now;
                } else {
                    currentCount += 1;
                }
            }
        }
        // The record is written on every call, rejected ones included.
        DataManager.getInstance().rateLimitStore.saveRecord(item.itemId, lastTime, currentCount);
        return isOverRateLimit;
    }
}
