/*
 * Static file helpers: one streams a file through a MessageDigest and returns the digest bytes as
 * a formatted string, one deletes a file or a whole directory tree depth-first, and one removes,
 * through every subdirectory, the regular files whose names start with a prefix. The first two log
 * failures through GtcLogger instead of throwing them.
 */
package com.getui.gtc.i.files;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

    public static String fileDigest(String filePath) {
        // This starting value is what callers get back when the algorithm cannot be found or any
        // later step throws.
        String value = StringDecoder.decode("").intern();
        final File file = new File(filePath);
        try {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance(StringDecoder.decode("").intern());
            } catch (NoSuchAlgorithmException e) {
                GtcLogger.fileError(e);
                return value;
            }
            if (digest != null) {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024 * 10];
                int length;
                // The file is read in 10,240-byte chunks. A short read is copied into an array of
                // exactly that length so stale bytes from an earlier, fuller read are not
                // digested. For example, a 25,600-byte file reads as 10,240, 10,240 and 5,120
                // bytes, and only the last chunk is copied.
                while ((length = fis.read(buffer)) > 0) {
                    if (length < 1024 * 10) {
                        byte[] newBuffer = new byte[length];
                        System.arraycopy(buffer, 0, newBuffer, 0, length);
                        digest.update(newBuffer);
                    } else {
                        digest.update(buffer);
                    }
                }
                byte[] md5Bytes = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < md5Bytes.length; i++) {
                    // Each digest byte is formatted with the decoded pattern and appended in
                    // order.
                    sb.append(String.format(StringDecoder.decode("").intern(), md5Bytes[i]));
                }
                value = sb.toString();
                fis.close();
            }
        } catch (Exception e) {
            GtcLogger.fileError(e);
        }
        return value;
    }

    public static void deleteRecursively(File file) {
        try {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles gives null when the directory cannot be listed. In that case, and for
                // an empty listing, the directory itself is deleted at once.
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    deleteRecursively(f);
                }
                // The directory is deleted only after its children, because File.delete cannot
                // remove a directory that still has entries.
                file.delete();
            }
        } catch (Throwable e) {
            GtcLogger.error(e);
        }
    }

    /**
     * 删除给定路径下的所有以参数{@code prefix}为前缀的文件
     *
     * @param dirPath 路径 (文件夹的路径)
     * @param prefix  前缀
     */
    public static void deleteFilesWithPrefix(
            final String dirPath, final String prefix) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Directories pass the filter whatever their name so the search can descend into
                // them. They are recursed into rather than deleted, so the directory tree itself
                // stays in place.
                return pathname.isDirectory() ||
                        pathname.getName().startsWith(prefix);
            }
        });
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFilesWithPrefix(file.getAbsolutePath(), prefix);
                } else {
                    file.delete();
                }
            }
        }
    }
}
