/*
 * Keeps per-metric counters in a plain text file of key/value lines. Each key is built from a
 * record's event type, package, version code and metric type, and each value holds two numbers.
 * mergeRecords reads the whole file into a map, adds incoming records onto matching entries and
 * rewrites the file. readRecords turns each line back into a MetricRecord and returns its JSON
 * text. Both public methods hold an exclusive lock on a file named from the cache path plus a
 * suffix, so they serialize on the same path; buildKey and parseRecord must agree on separator and
 * field order for keys to round-trip.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.xiaomi.cache.model.BaseRecord;
import com.xiaomi.cache.model.MetricRecord;
import com.xiaomi.push.jd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFiles {

    /**
     * Every non-null element is cast to MetricRecord, so callers must pass only MetricRecord
     * instances; sourceList itself must be non-null.
     */
    public static void mergeRecords(String filePath, BaseRecord[] sourceList) {
        if ((sourceList.length <= 0) || (TextUtils.isEmpty(filePath))) {
            return;
        }

        RandomAccessFile lockFileRandomAccess = null;
        FileLock fileLock = null;
        try {
            // a companion lock file guards the cache file against concurrent access
            File lockFile = new File(filePath + Hcb0f0139._se_v1("").intern());
            jd.b(lockFile);
            lockFileRandomAccess = new RandomAccessFile(lockFile, Hcb0f0139._se_v1("").intern());

            FileChannel fileChannel = lockFileRandomAccess.getChannel();
            // FileChannel.lock blocks until an exclusive lock on the whole lock file is granted,
            // and it is held across read, merge and rewrite so another locking caller never sees
            // the file between deletion and rewrite.
            fileLock = fileChannel.lock();

            HashMap<String, String> cache = readMap(filePath);

            for (BaseRecord record : sourceList) {
                if (record == null) {
                    continue;
                }

                String cacheKey = buildKey((MetricRecord) record);
                long value = ((MetricRecord) record).value;
                long timestamp = ((MetricRecord) record).timestamp;
                // Records with an empty key, a value of zero or less, or a negative timestamp are
                // skipped and leave any stored entry unchanged.
                if (TextUtils.isEmpty(cacheKey) || (value <= 0) || (timestamp < 0)) {
                    continue;
                }

                String cacheValue = cache.get(cacheKey);
                StringBuilder builder = new StringBuilder();
                if (TextUtils.isEmpty(cacheValue)) {
                    builder.append(value).append(Hcb0f0139._se_v1("").intern()).append(timestamp);
                } else {
                    // Example: stored 5 and 100 plus incoming 3 and 40 give 8 and 140. If the
                    // stored text fails to parse, or its first number is not positive, the
                    // incoming pair replaces it.
                    long[] counterArr = parseCounters(cacheValue);
                    if ((counterArr != null) && (counterArr[0] > 0) && (counterArr[1] >= 0)) {
                        value += counterArr[0];
                        timestamp += counterArr[1];
                    }
                    builder.append(value).append(Hcb0f0139._se_v1("").intern()).append(timestamp);
                }
                cache.put(cacheKey, builder.toString());
            }
            // The whole map, including entries read at the start that no record touched, is
            // written back.
            writeMap(filePath, cache);
        } catch (Throwable t) {
            // Any failure, such as a lock or cast error, is only logged, and nothing from this
            // call reaches the file.
            com.xiaomi.channel.commonutils.logger.b.c(Hcb0f0139._se_v1("").intern());
        } finally {
            if ((fileLock != null) && (fileLock.isValid())) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    com.xiaomi.channel.commonutils.logger.b.a(e);
                }
            }

            jd.a(lockFileRandomAccess);
        }
    }

    /**
     * Rewrites the file from scratch with one key, separator, value line per entry in HashMap
     * iteration order. A null or empty map returns before the old file is deleted, so this method
     * never leaves an empty file behind.
     */
    private static void writeMap(String filePath, HashMap<String, String> map) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        if ((map == null) || (map.size() == 0)) {
            return;
        }

        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            // Because the old file is removed first, an exception partway through the loop leaves
            // a file holding only the lines already written.
            cacheFile.delete();
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(cacheFile));
            for (String key : map.keySet()) {
                String value = map.get(key);
                writer.write(key + Hcb0f0139._se_v1("").intern() + value);
                writer.newLine();
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            jd.a(writer);
        }
    }

    /**
     * Lines that split into fewer than two parts, or have an empty key or value, are ignored;
     * fields past the second are dropped and a repeated key keeps its last value. A missing file
     * or empty path yields an empty map, and a read error returns whatever was loaded before it.
     */
    private static HashMap<String, String> readMap(String filePath) {
        HashMap<String, String> cache = new HashMap<String, String>();

        if (TextUtils.isEmpty(filePath)) {
            return cache;
        }

        File cacheFile = new File(filePath);
        if (!cacheFile.exists()) {
            return cache;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split(Hcb0f0139._se_v1("").intern());
                if (pair.length >= 2) {
                    if (TextUtils.isEmpty(pair[0]) || TextUtils.isEmpty(pair[1])) {
                        continue;
                    }

                    String cacheKey = pair[0];
                    String cacheValue = pair[1];
                    cache.put(cacheKey, cacheValue);
                }
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            jd.a(reader);
        }

        return cache;
    }

    /**
     * Takes the same lock as mergeRecords. An empty path or missing cache file returns an empty
     * list without touching the lock file.
     */
    public static List<String> readRecords(String filePath) {
        List<String> recordLines = new ArrayList<String>();

        if (TextUtils.isEmpty(filePath) || (!new File(filePath).exists())) {
            return recordLines;
        }

        File file = null;
        BufferedReader reader = null;
        FileLock fileLock = null;
        RandomAccessFile lockFileRandomAccess = null;
        try {
            file = new File(filePath + Hcb0f0139._se_v1("").intern());
            jd.b(file);
            lockFileRandomAccess = new RandomAccessFile(file, Hcb0f0139._se_v1("").intern());
            FileChannel fileChannel = lockFileRandomAccess.getChannel();
            fileLock = fileChannel.lock();

            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split(Hcb0f0139._se_v1("").intern());
                if (pair.length >= 2) {
                    if (TextUtils.isEmpty(pair[0]) || TextUtils.isEmpty(pair[1])) {
                        continue;
                    }

                    MetricRecord record = parseRecord(pair[0]);
                    String counters = pair[1];
                    long[] counterArr;
                    // A line is kept only when its key yields a record and its counters parse; the
                    // first number becomes value and the second timestamp. Counter text with fewer
                    // than two parts parses as zeros, so such a line is kept with both set to 0.
                    if ((record != null) && ((counterArr = parseCounters(counters)) != null)) {
                        record.value = counterArr[0];
                        record.timestamp = counterArr[1];
                    } else {
                        record = null;
                    }
                    if (record != null) {
                        recordLines.add(record.toJsonString());
                    }
                }
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            if ((fileLock != null) && (fileLock.isValid())) {
                try {
                    fileLock.release();
                } catch (IOException e1) {
                    com.xiaomi.channel.commonutils.logger.b.a(e1);
                }
            }
            jd.a(lockFileRandomAccess);
            jd.a(reader);
            // The lock file is deleted only after the lock is released and its handle closed; the
            // cache file itself stays for the caller to remove.
            if (file != null) {
                file.delete();
            }
        }

        return recordLines;
    }

    /**
     * Rebuilds a record from a key in buildKey's field order: event type, package, version code,
     * metric type. Fewer than four parts or any empty part returns null, and parts past the fourth
     * are ignored.
     */
    private static MetricRecord parseRecord(String keyText) {
        MetricRecord record = null;
        try {
            String[] parts = TextUtils.isEmpty(keyText) ? null : keyText.split(Hcb0f0139._se_v1("").intern());
            if ((parts == null) || (parts.length < 4)) {
                return record;
            }

            if (TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])
                    || TextUtils.isEmpty(parts[2]) || TextUtils.isEmpty(parts[3])) {
                return record;
            }

            record = new MetricRecord();
            record.eventType = Integer.parseInt(parts[0]);
            record.appPackage = parts[1];
            record.appVersionCode = Integer.parseInt(parts[2]);
            record.metricType = Integer.parseInt(parts[3]);
            return record;
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.c(Hcb0f0139._se_v1("").intern());
        }

        return record;
    }

    /**
     * Trims each part before parsing. Text with fewer than two parts gives {0, 0}, while a
     * non-numeric part or a null argument makes the method return null.
     */
    private static long[] parseCounters(String countersText) {
        long[] counterArr = new long[2];

        try {
            String[] parts = countersText.split(Hcb0f0139._se_v1("").intern());
            if (parts.length >= 2) {
                counterArr[0] = Long.parseLong(parts[0].trim());
                counterArr[1] = Long.parseLong(parts[1].trim());
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
            counterArr = null;
        }

        return counterArr;
    }

    /**
     * Example: event type 1, a package name, version 30 and metric 2 give 1, sep, name, sep, 30,
     * sep, 2. A null appPackage becomes the text null, and parseRecord expects the package not to
     * contain the separator.
     */
    public static String buildKey(MetricRecord record) {
        String splitter = Hcb0f0139._se_v1("").intern();
        return record.eventType + splitter + record.appPackage + splitter + record.appVersionCode +
                splitter +
                record.metricType;
    }
}
