/*
 * Turns a notification-click intent into an app launch and callback. canHandle accepts an intent
 * only when its action and message content equal fixed constants. parseIntent then rebuilds a
 * MessageV3, preferring a string extra and falling back to a parcelable or serializable extra.
 * onPreProcess reports statistics for the message. shouldProcess delegates to processMessage.
 * showNotification hands the message to deliverMessage, which opens the click target, notifies the
 * HandlerCallback, and then runs the notification and advertisement reporting steps.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.model.UrlParams;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

import java.util.Map;

public class NotificationClickHandler extends BaseIntentHandler {
	/**
	 * Keeps the constructor's context so that deliverMessage can pass it to reportAdvertisement;
	 * every other step uses getContext().
	 */
	private Context context2;
	public NotificationClickHandler(Context context, HandlerCallback handler) {
		super(context, handler);
		context2 = context;
	}

	/**
	 * Chooses the intent by click type: 0 is the package's launch intent with string extras, 1 is
	 * an explicit component named by getActivity, and 2 is a URI intent for the web URL. Type 3
	 * and any other value return null, so nothing is started.
	 */
	private Intent buildIntent(Context context, MessageV3 message) {
		String uriPackageName = message.getUriPackageName();
		// If the URI package name is empty, the upload-data package is used instead, for click
		// types 0 and 1 and for the log.
		if (TextUtils.isEmpty(uriPackageName)) {
			uriPackageName = message.getUploadDataPackageName();
		}
		String str = StringDecoder._se_v1("").intern() + uriPackageName;
		String tag = StringDecoder._se_v1("").intern();
		DebugLogger.i(tag, str);
		String separator = StringDecoder._se_v1("").intern();
		Intent intent;
		if (0 == message.getClickType()) {
			// getLaunchIntentForPackage returns null when the package has no launchable activity;
			// the extras and task parameters are then skipped and null is returned.
			intent = context.getPackageManager().getLaunchIntentForPackage(uriPackageName);
			if (intent != null && message.getParamsMap() != null) {
				for (Map.Entry entry : message.getParamsMap().entrySet()) {
					String prefix = StringDecoder._se_v1("").intern();
					str = prefix + (String) entry.getKey() + separator + (String) entry.getValue();
					DebugLogger.i(tag, str);
					// Only entries whose key and value are both non-empty become extras; for
					// example, {"a":"1","b":""} adds only a=1. Each key and value is cast to
					// String, so a value of another type throws ClassCastException.
					if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
						String value = (String) entry.getValue();
						intent.putExtra((String) entry.getKey(), value);
					}
				}
			}
		} else if (1 == message.getClickType()) {
			intent = new Intent();
			if (message.getParamsMap() != null) {
				for (Map.Entry entry : message.getParamsMap().entrySet()) {
					String prefix = StringDecoder._se_v1("").intern();
					str = prefix + (String) entry.getKey() + separator + (String) entry.getValue();
					DebugLogger.i(tag, str);
					if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
						String value = (String) entry.getValue();
						intent.putExtra((String) entry.getKey(), value);
					}
				}
			}
			// The component uses the fallback-adjusted package, so type 1 still resolves when the
			// URI package name is empty.
			intent.setClassName(uriPackageName, message.getActivity());
			DebugLogger.i(tag, intent.toUri(1));
		} else {
			Uri uri;
			if (2 == message.getClickType()) {
				uri = Uri.parse(message.getWebUrl());
				intent = new Intent(StringDecoder._se_v1("").intern(), uri);
				// This reads the raw URI package rather than the fallback, so an empty value
				// leaves the intent unrestricted and any matching handler may take it.
				String targetPackage = message.getUriPackageName();
				if (!TextUtils.isEmpty(targetPackage)) {
					intent.setPackage(targetPackage);
					str = StringDecoder._se_v1("").intern() + targetPackage;
					DebugLogger.i(tag, str);
				}
			} else if (3 == message.getClickType()) {
				str = StringDecoder._se_v1("").intern();
				DebugLogger.i(tag, str);
				intent = null;
			} else {
				intent = null;
			}
		}
		if (intent != null) {
			// Every non-null intent carries the task id, wrapped through UrlParams, under a fixed
			// key.
			String taskParams = UrlParams.newBuilder().setContent(message.getTaskId()).build().toParams();
			intent.putExtra(StringDecoder._se_v1("").intern(), taskParams);
		}
		return intent;
	}

	private MessageV3 parseMessage(String message) {
		return MessageParser.parse(message);
	}

	/**
	 * Checks the message's package, builds the intent, and starts it. A failed launch is logged
	 * and swallowed, so deliverMessage still notifies and reports.
	 */
	private void openClickTarget(MessageV3 message) {

		String packageName = message.getPackageName();
		byte flags = 0;
		PackageUtils.checkPackage(this.getContext(), packageName, flags);
		Intent intent = this.buildIntent(this.getContext(), message);
		if (intent != null) {
			// NEW_TASK is required because the activity is started from a context that may not be
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				this.getContext().startActivity(intent);
			} catch (Exception e) {
				String msg = StringDecoder._se_v1("").intern() + e.getMessage();
				DebugLogger.e(StringDecoder._se_v1("").intern(), msg);
			}
		}
	}

	/**
	 * Reads the parcelable extra first; if it is absent or unreadable, reads the same key as a
	 * serialized MPushMessage and rebuilds a MessageV3 from it. Precondition: one of the two forms
	 * must be present, because pushMessage is dereferenced without a check.
	 */
	private MessageV3 readMessageFromIntent(Intent intent) {
		String fallbackLog = StringDecoder._se_v1("").intern();
		String tag = StringDecoder._se_v1("").intern();
		String extraKey = StringDecoder._se_v1("").intern();

		try {
			MessageV3 messageV3 = (MessageV3) intent.getParcelableExtra(extraKey);
			if (messageV3 != null) {
				return messageV3;
			}
		} catch (Exception e) {
			DebugLogger.e(tag, StringDecoder._se_v1("").intern());
		}
		// No parcelable message: rebuild it from the serialized push message
		DebugLogger.e(tag, fallbackLog);
		MPushMessage pushMessage = (MPushMessage) intent.getSerializableExtra(extraKey);
		return MessageV3.parse(this.getTargetPackage(intent), this.getPackageFromIntent(intent), pushMessage.getTaskId(), pushMessage);
	}

	@Override
	public int getHandlerFlag() {
		return 0x40;
	}

	public void deliverMessage(MessageV3 message, NotificationCallback callback) {
		// A null message is ignored: no launch, callback or reporting.
		if (message == null) {
			return;
		}

		openClickTarget(message);
		// The click callback fires only when both title and content are non-empty, whereas
		// handleNotification and reportAdvertisement run for every non-null message.
		if (!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent())) {
			if (this.getHandler() != null) {
				this.getHandler().onNotificationClicked(this.getContext(), MzPushMessage.fromMessageV3(message));
			}
		}
		handleNotification(message);
		reportAdvertisement(context2, message);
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
		// Calling equals on the constant rather than on the action keeps a null action from
		// throwing; the result is simply false.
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
	public boolean shouldProcess(Object messageObj, String replyId) {
		return verifyMessage((MessageV3) messageObj, replyId);
	}


	@Override
	public void onPreProcess(Object o) {
		reportMessage((MessageV3) o);
	}

	public boolean verifyMessage(MessageV3 message, String replyId) {
		return processMessage(message, replyId);
	}

	@Override
	public Object parseIntent(Intent intent) {
		return getMessageFromIntent(intent);
	}

	public void reportMessage(MessageV3 message) {
		// When the message has no device id, getPackageFromIntent(null) supplies the substitute
		// value.
		StatisticsReporter.report(this.getContext(), message.getUploadDataPackageName(), TextUtils.isEmpty(message.getDeviceId()) ? this.getPackageFromIntent(null) : message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
	}

	public MessageV3 getMessageFromIntent(Intent intent) {
		String tag = StringDecoder._se_v1("").intern();
		String text = StringDecoder._se_v1("").intern();
		DebugLogger.e(tag, text);
		String extra = intent.getStringExtra(StringDecoder._se_v1("").intern());

		// A non-empty string extra takes precedence and is parsed by MessageParser; otherwise the
		// parcelable or serializable fallback is tried.
		if (!TextUtils.isEmpty(extra)) {
			return parseMessage(extra);
		}
		return readMessageFromIntent(intent);
	}
}
