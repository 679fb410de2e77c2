/*
 * Logs the package name of the current context, then asks the ConfigManager for that context to
 * sync; the incoming message itself is not read.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.util.ConfigManager;
import com.vivo.push.util.Logger2;

final class GlobalSyncTask extends BasePushHandler {
    public GlobalSyncTask(PushMessage pushMessage) {
        super(pushMessage);
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(this.context.getPackageName());
        Logger2.d(StringDecoder.decode("").intern(), sb.toString());
        ConfigManager.getInstance(this.context).sync();
    }
}
