package com.heytap.msp.push.callback;

/** The app's callback, registered on PushService at start. */
public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int responseCode, int appSwitch);
}
