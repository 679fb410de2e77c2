/*
 * Appends encrypted log records to a file named from the package and the current date, falling
 * back from an sdcard directory to the app's external and then internal files directory. Static
 * maps keyed by File give all instances that resolve to the same file one Handler thread, one
 * secret key and one IV, so writes to a file run in order on that thread. Whenever a file's
 * handler, key or IV is missing, and when an existing file with a handler had to be recreated, a
 * header carrying the IV and the public-key-encrypted secret key is queued. Each message is then
 * posted as a FileWriteTask, which reads the key and IV back through the static accessors.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.Hcb0f0139;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 将日志存储到文件中，该文件一般在sdcard的目录下.
 */
public class FileLogDestination implements ILogDestination {

  /**
   * Shared across instances; lookups run without locking, while creating missing entries is done
   * under the class lock.
   */
  private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>();
  private static Map<File, SecretKey> keys = new ConcurrentHashMap<File, SecretKey>();
  private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<File, IvParameterSpec>();
  /**
   * Per-instance copies refreshed from the static maps on every log call; FileWriteTask reads them
   * when it runs, not when it is posted.
   */
  private SecretKey secretKey;
  private IvParameterSpec iv;

  private Handler handler;

  public Context context;

  public String fileName;

  public File logFile;

  public FileLogDestination(Context context) {
    this.context = context.getApplicationContext();
    // The date is formatted once here, so the file name does not change while this instance lives.
    this.fileName = context.getPackageName() + Hcb0f0139._se_v1("").intern() +
        new SimpleDateFormat(Hcb0f0139._se_v1("").intern(), Locale.getDefault()).format(new Date()) + Hcb0f0139._se_v1("").intern();
    this.logFile = new File(GtcProvider.getSdcardPath() + Hcb0f0139._se_v1("").intern(), fileName);
  }

  /**
   * Static accessors let FileWriteTask, in the same package, read the private key and IV fields.
   */
  public static SecretKey getSecretKey(FileLogDestination destination) {
    return destination.secretKey;
  }

  public static IvParameterSpec getIvSpec(FileLogDestination destination) {
    return destination.iv;
  }

  @Override
  public void log(int priority, String tag, String s) {
    if (!logFile.exists() || !logFile.canWrite()) {
      try {
        // Creates the missing parent directory and file; failures are ignored because the next
        // checks pick another location.
        logFile.getParentFile().mkdirs();
        logFile.createNewFile();
      } catch (Throwable e) {
        // ignore exception
      }
      if (!logFile.exists() || !logFile.canWrite()) {
        logFile = new File(context.getExternalFilesDir(null), fileName);
        try {
          logFile.createNewFile();
        } catch (Throwable throwable) {
          // ignore exception
        }
      }

      if (!logFile.exists() || !logFile.canWrite()) {
        // Last fallback; only a thrown exception here drops the message, while a quiet failure
        // continues with this file.
        logFile = new File(context.getFilesDir(), fileName);
        try {
          logFile.createNewFile();
        } catch (Throwable e) {
          e.printStackTrace();
          return;
        }
      }

      // The file was recreated but its handler already exists, so a fresh header is queued to
      // start the new file.
      if ((handler = handlers.get(logFile)) != null) {
        writeKeyHeader(logFile);
      }
    }

    handler = handlers.get(logFile);
    secretKey = keys.get(logFile);
    iv = ivs.get(logFile);
    if (handler == null || secretKey == null || iv == null) {
      // Re-checks each map under the class lock so two threads cannot create two threads, keys or
      // IVs for one file.
      synchronized (FileLogDestination.class) {
        if ((handler = handlers.get(logFile)) == null) {
          HandlerThread thread = new HandlerThread(Hcb0f0139._se_v1("").intern());
          // Started before getLooper, which returns null for a thread that is not alive.
          thread.start();
          handlers.put(logFile, handler = new Handler(thread.getLooper()));
        }

        secretKey = keys.get(logFile);
        if (secretKey == null) {
          try {
            keys.put(logFile, secretKey = CryptTools.generateKey(Hcb0f0139._se_v1("").intern(), 128));
          } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
          }
        }

        iv = ivs.get(logFile);
        if (iv == null) {
          // The 16 IV bytes are stored as-is in the header so the same IV is available to whoever
          // reads the file.
          iv = new IvParameterSpec(new SecureRandom().generateSeed(16));
          ivs.put(logFile, iv);
        }

      }
      // Posted to the same handler before this call's message, so the header precedes the records
      // that follow it in the queue.
      writeKeyHeader(logFile);
    }

    // Every message goes through the file's handler, so appends to one file happen in the order
    // they were posted.
    handler.post(new FileWriteTask(FileLogDestination.this, this.logFile, s));
  }

  /**
   * Header layout: one 0 byte, the 16 IV bytes, a 4-byte big-endian length, then the encrypted
   * key; with a 256-byte encrypted key the header takes 1 + 16 + 4 + 256 = 277 bytes.
   */
  private void writeKeyHeader(File logFile) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        RandomAccessFile raf = null;
        DataOutputStream dataOutputStream = null;
        FileLock lock = null;

        try {
          raf = new RandomAccessFile(logFile, Hcb0f0139._se_v1("").intern());
          // lock() blocks until a whole-file lock is granted; the bytes are appended through a
          // separate FileOutputStream while it is held.
          lock = raf.getChannel().lock();
          if (lock != null && lock.isValid()) {
            dataOutputStream = new DataOutputStream(new FileOutputStream(logFile, true));
            PublicKey publicKey = CryptTools.parsePublicKey(Hcb0f0139._se_v1("").intern(),
                Hcb0f0139._se_v1("").intern());
            byte[] byteKeys = CryptTools.encrypt(Hcb0f0139._se_v1("").intern(), publicKey, secretKey.getEncoded());
            int keyLength = byteKeys.length;
            dataOutputStream.write(0);
            dataOutputStream.write(iv.getIV());
            dataOutputStream.writeInt(keyLength);
            dataOutputStream.write(byteKeys);
          }
        } catch (Throwable e) {
          System.out.println(Hcb0f0139._se_v1("").intern());
          e.printStackTrace();
        } finally {

          // The stream is flushed and closed before the lock is released, so the header is written
          // out before another locker can append.
          if (dataOutputStream != null) {
            try {
              dataOutputStream.flush();
              dataOutputStream.close();
            } catch (IOException e) {
              // ignore ex
            }
          }

          if (lock != null && lock.isValid()) {
            try {
              lock.release();
            } catch (IOException e) {
              // ignore ex
            }
          }

          if (raf != null) {
            try {
              raf.close();
            } catch (IOException e) {
              //ignore ex
            }
          }

        }
      }
    });
  }
}
