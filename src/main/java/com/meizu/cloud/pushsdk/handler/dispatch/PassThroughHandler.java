/*
 * Passes a message straight to the HandlerCallback's onMessageReceived without opening any
 * activity. canHandle matches the intent by a fixed action and message content. parseIntent reads
 * the message from a string extra, or else from a parcelable extra. showNotification forwards the
 * message to deliverMessage.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class PassThroughHandler extends BaseIntentHandler {

	public PassThroughHandler(Context context, HandlerCallback handler) {
		super(context, handler);
	}

	@Override
	public int getHandlerFlag() {
		return 0x20000;
	}

	public void deliverMessage(MessageV3 message, NotificationCallback callback) {
		// Nothing happens when there is no callback or the message is null, for example when
		// neither extra was present.
		if (getHandler() != null && message != null) {
			getHandler().onMessageReceived(getContext(), MzPushMessage.fromMessageV3(message));
		}
	}

	@Override
	public void showNotification(Object messageObj, NotificationCallback callback) {
		deliverMessage((MessageV3) messageObj, callback);
	}

	@Override
	public boolean canHandle(Intent intent) {
		String tag = StringDecoder._se_v1("").intern();
		String text = StringDecoder._se_v1("").intern();
		DebugLogger.i(tag, text);
		String action = intent.getAction();
		text = StringDecoder._se_v1("").intern();
		// Calling equals on the constant lets a null action yield false instead of throwing.
		if (text.equals(action)) {
			String messageContent = getMessageContent(intent);
			String expectedContent = StringDecoder._se_v1("").intern();
			if (expectedContent.equals(messageContent)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object parseIntent(Intent intent) {
		return getMessageFromIntent(intent);
	}

	public MessageV3 getMessageFromIntent(Intent intent) {
		String str = intent.getStringExtra(StringDecoder._se_v1("").intern());

		// The string form wins when it is non-empty; otherwise the parcelable under a second key
		// is returned, or null if that key is absent.
		if (!TextUtils.isEmpty(str)) {
			return MessageParser.parse(str);
		}
		return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
	}
}
