/*
 * Appends each logged line, plus a newline, to a UTF-8 file that is opened and closed on every
 * call. The builder collects the path and the enabled flag before build(). enableLog can flip the
 * flag later from any thread because the field is volatile. Nothing is written while logging is
 * disabled or when no path was set.
 */
package com.igexin.base.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Appends log lines to a file when enabled. */
public final class Logger {
    private final String path;
    private volatile boolean enabled;

    private Logger(Builder builder) {
        this.path = builder.path;
        this.enabled = builder.enabled;
    }

    public void enableLog(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void log(String line) {
        if (!enabled || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first. The mkdirs result is not checked, so a
        // failure there only shows up as the ignored open error below.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Append mode keeps earlier lines, and any write error is swallowed.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line);
            out.write('\n');
        } catch (Exception ignored) {
        }
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
