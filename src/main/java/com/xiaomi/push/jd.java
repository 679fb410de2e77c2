/*
 * Closes a Closeable while ignoring null and logging rather than rethrowing an IOException, and
 * makes sure a file exists by creating any missing parent directories and then the file.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File helpers. */
public class jd {
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                com.xiaomi.channel.commonutils.logger.b.a(e);
            }
        }
    }

    /** Makes sure the file exists. */
    public static void b(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is left untouched, so repeated calls are harmless.
        if (!file.exists()) {
            file.createNewFile();
        }
    }
}
