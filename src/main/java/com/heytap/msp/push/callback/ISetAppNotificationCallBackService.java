package com.heytap.msp.push.callback;

/** The app's callback, registered on PushService at start. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int responseCode);
}
