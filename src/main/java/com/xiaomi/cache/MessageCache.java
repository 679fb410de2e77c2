/*
 * Buffers error records in memory per event type, appends them to files in a length-prefixed
 * binary format, and later reads them back and passes the strings to sendItems. setCacheMap must
 * be called first: addItem and flushCache do nothing while the map is null. flushCache calls
 * writeRecords repeatedly for each event type's records, each call choosing one of up to 100
 * numbered files and returning what it could not write. processCacheFiles reads each file aq.b
 * returns under a file lock, sends its records and deletes it. Payloads pass through encodePayload
 * and decodePayload, both keyed on the config's encryptEnabled flag.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.cache.model.BaseRecord;
import com.xiaomi.cache.model.ErrorRecord;
import com.xiaomi.stats.upload.UploadManager;
import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.am;
import com.xiaomi.push.aq;
import com.xiaomi.push.d;
import com.xiaomi.push.ga;
import com.xiaomi.push.jd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 消息缓存机制
 */
public class MessageCache implements CacheWriter {
   
    
    /**
     * Used for the UploadManager config, the aq helpers, external storage and size formatting.
     */
    public Context context;
    /**
     * Maps an event type, as a string, to records waiting for flushCache. It is supplied by
     * setCacheMap and cleared after each flush.
     */
    private HashMap<String, ArrayList<BaseRecord>> pendingMap;

    public MessageCache(Context context) {
        this.context = context;
    }

    /**
     * With encryptEnabled off, the bytes go straight to am.b. With it on, they pass through ga.a
     * with a key built from aq, then Base64 (NO_WRAP) decoding, then am.b. Returns null for empty
     * input, an empty context string, an empty key or any caught crypto exception, so readRecords
     * skips that record.
     */
    private String decodePayload(byte[] bytes) {
        if (bytes.length <= 0) {
            return null;
        }
        if (!UploadManager.getInstance(context).getConfig().encryptEnabled) {  //加密关闭，直接解密
            return am.b(bytes);
        }
        String content = aq.a(context);
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            byte[] secretKey = aq.a(content);
            if (secretKey != null && secretKey.length > 0) {
                try {
                    byte[] tmp = ga.a(secretKey, bytes);
                    return am.b(Base64.decode(tmp, Base64.NO_WRAP));
                } catch (InvalidAlgorithmParameterException e) {
                    b.a(e);
                } catch (NoSuchAlgorithmException e) {
                    b.a(e);
                } catch (InvalidKeyException e) {
                    b.a(e);
                } catch (NoSuchPaddingException e) {
                    b.a(e);
                } catch (BadPaddingException e) {
                    b.a(e);
                } catch (IllegalBlockSizeException e) {
                    b.a(e);
                }
            }
            return null;
        }

    }

    /**
     * Reads frames of a 4-byte magic field, a 4-byte length field and a body, until end of file or
     * the first malformed frame. Frames read before a bad one are still returned. Example: a
     * length field of 5000 exceeds 4096, so reading stops there and only the earlier records come
     * back.
     */
    private List<String> readRecords(String path) {
        List<String> records = new ArrayList<>();
        final byte[] lengthBytes = new byte[4];
        final byte[] magicNumBytes = new byte[4];
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(path));
            int read;
            // A clean end of file between frames ends the loop normally.
            while ((read = stream.read(magicNumBytes)) != -1) {
                if (read != 4 || d.a(magicNumBytes) != -573785174) {//保证魔数一致
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                }
                // End of file right after a magic field counts as a normal end, while a partial
                // length field is logged as damage.
                int lengthRead = stream.read(lengthBytes);
                if (lengthRead == -1) {
                    break;
                } else if (lengthRead != 4) {//保证长度一致
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                } else //读取record长度
                {
                    int i = d.a(lengthBytes);
                    // Matches the writer's limit: writeRecords never stores empty bodies or bodies
                    // over 4096 bytes, so any length outside 1..4096 means the file is damaged.
                    if (i > 4096 || i <= 0) {
                        b.d(StringDecoder._se_v1("").intern());
                        break;
                    }

                    byte[] tmp = new byte[i];
                    // A short read means a truncated body; the record is dropped and reading
                    // stops.
                    if (stream.read(tmp) != tmp.length) {
                        b.d(StringDecoder._se_v1("").intern());
                        break;
                    } else {

                        String content = decodePayload(tmp);
                        // Records that fail to decode are skipped without stopping the loop.
                        if (!TextUtils.isEmpty(content)) {
                            records.add(content);
                        }
                    }
                }

            }

        } catch (Exception e) {
            // An I/O error ends reading but keeps the records collected so far.
            b.a(e);
        } finally {
            jd.a(stream);
        }
        return records;
    }

    /**
     * Releases the lock only if it is still held, then closes the file through jd.a even when the
     * release fails.
     */
    private static void releaseLock(RandomAccessFile randomAccessFile, FileLock fileLock) {
        if ((fileLock != null) && (fileLock.isValid())) {
            try {
                fileLock.release();
            } catch (IOException e) {
                b.a(e);
            }
        }

        jd.a(randomAccessFile);
    }

    /**
     * 写文件
     *
     * @param records 需要写入文件的records
     * @return null 处理结束 非null，剩余records记录
     */
    private BaseRecord[] writeRecords(BaseRecord[] records) {
        // The first record's eventType picks the data file, so the whole array goes to that type's
        // file. flushCache passes arrays grouped by type from pendingMap.
        BaseRecord baseRecord = records[0];
        String path = null;

        File mFile;
        File dir = context.getExternalFilesDir(StringDecoder._se_v1("").intern());

        String key = String.valueOf(baseRecord.eventType);
        if (dir != null) {
            path = dir.getAbsolutePath() + File.separator + key;
            // Tries path0 through path99 and keeps the first candidate that aq.a accepts. If none
            // of the 100 does, path becomes null and the method returns null without writing.
            for (int i = 0; i < 100; i++) {
                String tmpPath = path + i;
                if (aq.a(context, tmpPath)) {
                    path = tmpPath;
                    break;
                } else if (i == 100 - 1) {
                    path = null;
                }
            }
        }

        // Also covers getExternalFilesDir returning null when shared storage is unavailable.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        BaseRecord[] remains = null;
        int index = 0;
        File file;
        FileLock lock = null;
        RandomAccessFile accessFile = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The companion lock file is built by the same expression that processCacheFiles uses,
            // so appending to a data file and reading it are serialized through this channel lock.
            file = new File(path + StringDecoder._se_v1("").intern());
            jd.b(file);
            accessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            // lock() blocks until the exclusive lock is obtained.
            lock = accessFile.getChannel().lock();
            mFile = new File(path);

            // Append mode keeps the frames already in the file.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mFile, true));//BUFFER方式写入
            for (BaseRecord event : records) {
                if (event != null) {
                    String body = event.toJsonString();
                    byte[] data = encodePayload(body);
                    // Empty payloads and payloads over 4096 bytes are logged and skipped, since
                    // readRecords would stop at such a frame and lose every record after it.
                    if (data != null && data.length > 0 && data.length <= 4096) {//数据大于0才记录，长度为0的数据在读取时会中断后面数据的读取
                        // Checked again before every record. Once aq.a rejects the path, the rest
                        // of the array, starting at the current record, is returned for another
                        // call.
                        if (!aq.a(context, path)) {
                            // Example: with five records and the check failing at index 2, remains
                            // has length 3 and holds records[2..4]. flushCache then calls
                            // writeRecords again, which picks a path anew.
                            remains = new BaseRecord[records.length - index];
                            System.arraycopy(records, index, remains, 0, remains.length);//保存未写入数据
                            break;
                        } else {

                            //写入魔数+长度+body的结构
                            bufferedOutputStream.write(d.a(-573785174));
                            // The frame layout matches readRecords: magic value, body length, then
                            // body. Flushing after each record leaves complete frames on disk.
                            int size = data.length;  //存储每段长度
                            bufferedOutputStream.write(d.a(size));
                            bufferedOutputStream.write(data);
                            bufferedOutputStream.flush();

                        }
                    } else {
                        b.d(StringDecoder._se_v1("").intern());
                    }
                }
                // index also counts null and skipped records, so it stays aligned with the array
                // position used for the copy.
                index++;
            }
        } catch (Exception e) {
            // On an exception, remains keeps its current value, normally null, so flushCache stops
            // retrying this batch.
            b.a(StringDecoder._se_v1("").intern(), e);
        } finally {
            jd.a(bufferedOutputStream);
            releaseLock(accessFile, lock);
        }
        // null means the batch is finished or abandoned; a non-null array holds the records not
        // yet written.
        return remains;
    }

    //加密关闭，只编码；加密开启，编码+加密
    private byte[] encodePayload(String data) {
        // A null result makes writeRecords skip the record.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // With encryption off, the result is only am.c's output.
        if (!UploadManager.getInstance(context).getConfig().encryptEnabled) {  //未开启加密
            return am.c(data);
        }

        String content = aq.a(context);
        byte[] mBytes = am.c(data);
        // An empty context string, or an am.c result shorter than 2 bytes, yields null.
        if (TextUtils.isEmpty(content) || mBytes == null || mBytes.length <= 1) {
            return null;
        }
        byte[] secretKey = aq.a(content);
        byte[] cipherText = null;
        if (secretKey != null && secretKey.length > 1) {
            try {
                // Base64 (NO_WRAP) is applied before ga.b, the reverse of decodePayload, which
                // applies ga.a before Base64 decoding.
                byte[] encodeData = Base64.encode(mBytes, Base64.NO_WRAP);
                return ga.b(secretKey, encodeData);
            } catch (Exception e) {
                b.a(e);
            }
        }


        // Reached only when the key is missing or too short, or when ga.b threw; cipherText is
        // still null here.
        return cipherText;
    }


    /**
     * Sends and then deletes each cached file that aq.b returns. A file whose processing throws is
     * kept for a later run.
     */
    @Override
    public final void processCacheFiles() {
        aq.a(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        File[] localFiles = aq.b(context, StringDecoder._se_v1("").intern());
        if ((localFiles != null) && (localFiles.length > 0)) {
            RandomAccessFile raf = null;
            FileLock lock;
            File fileLock = null;
            for (File file : localFiles) {
                lock = null;
                if (file == null) {
                    if ((lock != null) && (lock.isValid())) {
                        try {
                            lock.release();
                            lock = null;
                        } catch (IOException e) {
                            b.a(e);
                        }
                    }
                    jd.a(raf);
                    if (fileLock != null) {
                        fileLock.delete();
                    }

                } else {
                    try {
                        // Files over 5,242,880 bytes are not parsed. Instead, one error event
                        // naming the file and its formatted size is sent and the file is deleted,
                        // so its records are lost.
                        if (file.length() > 5242880L) {
                            b.d(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.getName())
                                    .append(StringDecoder._se_v1("").intern()).append(file.length()).toString());
                            String msg = new StringBuilder(StringDecoder._se_v1("").intern()).append(file.getName())
                                    .append(StringDecoder._se_v1("").intern()).append(Formatter.formatFileSize(context, file.length())).toString();
                            ErrorRecord record = UploadManager.getInstance(context).newEvent(msg);
                            List<String> tmpRecords = new ArrayList<>();
                            tmpRecords.add(record.toJsonString());
                            sendItems(tmpRecords);
                            file.delete();
                        } else {
                            String path = file.getAbsolutePath();
                            fileLock = new File(path + StringDecoder._se_v1("").intern());
                            jd.b(fileLock);
                            raf = new RandomAccessFile(fileLock, StringDecoder._se_v1("").intern());
                            lock = raf.getChannel().lock();

                            // Runs while the lock is held, so no batch is appended to this path
                            // during the read.
                            List<String> records = readRecords(path);
                            sendItems(records);
                            // The file is deleted only after sendItems returns; an exception
                            // before this point leaves the file for the next run.
                            file.delete();
                        }

                    } catch (Exception e) {
                        b.a(e);
                    } finally {
                        // After every file, whether it succeeded or not, the lock is released, raf
                        // is closed and the companion file is deleted.
                        if ((lock != null) && (lock.isValid())) {
                            try {
                                lock.release();
                                lock = null;
                            } catch (IOException e) {
                                b.a(e);
                            }
                        }
                        jd.a(raf);
                        if (fileLock != null) {
                            fileLock.delete();
                        }
                    }

                }
            }
        }
    }

    /**
     * Only ErrorRecord instances are queued; other records, and calls made before setCacheMap, are
     * ignored.
     */
    @Override
    public final void addItem(BaseRecord cacheRecord) {
        if (!(cacheRecord instanceof ErrorRecord)) {
            return;
        }

        if (pendingMap == null) {
            return;
        }

        ErrorRecord errorRecord = (ErrorRecord) cacheRecord;
        String key = String.valueOf(errorRecord.eventType);
        // A new list is created for the first record of a type and put back into the map, so later
        // calls append to it.
        ArrayList<BaseRecord> records = pendingMap.get(key);
        if (records == null) {
            records = new ArrayList<>();
        }

        records.add(errorRecord);
        pendingMap.put(key, records);


    }

    /**
     * The map is stored by reference, so the caller's changes and the clear() in flushCache act on
     * the same object.
     */
    @Override
    public final void setCacheMap(HashMap<String, ArrayList<BaseRecord>> map) {
        pendingMap = map;
    }

    /**
     * Every read-back record string reaches aq.a through this method; being public and non-final,
     * it can be overridden.
     */
    public void sendItems(List<String> jsonList) {
        aq.a(context, jsonList);
    }

    /**
     * Writes each queued list to disk and empties the queue.
     */
    @Override
    public final void flushCache() {
        if (pendingMap == null) {
            return;
        }

        if (pendingMap.size() > 0) {
            for (String eventType : pendingMap.keySet()) {
                ArrayList<BaseRecord> arrayList = pendingMap.get(eventType);
                BaseRecord[] records;
                if (arrayList != null && arrayList.size() > 0) {
                    records = new BaseRecord[arrayList.size()];
                    arrayList.toArray(records);
                    // A list whose first element is null is logged and not written.
                    if (records.length != 0 && records[0] != null) {
                        // Calls writeRecords again while it returns leftovers, so each call
                        // continues where the previous one stopped.
                        do {
                            records = writeRecords(records);
                        } while (records != null && records.length > 0 && records[0] != null);
                    } else {
                        b.a(StringDecoder._se_v1("").intern());
                    }
                }
            }

        }
        // The map is cleared even when writeRecords gave up with null, so records it did not write
        // are not retried.
        pendingMap.clear();
    }
}
