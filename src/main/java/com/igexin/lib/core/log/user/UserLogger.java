/*
 * Stores log lines in a StringBuffer capped near 5120 characters while no user logger exists, then
 * replays them with a prefix once setLogger supplies one and flush or log runs. Buffered lines are
 * joined with a separator and split apart again on replay. log writes straight through when a
 * logger is present and drains the buffer first, so the order is kept; buffer always appends, even
 * when a logger is set.
 */
package com.igexin.lib.core.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

// Forwards log lines to the app's logger, buffering them until one is set.
public final class UserLogger implements LogSink {
    public static final String EMPTY = "";
    /**
     * Each StringBuffer call is synchronized, but a length check followed by an append is not one
     * atomic step.
     */
    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface logger;

    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            String separator = StringDecoder._se_v1("").intern();
            boolean contains = this.buffer.toString().contains(separator);
            String prefix = StringDecoder._se_v1("").intern();
            if (contains) {
                String[] split = this.buffer.toString().split(separator);
                int length = split.length;
                int i = 0;
                while (i < length) {
                    String part = split[i];
                    if (this.logger != null) {
                        this.logger.log(prefix + part);
                    }
                    i++;
                }
            } else {
                // Reached only with a non-null logger, since both callers check it first.
                this.logger.log(prefix + this.buffer.toString());
            }
            // Cleared after replay so lines are not sent twice.
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (this.logger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface userLogger) {
        // A null argument keeps any logger set earlier.
        if (userLogger != null) {
            this.logger = userLogger;
        }
    }

    @Override
    public final void log(String message) {
        if (this.logger != null) {
            flushBuffer();
            this.logger.log(StringDecoder._se_v1("").intern() + message);
            return;
        }
        String separator = StringDecoder._se_v1("").intern();
        // Example: with 5050 characters held, a 100-character line gives 5150, not below 5120, so
        // it is refused; 5050 + 135 > 5120, so the notice below is added.
        if (this.buffer.length() + message.length() < 5120) {
            this.buffer.append(message).append(separator);
            return;
        }
        // Buffer is full: append a single notice instead of the line.
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public final void buffer(String message) {
        String separator = StringDecoder._se_v1("").intern();
        if (this.buffer.length() + message.length() < 5120) {
            this.buffer.append(message).append(separator);
            return;
        }
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }
}
