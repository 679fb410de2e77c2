/*
 * Persists and reads small SDK records on local storage. An info file at PushConfig.infoFilePath
 * holds several separator-joined fields encrypted with RC4 under PushConfig.cryptKey.
 * writeInfoFile produces it, and readStoredValue, parseFieldValue and readStoredTimestamp decrypt
 * and split it back into fields. A second, plain-text file in the app's files directory collects
 * timestamps appended through writeToFilesDir; readHistoryRecords reformats them and
 * clearStoredData truncates the file, with fileLock shared by both sides. loadCachedJsonFiles
 * decrypts every qualifying file in a directory the same way and returns one JSON object per other
 * installed package.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.store.PropertyStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;
import com.igexin.rc4.Rc4;
import com.igexin.lib.core.log.Logger2;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.base.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileStore {

  private static final String emptyString = "";
  private static final String blankText = "";

  private static String cachedValue = "";
  /**
   * Guards the files-directory record file, so an append or truncate from writeToFilesDir and the
   * read in readHistoryRecords do not interleave.
   */
  private static final Object fileLock = new Object();

  /**
   * Builds the plaintext as header, number, app id, client id and AppContext.buildInfo output,
   * with the separator between the later fields, then overwrites the file with its RC4 encryption.
   * Readers pick fields by index after splitting, so changing this order shifts what they return.
   */
  public static void writeInfoFile() {
    String separator = StringDecoder._se_v1("").intern();
    FileOutputStream out = null;
    try {
      File infoFile = new File(PushConfig.infoFilePath);
      // createNewFile runs only when the file is missing; if it returns false, nothing is written
      // and the path is only logged.
      if (infoFile.exists() || infoFile.createNewFile()) {
        out = new FileOutputStream(PushConfig.infoFilePath);
        String header = StringDecoder._se_v1("").intern() + PushConfig.infoPrefix;
        long number = PushConfig.infoNumber;
        String appId = PushConfig.sdkAppId;
        String clientId = PushConfig.clientId;
        AppContext.NetworkManager.refresh();
        String sb =
            header + number + separator + appId + separator + clientId + separator
                + AppContext.buildInfo(PushConfig.context);
        // RC4 is symmetric, so the readers decrypt with the same rc4Crypt call and key; getBytes
        // uses the platform charset, as does new String in the readers.
        byte[] cryptBytes = Rc4.rc4Crypt(sb.getBytes(), PushConfig.cryptKey);
        out.write(cryptBytes);
      } else {
        Logger2.log(StringDecoder._se_v1("").intern() + infoFile.toString()
            + StringDecoder._se_v1("").intern());
      }
    } catch (Exception e) {
      Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
  }

  public static void saveToFilesDir(Context context, String str) {
    writeToFilesDir(context, str);
  }

  /**
   * Passing append as true adds to the end of the file and false truncates it first; every
   * exception is swallowed, so callers get no signal that a write failed.
   */
  public static void writeBytes(byte[] bytes, String path, boolean append) {
    FileOutputStream fos = null;
    try {
      File file = new File(path);
      fos = new FileOutputStream(file, append);
      fos.write(bytes);
    } catch (Exception e) {
      // ignore
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
          // ignore
        }
      }
    }
  }

  /**
   * Returns true only when the stored property is false and SdkInitSwitch reports off; a stored
   * true forces false whatever the switch says.
   */
  public static boolean isSwitchDisabled(Context context) {
    boolean disabled = PropertyStore.getInstance()
        .getBoolean(StringDecoder._se_v1("").intern(), new boolean[0]);
    return !disabled && !new SdkInitSwitch(context).isSwitchOn();
  }

  /**
   * Returns the whole file, or null when it is missing or a read throws; an existing empty file
   * yields a zero-length array, not null.
   */
  public static byte[] readBytes(String path) {
    File file = new File(path);
    FileInputStream fis = null;
    ByteArrayOutputStream baos = null;
    if (!file.exists()) {
      Logger2.log(StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern());
      return null;
    }

    byte[] data;
    byte[] buffer = new byte[1024];
    try {
      fis = new FileInputStream(path);
      baos = new ByteArrayOutputStream();
      int len;
      while ((len = fis.read(buffer)) != -1) {
        baos.write(buffer, 0, len);
      }
      data = baos.toByteArray();
    } catch (Exception e) {
      Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
      data = null;
    } finally {
      IOUtils.close(fis);
      IOUtils.close(baos);
    }

    return data;
  }

  /**
   * Decrypts the info file and returns its third field (index 2). The result is null when the file
   * is missing, when there are fewer than three fields, or when the field equals the placeholder
   * string. An exception leaves the value as it stood when the exception was thrown.
   */
  public static String readStoredValue() {
    String app_value = null;
    String path = PushConfig.infoFilePath;
    try {
      byte[] data = readBytes(path);
      if (data == null) {
        Logger2.log(StringDecoder._se_v1("").intern());
        return null;
      }
      String content = new String(Rc4.rc4Crypt(data, PushConfig.cryptKey));
      String[] parts = content.split(StringDecoder._se_v1("").intern());
      if (parts.length > 2) {
        app_value = parts[2];
        if (app_value != null && app_value.equals(StringDecoder._se_v1("").intern())) {
          app_value = null;
        }
      }
    } catch (Exception ignored) {
      // ignore
    }
    Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(app_value)));
    return app_value;
  }

  /**
   * Returns null when the directory is missing or anything throws, an empty list when it has no
   * entries, and otherwise one object per file that passes every filter and decrypts to at least
   * three fields.
   */
  public static List<JSONObject> loadCachedJsonFiles(String path) {
    List<JSONObject> result = new ArrayList<>();
    try {
      File fileDir = new File(path);
      if (!fileDir.exists()) {
        return null;
      }
      File[] files = fileDir.listFiles();
      if (files == null || files.length <= 0) {
        return result;
      }
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file == null || !file.isFile()) {
          continue;
        }
        // indexOf <= 0 skips names without the marker, and also names that start with it, because
        // index 0 fails the test.
        if (file.getName().indexOf(StringDecoder._se_v1("").intern()) <= 0) {
          continue;
        }
        // These four fixed names are excluded even though they contain the marker.
        if (file.getName()
            .equals(StringDecoder._se_v1("").intern())
            || file.getName()
            .equals(StringDecoder._se_v1("").intern())
            || file.getName()
            .equals(StringDecoder._se_v1("").intern())
            || file.getName()
            .equals(StringDecoder._se_v1("").intern())) {
          continue;
        }
        file.getName();
        // Drops the last three characters of the name to get the package name; a 20-character name
        // yields its first 17 characters.
        long len = file.getName().length() - 3;
        String packageName = file.getName().substring(0, (int) len);
        boolean blocked = false;
        // Files for packages that are not installed, or for the host app itself, are skipped, so
        // only other installed packages contribute.
        if (!isPackageInstalled(packageName) || PushConfig.context.getPackageName()
            .equals(packageName)) {
          blocked = true;
        }
        if (blocked) {
          continue;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        byte[] buffer = new byte[1024];
        try {
          fis = new FileInputStream(file);
          baos = new ByteArrayOutputStream();
          int count;
          while ((count = fis.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
          }
          data = baos.toByteArray();
        } catch (Exception e) {
          Logger2.log(StringDecoder._se_v1("").intern() + packageName
              + StringDecoder._se_v1("").intern() + e.toString());
        } finally {
          // An IOException from these closes escapes to the outer Throwable catch, which abandons
          // the whole scan and returns null.
          if (fis != null) {
            fis.close();
          }
          if (baos != null) {
            baos.close();
          }
        }
        if (data == null) {
          Logger2.log(StringDecoder._se_v1("").intern() + packageName
              + StringDecoder._se_v1("").intern());
          continue;
        }
        // Each object stores field 2 and field 1 of the decrypted content under two keys; a file
        // with fewer than three fields adds nothing.
        String[] parts = new String(Rc4.rc4Crypt(data, PushConfig.cryptKey))
            .split(StringDecoder._se_v1("").intern());
        if (parts.length > 2) {
          try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder._se_v1("").intern(), parts[2]);
            jsonObject.put(StringDecoder._se_v1("").intern(), parts[1]);
            result.add(jsonObject);
          } catch (Exception e) {
            // ignore
          }
        }
      }
      return result;
    } catch (Throwable ignored) {
      // ignore
      return null;
    }
  }

  /**
   * Records the current time at most once per second while recording is enabled. lastRecordTime is
   * updated before the write is queued, so calls at 5000 ms and 5600 ms keep only the first, while
   * a call at 6000 ms passes because 1000 is not below 1000.
   */
  public static void scheduleSave(final Context context) {
    if (!ConfigFlags.recordEnabled) {
      Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
      return;
    }
    final long ts = System.currentTimeMillis();
    if (ts - PushConfig.lastRecordTime < 1000L) {
      Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
      return;
    }
    PushConfig.lastRecordTime = ts;

    // The write goes to AlarmScheduler once the executor is ready, and otherwise to a new thread;
    // in both cases it runs off the caller's thread.
    if (PushConfig.executorReady.get()) {
      AlarmScheduler.getInstance().execute(new PushTask() {
        @Override
        public final void execute() {
          FileStore.saveToFilesDir(context, String.valueOf(ts));
        }
      }, false, true);
    } else {
      new Thread(new Runnable() {
        @Override
        public final void run() {
          FileStore.saveToFilesDir(context, String.valueOf(ts));
        }
      }).start();
    }
  }

  /**
   * A null context or null content does nothing. Empty content truncates the file to zero bytes,
   * while other content is appended with a trailing separator, so the file grows as a list of
   * separator-terminated entries.
   */
  private static void writeToFilesDir(Context context, String content) {
    if (context == null || content == null) {
      return;
    }
    String path = context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
    synchronized (fileLock) {
      if (content.length() == 0) {
        writeBytes(content.getBytes(), path, false);
      } else {
        String combined = content + StringDecoder._se_v1("").intern();
        writeBytes(combined.getBytes(), path, true);
      }
    }
  }

  /**
   * Returns the content file decoded with the named charset, or null when the file is missing or
   * decoding throws.
   */
  public static String readAuthFile() {
    String logPrefix = StringDecoder._se_v1("").intern();
    String data = null;
    try {
      Logger2.log(logPrefix + PushConfig.contentFilePath);
      String path = PushConfig.contentFilePath;
      byte[] bytes = readBytes(path);
      if (bytes == null) {
        Logger2.log(StringDecoder._se_v1("").intern());
        return null;
      }
      data = new String(bytes, StringDecoder._se_v1("").intern());
      Logger2.log(StringDecoder._se_v1("").intern().concat(data));
    } catch (Exception e) {
      Logger2.log(logPrefix + e.toString());
    }
    return data;
  }

  /**
   * Concatenation calls File.toString, which is its path; a null directory becomes the text null.
   */
  public static String getExternalDirPath(Context context) {
    File file = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
    return file + StringDecoder._se_v1("").intern();
  }

  /**
   * Tries candidate RC4 keys in order until the decrypted text matches the pattern, then returns
   * the fourth field (index 3) unless it equals the placeholder. If no key matches, the result is
   * null.
   */
  public static String readFieldFromFile(String path) {
    String result = null;
    try {
      byte[] data = readBytes(StringDecoder._se_v1("").intern() + path
          + StringDecoder._se_v1("").intern());
      if (data == null) {
        return null;
      }
      List<String> keys = new ArrayList<>();
      String md5Key = HashUtil.digest(StringDecoder._se_v1("").intern());
      String md5Default = HashUtil.digest("");
      // A digest of PushConfig.keySeed goes first in the list only when cryptKey equals md5Key or
      // the empty-string digest and a seed is set; md5Key being null skips this step.
      if (md5Key != null && (md5Key.equals(PushConfig.cryptKey)
          || PushConfig.cryptKey.equals(md5Default))) {
        if (!TextUtils.isEmpty(PushConfig.keySeed)) {
          keys.add(HashUtil.digest(PushConfig.keySeed));
        }
      }
      // Keys may repeat in the list, which only costs an extra decryption attempt.
      keys.add(PushConfig.cryptKey);
      keys.add(md5Default);
      keys.add(HashUtil.digest(StringDecoder._se_v1("").intern()));
      keys.add(md5Key);
      String deviceId = DeviceInfoUtil.getDeviceId();
      if (!TextUtils.isEmpty(deviceId)) {
        keys.add(HashUtil.digest(deviceId));
      }
      String str = StringDecoder._se_v1("").intern();
      String[] patternParts = null;
      for (String key : keys) {
        String decoded = new String(Rc4.rc4Crypt(data, key));
        if (Pattern.matches(str, decoded)) {
          patternParts = decoded.split(StringDecoder._se_v1("").intern());
          break;
        }
      }
      // At least four fields are needed; a matching text with fewer gives null.
      if (patternParts != null && patternParts.length > 3) {
        String value = patternParts[3];
        boolean isPlaceholder = false;
        try {
          isPlaceholder = value != null && value.equals(StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
          // ignore
        }
        if (!isPlaceholder) {
          result = value;
        }
      }
    } catch (Exception ignored) {
      // ignore
    }
    return result;
  }

  /**
   * Decrypts the info file and drops a fixed prefix of 7 characters when the marker is present, or
   * 20 otherwise. It then parses the text up to the next separator as a long, so a trimmed text of
   * 12345 followed by the separator gives 12345. A missing file, a parsed zero, a text too short
   * for substring, or a non-numeric part all give 0.
   */
  public static long readStoredTimestamp() {
    long timestamp = 0L;
    try {
      String path = PushConfig.infoFilePath;
      byte[] data = readBytes(path);
      if (data == null) {
        Logger2.log(StringDecoder._se_v1("").intern());
        return 0L;
      }
      String decrypted = new String(Rc4.rc4Crypt(data, PushConfig.cryptKey));
      String trimmed;
      if (decrypted.contains(StringDecoder._se_v1("").intern())) {
        trimmed = decrypted.substring(7);
      } else {
        trimmed = decrypted.substring(20);
      }
      String timePart;
      int separatorIndex = trimmed.indexOf(StringDecoder._se_v1("").intern());
      if (separatorIndex >= 0) {
        timePart = trimmed.substring(0, separatorIndex);
      } else {
        timePart = trimmed;
      }
      long parsed = Long.parseLong(timePart);
      if (parsed != 0L) {
        timestamp = parsed;
      }
    } catch (Exception e) {
      Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
    }
    Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(timestamp)));
    return timestamp;
  }

  /**
   * Joins the formatted current time, client id, SDK app id, a fixed field and appId, with one
   * separator between each.
   */
  private static String buildRecord(String appId) {
    Locale locale = Locale.getDefault();
    String pattern = StringDecoder._se_v1("").intern();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
    String time = simpleDateFormat.format(new Date());
    String sep = StringDecoder._se_v1("").intern();
    return time + sep + PushConfig.clientId + sep + PushConfig.sdkAppId + sep
        + StringDecoder._se_v1("").intern() + sep + appId;
  }

  /**
   * Overwrites the content file with PushConfig.appKey encoded in the named charset; a null appKey
   * skips everything, including the log.
   */
  public static void saveContentFile() {
    String charsetName = StringDecoder._se_v1("").intern();
    if (PushConfig.appKey == null) {
      return;
    }
    Logger2.log(StringDecoder._se_v1("").intern() + PushConfig.contentFilePath);
    FileOutputStream fos = null;
    ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
    try {
      if (writeLock.tryLock()) {
        File file = new File(PushConfig.contentFilePath);
        if (file.exists() || file.createNewFile()) {
          fos = new FileOutputStream(PushConfig.contentFilePath);
          byte[] bytes = PushConfig.appKey.getBytes(charsetName);
          new String(bytes, charsetName);
          fos.write(bytes);
        } else {
          Logger2.log(StringDecoder._se_v1("").intern() + file.toString()
              + StringDecoder._se_v1("").intern());
        }
      }
    } catch (Exception e) {
      Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          // ignore
        }
      }
      writeLock.unlock();
    }
  }

  /**
   * getPackageInfo throws for an unknown package, and every exception maps to false.
   */
  private static boolean isPackageInstalled(String packageName) {
    try {
      PushConfig.context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private static String readValue(String path) {
    return parseFieldValue(path);
  }

  /**
   * XORs each byte of the client id with the byte at the same index of clientIdMask; for example
   * 0x41 ^ 0x0F gives 0x4E. The mask must be at least as long as the id's bytes, or indexing
   * throws. Base64.DEFAULT wraps lines and ends with a newline.
   */
  public static void storeEncodedId() {
    byte[] plainBytes = PushConfig.clientId.getBytes();
    byte[] xored = new byte[plainBytes.length];
    for (int i = 0; i < plainBytes.length; i++) {
      xored[i] = (byte) (plainBytes[i] ^ PushConfig.clientIdMask[i]);
    }
    PropertyStore store = PropertyStore.getInstance();
    String encoded = Base64.encodeToString(xored, Base64.DEFAULT);
    store.put(StringDecoder._se_v1("").intern(), encoded);
  }

  /**
   * Like readStoredValue but returns field 1. The result starts as an empty string, so a file with
   * two or fewer fields gives an empty string, while a missing file gives null.
   */
  private static String parseFieldValue(String path) {
    String result = "";
    try {
      byte[] data = readBytes(path);
      if (data == null) {
        Logger2.log(StringDecoder._se_v1("").intern());
        return null;
      }
      String decoded = new String(Rc4.rc4Crypt(data, PushConfig.cryptKey));
      String[] parts = decoded.split(StringDecoder._se_v1("").intern());
      if (parts.length > 2) {
        result = parts[1];
        if (result != null && result.equals(StringDecoder._se_v1("").intern())) {
          result = null;
        }
      }
    } catch (Exception ignored) {
      // ignore
    }
    Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(result)));
    return result;
  }

  /**
   * Passing an empty string takes the truncate branch of writeToFilesDir.
   */
  public static void clearStoredData() {
    Context context = PushConfig.context;
    writeToFilesDir(context, "");
  }

  /**
   * Reads the record file under fileLock and turns each stored millisecond timestamp into one
   * output line. A line holds the current time, client id, SDK app id, fixed fields and that
   * entry's formatted time. Lines are joined by the separator.
   */
  public static String readHistoryRecords() {
    String path = PushConfig.context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
    String result = null;
    try {
      byte[] bytes;
      synchronized (fileLock) {
        bytes = readBytes(path);
      }
      if (bytes == null) {
        return null;
      }
      String text = new String(bytes);
      if (TextUtils.isEmpty(text)) {
        return null;
      }

      boolean endsWithSeparator =
          text.endsWith(StringDecoder._se_v1("").intern());
      if (endsWithSeparator) {
        // Removes the final character when the text ends with the separator, before splitting.
        text = text.substring(0, text.length() - 1);
      }
      String[] entries = text.split(StringDecoder._se_v1("").intern());
      // With more than 300 entries, if the first and oldest one is over 604800000 ms (7 days) old,
      // the file is cleared and null returned; 301 entries starting 8 days ago trigger this.
      boolean tooManyEntries = entries.length > 300;
      if (tooManyEntries) {
        long firstTimestamp = Long.parseLong(entries[0]);
        boolean expired = System.currentTimeMillis() - firstTimestamp > 604800000L;
        if (expired) {
          clearStoredData();
          return null;
        }
      }

      StringBuilder sb = new StringBuilder();
      for (String entry : entries) {
        // A non-numeric entry throws here, and the catch below clears the whole file and returns
        // null.
        Date date = new Date(Long.parseLong(entry));
        SimpleDateFormat sdf =
            new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String formatted = sdf.format(date);
        SimpleDateFormat outputFormat =
            new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String outputTime = outputFormat.format(new Date());
        String line = outputTime + StringDecoder._se_v1("").intern() + PushConfig.clientId
            + StringDecoder._se_v1("").intern() + PushConfig.sdkAppId
            + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern()
            + StringDecoder._se_v1("").intern() + formatted;
        sb.append(line);
        sb.append(StringDecoder._se_v1("").intern());
      }

      // Removes the last character, trimming what the loop appended after the final line.
      if (sb.length() > 0) {
        sb.deleteCharAt(sb.length() - 1);
      }

      result = sb.toString();
    } catch (Throwable e) {
      Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
      clearStoredData();
    }
    return result;
  }

  /**
   * Creates the file if it is absent and then deletes it. It returns true whenever nothing throws,
   * even if delete fails, since that result is ignored; it returns false when createNewFile
   * throws.
   */
  public static boolean deleteMarkerFile() {
    try {
      File file = new File(StringDecoder._se_v1("").intern());
      if (!file.exists()) {
        file.createNewFile();
      }
      file.delete();
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }
}
