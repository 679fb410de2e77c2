/*
 * Appends one encrypted log record to a file and runs on that file's handler thread. While holding
 * a lock on the whole file, it writes the marker 'p', a digest of the secret key's encoded bytes,
 * the ciphertext length and the ciphertext. The key and IV are read from the owning
 * FileLogDestination when the task runs. Any failure drops the record after printing it, and the
 * stream, lock and file are closed in that order.
 */
package com.getui.gtc.base.log.file;

import apkmanager.stringen.v1.Hcb0f0139;

import com.getui.gtc.base.crypt.CryptTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * 文件写入log的task.
 */
final class FileWriteTask implements Runnable {

  private final File logFile;

  private final String message;

  /**
   * Keeps the destination rather than a copy of the key, so the key and IV current at run time are
   * used.
   */
  final FileLogDestination outer;

  FileWriteTask(FileLogDestination outer, File logFile, String message) {
    this.outer = outer;
    this.logFile = logFile;
    this.message = message;
  }

  @Override
  public void run() {
    // 文件锁
    RandomAccessFile raf = null;
    DataOutputStream dataOutputStream = null;
    FileLock lock = null;
    try {
      raf = new RandomAccessFile(logFile, Hcb0f0139._se_v1("").intern());
      // Blocks until the whole-file lock is granted, serialising appends with any other lock
      // holder.
      lock = raf.getChannel().lock();
      if (lock != null && lock.isValid()) {
        dataOutputStream = new DataOutputStream(new FileOutputStream(logFile, true));
        // The digest has the same length for every record written with a given algorithm, so it
        // needs no length prefix.
        byte[] byteKeys = CryptTools.digest(Hcb0f0139._se_v1("").intern(),
            FileLogDestination.getSecretKey(outer).getEncoded());
        byte[] byteLog = CryptTools.encrypt(Hcb0f0139._se_v1("").intern(),
            FileLogDestination.getSecretKey(outer), FileLogDestination.getIvSpec(outer), message.getBytes());
        int dataLength = byteLog.length;
        // Record layout: the byte 'p', the digest, a 4-byte big-endian length, then the
        // ciphertext; with a 32-byte digest and 48 bytes of ciphertext a record takes 1 + 32 + 4 +
        // 48 = 85 bytes.
        dataOutputStream.write('p');
        dataOutputStream.write(byteKeys);
        dataOutputStream.writeInt(dataLength);
        dataOutputStream.write(byteLog);
      }
    } catch (Throwable e) {
      // Reached when, for example, the key is still null; the record is dropped and the next task
      // runs normally.
      System.out.println(Hcb0f0139._se_v1("").intern() + message);
      e.printStackTrace();
    } finally {

      // Flushing and closing before releasing the lock keeps the record whole before another
      // writer gets the lock.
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


}
