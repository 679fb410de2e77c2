/*
 * Buffers MetricRecord entries in memory, grouped by event type and package, and moves them
 * through text cache files. addRecord sums the counters of records that share a full key. persist
 * merges each group into a numbered file under the app's external files directory through
 * CacheFiles.mergeRecords, then clears the buffer. flush reads files back with
 * CacheFiles.readRecords, deletes them and passes the JSON lines to saveRecords; until setCache
 * supplies the buffer, addRecord and persist do nothing.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.xiaomi.cache.model.BaseRecord;
import com.xiaomi.cache.model.MetricRecord;
import com.xiaomi.push.aq;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 功能: 基于文本文件的缓存管理器
 */
public class FileCacheManager implements CacheStore {
    public Context context;

    /**
     * Outer key is event type, separator and package; inner key is CacheFiles.buildKey of a
     * record. setCache stores the caller's map itself, so clearing it here also empties the
     * caller's map.
     */
    private HashMap<String, HashMap<String, BaseRecord>> cache;

    public FileCacheManager(Context context) {
        this.context = context;
    }

    @Override
    public final void addRecord(BaseRecord record) {
        if (!(record instanceof MetricRecord)) {
            return;
        }

        if (cache == null) {
            return;
        }

        MetricRecord metricRecord = (MetricRecord) record;
        String subNodeKey = metricRecord.eventType + Hcb0f0139._se_v1("")
                .intern() + metricRecord.appPackage;
        String recordKey = CacheFiles.buildKey(metricRecord);
        HashMap<String, BaseRecord> subNode = cache.get(subNodeKey);
        if (subNode == null) {
            subNode = new HashMap<String, BaseRecord>();
        }
        MetricRecord lastRecord = (MetricRecord) subNode.get(recordKey);
        // The incoming object is mutated and replaces the stored one. For example, a stored value
        // of 2 and a new value of 3 leave 5 buffered, and timestamps are summed the same way.
        if (lastRecord != null) {
            metricRecord.value += lastRecord.value;
            metricRecord.timestamp += lastRecord.timestamp;
        }
        subNode.put(recordKey, metricRecord);
        // Putting the inner map back is what registers a newly created group; for an existing
        // group it is a no-op replacement.
        cache.put(subNodeKey, subNode);
    }

    @Override
    public final void persist() {
        if (cache == null) {
            return;
        }

        if (cache.size() > 0) {
            for (String key : cache.keySet()) {
                HashMap<String, BaseRecord> subNode = cache.get(key);
                if ((subNode == null) || (subNode.size() <= 0)) {
                    continue;
                }

                BaseRecord[] sourceList = new BaseRecord[subNode.size()];
                subNode.values().toArray(sourceList);
                // The file name is taken from the first record because every record in a group
                // shares the group key.
                BaseRecord record = sourceList[0];
                int eventType = record.eventType;
                String appPackage = record.appPackage;
                String baseFileName = "";
                // With a non-positive event type or an empty package the base name stays empty, so
                // the numbered paths become the directory path followed directly by the index.
                if ((eventType > 0) && (!TextUtils.isEmpty(appPackage))) {
                    baseFileName = eventType + Hcb0f0139._se_v1("").intern() + appPackage;
                }

                String targetFileBasePath = null;
                File cacheRootDir = context.getExternalFilesDir(Hcb0f0139._se_v1("").intern());
                if (cacheRootDir == null) {
                    // Without an external files directory this group is skipped, yet the buffer is
                    // still cleared below, so its records are dropped.
                    com.xiaomi.channel.commonutils.logger.b.d(Hcb0f0139._se_v1("").intern());
                } else {
                    if (!cacheRootDir.exists()) {
                        cacheRootDir.mkdirs();
                    }

                    targetFileBasePath = new File(cacheRootDir, baseFileName).getAbsolutePath();
                }
                // pick the first of up to 20 numbered files that is still usable
                String cacheFilePath = null;
                if (!TextUtils.isEmpty(targetFileBasePath)) {
                    // The index is appended directly to the path, giving base path plus 0 through
                    // base path plus 19; if aq.a accepts none of them, the group is not written.
                    for (int index = 0; index < 20; index++) {
                        String fileNamePath = targetFileBasePath + index;
                        if (aq.a(context, fileNamePath)) {
                            cacheFilePath = fileNamePath;
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(cacheFilePath)) {
                    CacheFiles.mergeRecords(cacheFilePath, sourceList);
                }
            }
        }

        // Cleared whether or not each group reached a file.
        cache.clear();
    }

    @Override
    public final void flush() {
        String prefKey = Hcb0f0139._se_v1("").intern();
        String prefPath = Hcb0f0139._se_v1("").intern();
        aq.a(context, prefKey, prefPath);
        File[] moduleFiles = aq.b(context, prefPath);
        if ((moduleFiles != null) && (moduleFiles.length > 0)) {
            for (File file : moduleFiles) {
                if (file == null) {
                    continue;
                }

                // Reading happens before deletion so the lines are taken under the file lock; the
                // file is deleted even when no line was valid.
                List<String> recordLines = CacheFiles.readRecords(file.getAbsolutePath());
                file.delete();
                saveRecords(recordLines);
            }
        }
    }

    @Override
    public final void setCache(HashMap<String, HashMap<String, BaseRecord>> cache) {
        this.cache = cache;
    }

    public void saveRecords(List<String> recordLines) {
        aq.a(context, recordLines);
    }
}
