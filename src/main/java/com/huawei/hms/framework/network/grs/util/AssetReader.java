/*
 * Loads an asset file from the application's packaged assets and decodes its whole content into a
 * String, returning an empty string when the path is empty or the read fails.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Read asset file
 */
public class AssetReader {

    private static final String logTag = "";
    /**
     * read asset file and convert it to string.
     *
     * @param filePath asset file path.
     * @return string.
     */
    public static String readAssetFile(String filePath, Context context) {
        // Null or empty paths return at once, before the context is touched.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String result = "";
        // The file is copied in 8192-byte chunks into a growing buffer, so assets of any size are
        // read in full.
        byte[] buf = new byte[8192];
        int len;
        try {
            in = context.getAssets().open(filePath);
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            byte[] bytes = out.toByteArray();
            // The result is assigned only after the loop finishes, so an IOException part-way
            // through leaves it as the empty string instead of a truncated text.
            result = new String(bytes,
                    StringDecoder.decode("").intern());
        } catch (IOException e) {
            Logger.w(logTag, StringDecoder.decode("").intern(), filePath);
        } finally {
            // Both streams are closed whether or not reading succeeded; the input stream may still
            // be null if opening the asset failed.
            IoUtils.closeSecure(out);
            IoUtils.closeSecure(in);
        }
        return result;
    }
}
