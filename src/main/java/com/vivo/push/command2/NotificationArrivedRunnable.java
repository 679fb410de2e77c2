/*
 * Runs on the main thread after NotificationMessageHandler accepts a notification message, and
 * decides how its arrival is handled. It first offers the converted item to the handler's
 * callback; if the callback returns true, a report with code 2120 is sent and processing stops.
 * Otherwise a positive value from checkNotifyState is itself used as the report code and
 * processing stops. Only when both checks fall through does it start a BigPictureLoader with the
 * icon URL and a picture URL. The loader is given a BigPictureCallback bound to this task, so the
 * load result is reported later.
 */
package com.vivo.push.command2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.BigPictureLoader;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NetworkHelper;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.ReportUtil;

import java.util.HashMap;

final class NotificationArrivedRunnable implements Runnable
{
    /**
     * Item, command and owner are fixed at construction; run mutates the item itself when it
     * clears picture URLs.
     */
    public final InsideNotificationItem item;
    public final NotificationItemCommand command;
    public final NotificationMessageHandler owner;

    public NotificationArrivedRunnable(NotificationMessageHandler handler, InsideNotificationItem insideNotificationItem, NotificationItemCommand command)
    {
        this.owner = handler;

        this.item = insideNotificationItem;

        this.command = command;
    }

    @Override
    public final void run()
    {
        // 将消息回调给用户
        boolean isSend = this.owner.callback.onNotificationMessageArrived(NotificationMessageHandler.getPushContext(this.owner), NotificationConverter.convert(this.item));

        // These decoded tags and keys are shared by all three branches below.
        final String nSendTag = StringDecoder.decode("").intern();

        String key = StringDecoder.decode("").intern();

        String id = StringDecoder.decode("").intern();

        String NSendSuccessTag = StringDecoder.decode("").intern();

        if (isSend)
        {
            Logger2.info(nSendTag, NSendSuccessTag + NotificationMessageHandler.getNotifyContext(this.owner).getPackageName() + StringDecoder.decode("").intern());

            Logger2.infoWithContext(NotificationMessageHandler.getAlarmContext(this.owner), StringDecoder.decode("").intern());

            HashMap<String, String> params = new HashMap<>();

            // The command's getExpireTime value goes under the decoded id key, the same layout the
            // other reports in this package use.
            params.put(id, String.valueOf(this.command.getExpireTime()));

            String appKey = AppUtils2.getAppKey(NotificationMessageHandler.getReportContext(this.owner), NotificationMessageHandler.getBigPicContext(this.owner).getPackageName());

            if (!TextUtils.isEmpty(appKey))
            {
                params.put(key, appKey);
            }

            ReportUtil.report(2120L, params);

            return;
        }

        // Any positive result is passed straight to ReportUtil.report as the code, e.g. 3 sends
        // code 3; zero or a negative value continues on to image loading.
        int num = this.owner.checkNotifyState();

        if (num > 0)
        {
            Logger2.info(nSendTag, NSendSuccessTag + NotificationMessageHandler.getIconContext(this.owner).getPackageName() + StringDecoder.decode("").intern() + num);

            Logger2.infoWithContext(NotificationMessageHandler.getClickContext(this.owner), StringDecoder.decode("").intern().concat(String.valueOf(num)));

            HashMap<String, String> params = new HashMap<String, String>();

            params.put(id, String.valueOf(this.command.getExpireTime()));

            String appKey = AppUtils2.getAppKey(NotificationMessageHandler.getLoadContext(this.owner), NotificationMessageHandler.getTimerContext(this.owner).getPackageName());

            if (!TextUtils.isEmpty(appKey))
            {
                params.put(key, appKey);
            }

            ReportUtil.report(num, params);

            return;
        }

        // Permission to use the network comes from the app callback's isAllowNet, and the
        // BigPictureCallback reports the load's success or failure.
        BigPictureLoader loader = new BigPictureLoader(NotificationMessageHandler.getTaskContext(this.owner), this.item, this.command.getExpireTime(), this.owner.callback.isAllowNet(NotificationMessageHandler.getSoundContext(this.owner)), new BigPictureCallback(this));

        final boolean enableMobileNet = this.item.isShowBigPicOnMobileNet();

        String mPureUrl = this.item.getPurePicUrl();

        // The pure picture URL takes priority; the cover URL is the fallback when it is null or
        // empty.
        if (TextUtils.isEmpty(mPureUrl))
        {
            mPureUrl = this.item.getCoverUrl();
        }

        if (!TextUtils.isEmpty(mPureUrl))
        {
            Logger2.verbose(nSendTag, StringDecoder.decode("").intern().concat(String.valueOf(enableMobileNet)));

            // When big pictures are not allowed on mobile data, the current connection is
            // classified: 0 is none or not connected, 1 is mobile, 2 is Wi-Fi and 3 is any other
            // type.
            if (!enableMobileNet)
            {
                Logger2.errorWithContext(NotificationMessageHandler.getCancelContext(this.owner), StringDecoder.decode("").intern());

                NetworkInfo netWorkInfo = NetworkHelper.getNetworkInfo(NotificationMessageHandler.getDisplayContext(this.owner));

                int netWorkType;

                if (netWorkInfo == null || netWorkInfo.getState() != NetworkInfo.State.CONNECTED)
                {
                    netWorkType = 0;
                }
                else
                {
                    int networkType = netWorkInfo.getType();

                    if (networkType == ConnectivityManager.TYPE_WIFI)
                    {
                        netWorkType = 2;
                    }
                    else if (networkType == ConnectivityManager.TYPE_MOBILE)
                    {
                        netWorkType = 1;
                    }
                    else
                    {
                        netWorkType = 3;
                    }
                }
                // Only a connected mobile network drops the picture; Wi-Fi, other types and no
                // connection all keep the URL.
                if (netWorkType == 1) // 移动网络且不允许加载大图
                {
                    mPureUrl = null;

                    // Both URLs are also cleared on the item, so it no longer carries a picture
                    // URL for later readers.
                    this.item.clearCoverUrl();

                    this.item.clearPurePicUrl();
                }
            }
            else
            {
                Logger2.errorWithContext(NotificationMessageHandler.getCallbackContext(this.owner), StringDecoder.decode("").intern());
            }
        }

        // The icon URL is always first; the second element is null or empty when no picture should
        // be loaded.
        loader.execute(new String[]
                {this.item.getIconUrl(), mPureUrl});

    }
}
