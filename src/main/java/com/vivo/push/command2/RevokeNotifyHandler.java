/*
 * Removes a shown notification when a TimedCommand asks for it, behind an optional signature
 * check. If checking is off, or the signature over the timestamp text and description verifies
 * with the app's verify key, the notification whose id is the command's timestamp is removed and
 * the outcome is logged. A successful removal is also reported with code 1031. A failed check
 * instead sends a ParamsCommand 1021 through PushManager2, carrying the expire time and, when
 * present, the app key.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.command.TimedCommand;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.ReportUtil;

import java.util.HashMap;

final class RevokeNotifyHandler extends BasePushHandler {
    public RevokeNotifyHandler(PushMessage pushMessage) {
        super(pushMessage);
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        TimedCommand timedCommand = (TimedCommand) pushMessage;
        boolean verifyEnabled = PushManager2.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder.decode("").intern();
        // With signature checking disabled, the short-circuit means verifySignature is never
        // called and every command is accepted.
        if (!verifyEnabled || verifySignature(AppUtils2.getVerifyKey(this.context), timedCommand.getTimestampText(), timedCommand.getDescription())) {
            boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context, timedCommand.getTimestamp());
            Logger2.log(tag, new StringBuilder(StringDecoder.decode("").intern()).append(timedCommand.getTimestamp()).append(StringDecoder.decode("").intern()).append(repealNotifyById).toString());
            // Only a successful removal is reported. When repealNotifyById returns false, the
            // failure is logged as an error to the client and nothing is sent.
            if (repealNotifyById) {
                Logger2.logToClient(this.context, new StringBuilder(StringDecoder.decode("").intern()).append(timedCommand.getTimestamp()).toString());
                ReportUtil.report(this.context, timedCommand.getTimestamp(), 1031L);
                return;
            }
            Logger2.log(tag, new StringBuilder(StringDecoder.decode("").intern()).append(timedCommand.getTimestamp()).toString());
            Logger2.logErrorToClient(this.context, new StringBuilder(StringDecoder.decode("").intern()).append(timedCommand.getTimestamp()).toString());
            return;
        }
        Logger2.log(tag, StringDecoder.decode("").intern());
        // The failed-signature command always carries the expire time and adds the app key only
        // when it is non-empty.
        ParamsCommand paramsCommand = new ParamsCommand(1021L);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode("").intern(), String.valueOf(timedCommand.getExpireTime()));
        String appKey = AppUtils2.getAppKey(this.context, this.context.getPackageName());
        if (!TextUtils.isEmpty(appKey)) {
            hashMap.put(StringDecoder.decode("").intern(), appKey);
        }
        paramsCommand.setParams(hashMap);
        PushManager2.getInstance().sendCommand(paramsCommand);
    }
}
