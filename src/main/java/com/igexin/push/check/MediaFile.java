/*
 * Holds image content as a File or as an in-memory byte array, reads the file lazily and caches
 * its bytes. Types are found from magic bytes in the first ten bytes, tested in order: GIF ("GIF"
 * at 0–2), PNG ("PNG" at 1–3), JPEG ("JFIF" at 6–9) and BMP ("BM" at 0–1). Each maps to a decoded
 * MIME string, with a decoded fallback for anything else. computeMimeType caches its answer on the
 * instance. detectMimeType and detectFormat run the same test on a given array without state.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaFile {
    public File file;
    public String name;
    public String mimeType;
    /**
     * Once this is set, readBytes returns it and never touches the file again.
     */
    private byte[] data;

    private MediaFile(File f) {
        this.file = f;
    }
    private MediaFile(String f) {
        this(new File(f));
    }
    /**
     * This form has no File, so resolveFileName returns the given name unchanged.
     */
    private MediaFile(String filePath, byte[] data) {
        this.name = filePath;
        this.data = data;
    }
    private MediaFile(String filePath, byte[] data, String mimeType) {
        this(filePath, data);
        this.mimeType = mimeType;
    }
    private MediaFile(byte[] data) {
        this.data = data;
    }

    public final byte[] readBytes() throws IOException {
        // With cached data, no file, or a file that does not exist, the cached value is returned
        // as is, which may be null.
        if (this.data != null || this.file == null || !this.file.exists()) {
            return this.data;
        }
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(this.file);
            out = new ByteArrayOutputStream();
            // Bytes are copied one read() at a time until -1, which ends the stream.
            while (true) {
                int val = in.read();
                if (val == -1) break;
                out.write(val);
            }
            // Caching means later changes to the file on disk are not seen by this instance.
            this.data = out.toByteArray();
        } finally {
            if (out != null) out.close();
            if (in != null) in.close();
        }
        return this.data;
    }

    private String resolveFileName() {
        // A name set through a constructor takes priority. Otherwise the file's own name is used,
        // but only if the file exists.
        if (this.name == null && this.file != null && this.file.exists()) {
            this.name = this.file.getName();
        }
        return this.name;
    }

    private String computeMimeType() throws IOException {
        // A mimeType passed in through a constructor skips detection completely.
        if (this.mimeType == null) {
            byte[] bytes = this.readBytes();
            String bmp = StringDecoder.decode("").intern();
            String png = StringDecoder.decode("").intern();
            String gif = StringDecoder.decode("").intern();
            String jpeg = StringDecoder.decode("").intern();
            String format = null;
            // At least ten bytes are needed because the JPEG test reads index 9. Null or shorter
            // input falls through to the fallback MIME string.
            if (bytes != null && bytes.length >= 10) {
                if (bytes[0] == 0x47 && bytes[1] == 0x49 && bytes[2] == 0x46) {
                    format = gif;
                } else if (bytes[1] == 0x50 && bytes[2] == 0x4E && bytes[3] == 0x47) {
                    format = png;
                } else if (bytes[6] == 0x4A && bytes[7] == 0x46 && bytes[8] == 0x49 && bytes[9] == 0x46) {
                    format = jpeg;
                } else if (bytes[0] == 0x42 && bytes[1] == 0x4D) {
                    format = bmp;
                }
            }
            String result;
            // A null format fails every equals test and reaches the final else.
            if (jpeg.equals(format)) {
                result = StringDecoder.decode("").intern();
            } else if (gif.equals(format)) {
                result = StringDecoder.decode("").intern();
            } else if (png.equals(format)) {
                result = StringDecoder.decode("").intern();
            } else if (bmp.equals(format)) {
                result = StringDecoder.decode("").intern();
            } else {
                result = StringDecoder.decode("").intern();
            }
            this.mimeType = result;
        }
        return this.mimeType;
    }

    /**
     * Same test and mapping as computeMimeType, but it reads nothing from disk and caches nothing.
     */
    private static String detectMimeType(byte[] data) {
        String bmp = StringDecoder.decode("").intern();
        String png = StringDecoder.decode("").intern();
        String gif = StringDecoder.decode("").intern();
        String jpeg = StringDecoder.decode("").intern();
        String format = null;
        if (data != null && data.length >= 10) {
            if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
                format = gif;
            } else if (data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
                format = png;
            } else if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49 && data[9] == 0x46) {
                format = jpeg;
            } else if (data[0] == 0x42 && data[1] == 0x4D) {
                format = bmp;
            }
        }
        if (jpeg.equals(format)) {
            return StringDecoder.decode("").intern();
        } else if (gif.equals(format)) {
            return StringDecoder.decode("").intern();
        } else if (png.equals(format)) {
            return StringDecoder.decode("").intern();
        } else if (bmp.equals(format)) {
            return StringDecoder.decode("").intern();
        } else {
            return StringDecoder.decode("").intern();
        }
    }

    /**
     * Returns a decoded format label instead of a MIME string, or null when nothing matches or
     * there are fewer than ten bytes.
     */
    private static String detectFormat(byte[] data) {
        if (data != null && data.length >= 10) {
            if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
                return StringDecoder.decode("").intern();
            }
            if (data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
                return StringDecoder.decode("").intern();
            }
            if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49 && data[9] == 0x46) {
                return StringDecoder.decode("").intern();
            }
            if (data[0] == 0x42 && data[1] == 0x4D) {
                return StringDecoder.decode("").intern();
            }
        }
        return null;
    }
}
