package com.talvonia.httpdata;

import com.talvonia.httpdata.pay.PayResult;

import org.json.JSONObject;

/**
 * The pay result of an order of another product (type "2").
 */
public class OtherOrderPayConfirmResult extends PayResult {

	public OtherOrderPayConfirmResult(JSONObject json) {
		super(json);
	}
}
