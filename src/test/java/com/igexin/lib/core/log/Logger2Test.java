/*
 * Calls Logger2.log in four states and reads the log file once at the end. The file sits under
 * FileStore's external directory and is named after the package. Only calls made while logging is
 * enabled, or while a debug window's expiry lies ahead, may leave lines in it.
 */
package com.igexin.lib.core.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.igexin.push.check.FileStore;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    /** The SDK's debug log: formatted, dated lines go to its file only while logging is on or a debug window is open. */
    @Test
    public void writesDatedLinesToTheFileOnlyWhenEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        File file = new File(FileStore.getExternalDirPath(context) + context.getPackageName());
        // Removing any file left by an earlier run is what makes the first assertFalse meaningful.
        file.delete();
        Logger2.enabled = false;
        PushConfig.debugEnabled = false;
        Logger2.log("off %d", 1);
        assertFalse(file.exists());

        Logger2.enabled = true;
        Logger2.log("beat %d", 2);
        Logger2.enabled = false;
        PushConfig.debugEnabled = true;
        // The window counts as open while debugExpireTime lies in the future; here that is one
        // minute ahead.
        PushConfig.debugExpireTime = System.currentTimeMillis() + 60000L;
        Logger2.log("window");
        // One millisecond in the past closes the window, even though debugEnabled stays true.
        PushConfig.debugExpireTime = System.currentTimeMillis() - 1L;
        Logger2.log("closed");
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("beat 2\n") && text.contains("window\n"));
        assertFalse(text.contains("off") || text.contains("closed"));
    }
}
