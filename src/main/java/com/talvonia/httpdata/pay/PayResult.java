/*
 * Reads the four fields shared by all pay-result replies from the reply JSON once, at
 * construction, and keeps them in final fields that the IPayResult getters return.
 */
package com.talvonia.httpdata.pay;

import com.talvonia.httpdata.PayConfirmWaitInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The fields every pay-result reply has: code, desc, statuscode and waitinfo.
 */
public class PayResult implements IPayResult, Serializable {

	private final int code;
	private final String desc;
	private final String statusCode;
	private final PayConfirmWaitInfo waitInfo;

	public PayResult(JSONObject json) {
		// optInt and optString never throw here. A missing code reads as 0 and a missing text as
		// an empty string, so a bare reply yields code 0, not the success code 1.
		code = json.optInt("code");
		desc = json.optString("desc");
		statusCode = json.optString("statuscode");
		JSONObject wait = json.optJSONObject("waitinfo");
		// waitInfo stays null when the reply has no "waitinfo" object, so callers must check it
		// before use.
		waitInfo = wait == null ? null : new PayConfirmWaitInfo(wait);
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public PayConfirmWaitInfo getWaitInfo() {
		return waitInfo;
	}
}
