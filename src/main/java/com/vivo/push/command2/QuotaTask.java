/*
 * Handles a quota command by storing its limit and remaining count in the push client's own
 * preferences, replacing the values kept before.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.command.QuotaCommand;
import com.vivo.push.util.Preferences;

public final class QuotaTask extends BasePushHandler
{
    /**
     * 构造函数
     *
     * @param command 指令
     */
    public QuotaTask(PushMessage command)
    {
        super(command);
    }

    @Override
    public final void handle(PushMessage command)
    {
        // Any PushMessage other than a QuotaCommand throws ClassCastException here.
        QuotaCommand quotaCommand = (QuotaCommand) command;

        int quota = quotaCommand.getLimit();
        int useTimes = quotaCommand.getRemaining();

        //更新本地缓存的配额和使用配额数
        Preferences.getInstance().putInt(StringDecoder.decode("").intern(), quota);

        Preferences.getInstance().putInt(StringDecoder.decode("").intern(), useTimes);
    }
}
