/*
 * Helpers that hash a file's contents into uppercase hex through ByteAccumulator.toHex, close
 * streams without passing on IOException, and delete a file or directory tree depth-first.
 * Failures are logged through Logger2 instead of being thrown.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.Logger2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    /**
     * Streams the file in 1024-byte reads into the digest named by algo. It returns null for an
     * empty path, an empty file or any caught error, so callers cannot tell these cases apart. The
     * stream is closed in finally whether hashing succeeded or not.
     */
    public static String computeFileDigest(String filePath, String algo) {
        String error = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String result = null;
        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algo);
            fis = new FileInputStream(filePath);

            byte[] bytes = new byte[1024];
            int read;
            long count = 0;
            while ((read = fis.read(bytes)) != -1) {
                digest.update(bytes, 0, read);
                count += read;
            }

            // count is zero for an empty file, so no digest is returned for it.
            if (count > 0) {
                result =  ByteAccumulator.toHex(digest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IOException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.warn(tag, error);
                }
            }
        }
        return result;
    }

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    /**
     * Returns true when dir is null or already gone. Children are deleted first because
     * File.delete fails on a non-empty directory. Their results are ignored, so the final
     * dir.delete() reports failure if anything was left inside.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }

        if (dir.isFile()) {
            return dir.delete();
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }

        return dir.delete();
    }


}
