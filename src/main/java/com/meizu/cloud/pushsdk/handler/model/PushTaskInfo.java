/*
 * Holds a message id, an integer status and a StatPayload, and can be passed between components as
 * a Parcelable. An instance is built in one of two ways: from a JSON string plus three detail
 * strings, or from a Parcel read in the same order that writeToParcel writes it.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTaskInfo implements Parcelable {

	/**
	 * The framework calls createFromParcel and newArray, which forward to the typed fromParcel and
	 * buildArray helpers.
	 */
	public static final Parcelable.Creator<PushTaskInfo> CREATOR = new Parcelable.Creator() {

		public PushTaskInfo fromParcel(Parcel parcel) {
			return new PushTaskInfo(parcel);
		}

		public PushTaskInfo[] buildArray(int size) {
			return new PushTaskInfo[size];
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return this.fromParcel(parcel);
		}

		@Override
		public Object[] newArray(int size) {
			return this.buildArray(size);
		}
	};
	private StatPayload detail;
	private String messageId;
	private int status;

	public PushTaskInfo(Parcel parcel) {
		super();
		// The read order (detail, messageId, status) must match writeToParcel exactly; reordering
		// either side corrupts the fields.
		this.detail = (StatPayload) parcel.readParcelable(StatPayload.class.getClassLoader());
		this.messageId = parcel.readString();
		this.status = parcel.readInt();
	}

	/**
	 * Only the status comes from the JSON. If the status key is absent, is JSON null, or the text
	 * fails to parse, status stays 0 and the error is logged. The detail payload is built from the
	 * three strings in every case.
	 */
	public PushTaskInfo(String json, String messageId, String detailFirst, String detailSecond, String detailThird) {
		super();
		String statusKey = StringDecoder._se_v1("").intern();
		this.messageId = messageId;

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull(statusKey)) {
				this.status = jsonObject.getInt(statusKey);
			}
		} catch (JSONException e) {
			String message = StringDecoder._se_v1("").intern() + e.getMessage();
			DebugLogger.e(StringDecoder._se_v1("").intern(), message);
		}
		this.detail = new StatPayload(detailFirst, detailSecond, detailThird);
	}

	public StatPayload getDetail() {
		return this.detail;
	}

	public int getStatus() {
		return this.status;
	}

	public String getMessageId() {
		return this.messageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String result = StringDecoder._se_v1("").intern();
		String separator = StringDecoder._se_v1("").intern();
		result = result + this.detail + separator + this.messageId + "" + StringDecoder._se_v1("").intern() + this.status + "";
		return result;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match the Parcel constructor's read order.
		parcel.writeParcelable(this.detail, flags);
		parcel.writeString(this.messageId);
		parcel.writeInt(this.status);
	}
}
