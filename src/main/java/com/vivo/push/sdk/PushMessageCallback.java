package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/**
 * What the app implements to hear from the push client; handed in with PushManager2.setCallback.
 */
public interface PushMessageCallback {
    /** A notification arrived; true when the app shows it itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether pictures of a notification may be downloaded. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    /** Result of a tag request: code, tags done, tags failed, request id. */
    void onTagResult(Context context, int code, List<String> done, List<String> failed, String requestId);

    /** Result of an alias request: code, aliases done, aliases failed, request id. */
    void onAliasResult(Context context, int code, List<String> done, List<String> failed, String requestId);
}
