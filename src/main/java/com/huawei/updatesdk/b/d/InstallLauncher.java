/*
 * Starts installing a downloaded APK by launching the installer activity with the file path and
 * package name. Progress and failures go out as state events, each a state code plus an error
 * code, through the event dispatcher.
 */
package com.huawei.updatesdk.b.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {
    /**
     * Puts both ints in a bundle under decoded keys, wraps the intent and passes it to the
     * dispatcher's state-changed notification.
     */
    public static void sendStateEvent(int what, int errorCode) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("").intern(), what);
        bundle.putInt(StringDecoder.decode("").intern(), errorCode);
        resultIntent.putExtras(bundle);
        com.huawei.updatesdk.intent.SafeIntent result = com.huawei.updatesdk.intent.SafeIntent.wrap(resultIntent);
        com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyStateChanged(result);
    }

    public static void install(Context context, String apkPath, String pkgName) {
        // State 3 with code 1 is sent before any check, so listeners see the start even when the
        // file then fails the checks.
        sendStateEvent(3, 1);
        File apkFile = new File(apkPath);
        String tag = StringDecoder.decode("").intern();
        // A missing path, a directory or an empty file ends with state 4 and code -10003; a
        // missing installer activity ends with state 4 and -10002.
        if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) {
            Intent intent = new Intent(context, PackageInstallerActivity.class);
            intent.putExtra(StringDecoder.decode("").intern(), apkPath);
            intent.putExtra(StringDecoder.decode("").intern(), pkgName);

            // Starting an activity from a context that is not an activity requires a new task.
            if (context instanceof Activity == false) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                sendStateEvent(4, -10002);
                com.huawei.updatesdk.log.Logger2.error(tag, StringDecoder.decode("").intern(), e);
            }
        } else {
            com.huawei.updatesdk.log.Logger2.info(tag, StringDecoder.decode("").intern() + apkPath);
            sendStateEvent(4, -10003);
        }
    }

}
