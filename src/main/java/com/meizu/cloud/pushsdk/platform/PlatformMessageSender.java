package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/** Hands a status back to the app's push entry (NotificationService), where the status handlers read it. */
public class PlatformMessageSender {
    /** The action and extra keys SubAliasStatusHandler reads; they are hidden strings, so they stay hidden here too. */
    public static void sendSubAlias(Context context, String packageName, SubAliasStatus status) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.setPackage(packageName);
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        context.startService(intent);
    }
}
