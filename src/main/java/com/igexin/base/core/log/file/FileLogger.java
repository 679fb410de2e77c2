package com.igexin.base.core.log.file;

import com.igexin.lib.core.log.Logger2;
import com.igexin.lib.core.log.user.LogServiceConnection;

/** Writes a line to the SDK's file log and to the app's user logger. */
public class FileLogger {
    private static final FileLogger INSTANCE = new FileLogger();

    public static FileLogger getInstance() {
        return INSTANCE;
    }

    public void write(String line) {
        Logger2.log(line);
        LogServiceConnection.getInstance().log(line);
    }
}
