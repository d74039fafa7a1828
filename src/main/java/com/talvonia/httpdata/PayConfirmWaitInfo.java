/*
 * Keeps six reply texts in one array parallel to KEYS, so the object can be parceled as a single
 * string array and rebuilt through the private constructor.
 */
package com.talvonia.httpdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's texts while a payment is still being confirmed: the wait flag ("1" ask again), the
 * wait dialog's text and buttons, and the cancel confirmation's text and button.
 */
public class PayConfirmWaitInfo implements Parcelable, Serializable {

	private final String[] values;

	/**
	 * Each getter reads a fixed index in this order, so reordering or inserting a key shifts what
	 * the getters return.
	 */
	private static final String[] KEYS = { "wait", "waittext", "waitbtnok", "waitbtncancel", "closetext", "closebtn" };

	public PayConfirmWaitInfo(JSONObject json) {
		values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// A key missing from the reply stays null rather than becoming an empty text.
			values[i] = json.optString(KEYS[i], null);
		}
	}

	private PayConfirmWaitInfo(String[] values) {
		this.values = values;
	}

	public String getWait() {
		return values[0];
	}

	public String getWaitText() {
		return values[1];
	}

	public String getWaitBtnOK() {
		return values[2];
	}

	public String getWaitBtnCancel() {
		return values[3];
	}

	public String getCloseText() {
		return values[4];
	}

	public String getCloseBtn() {
		return values[5];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values);
	}

	public static final Creator<PayConfirmWaitInfo> CREATOR = new Creator<PayConfirmWaitInfo>() {
		@Override
		public PayConfirmWaitInfo createFromParcel(Parcel source) {
			// The array read back has the written length and order, so the getters' indexes stay
			// valid.
			return new PayConfirmWaitInfo(source.createStringArray());
		}

		@Override
		public PayConfirmWaitInfo[] newArray(int size) {
			return new PayConfirmWaitInfo[size];
		}
	};
}
