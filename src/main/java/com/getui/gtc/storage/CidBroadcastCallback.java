/*
 * When a cid arrives, broadcasts it inside this app twice: once with the package name as the
 * action and once with the configured action. It then asks GtcManager to load an SDK whose module
 * name ends with index, passing appId, the action as version, and the cid. onFailure does nothing.
 * Each broadcast has its own try block, so one failing does not stop the other or the load
 * request.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.logging.GtcLogger;

public final class CidBroadcastCallback extends GtcIdCallback.Stub {

	public final Context appContext;
	public final String action;
	public final int index;
	public final String appId;

	public CidBroadcastCallback(Context context, String action, int index, String appId) {
		appContext = context;
		this.action = action;
		this.index = index;
		this.appId = appId;
	}


	@Override
	public final void onFailure(String errorMsg) {
	}

	@Override
	public final void onSuccess(String cid) {

		String cidKey = StringDecoder._se_v1("").intern();

		try {
			if (TextUtils.isEmpty(cid)) {
				GtcLogger.debug(StringDecoder._se_v1("").intern());
			} else {
				Intent msgIntent = new Intent();
				msgIntent.setPackage(appContext.getPackageName());
				msgIntent.setAction(appContext.getPackageName());
				msgIntent.putExtra(cidKey, cid);
				appContext.sendBroadcast(msgIntent);
			}

		} catch (Exception e) {
			GtcLogger.fileError(e);
		}
		try {
			if (TextUtils.isEmpty(cid)) {
				GtcLogger.debug(StringDecoder._se_v1("").intern());
			} else {
				Intent msgIntent = new Intent();
				msgIntent.setPackage(appContext.getPackageName());
				msgIntent.setAction(action);
				msgIntent.putExtra(cidKey, cid);
				appContext.sendBroadcast(msgIntent);
			}
		} catch (Exception e) {
			GtcLogger.fileError(e);
		}
		// Runs even when cid is empty, so loadSdk can receive an empty or null cid.
		GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(StringDecoder._se_v1("").intern() + index).appid(appId).version(action).cid(cid).build());
	}
}
