package com.talvonia.httpdata;

import com.talvonia.httpdata.pay.PayResult;

import org.json.JSONObject;

/**
 * The pay result of an air ticket order (type "0").
 */
public class TicketOrderPayResult extends PayResult {

	public TicketOrderPayResult(JSONObject json) {
		super(json);
	}
}
