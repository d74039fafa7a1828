/*
 * Sends a pay-result query for one order and wraps the JSON reply in the result type of that order
 * kind. Each public method builds the orderid and flag fields, adds any fields of its own, and
 * sends them through post under its own server method name. When post fails, the method answers
 * null instead of a result.
 */
package com.talvonia.network;

import android.content.Context;

import com.altafen.a.ServerTask;
import com.talvonia.httpdata.OtherOrderPayConfirmResult;
import com.talvonia.httpdata.TicketOrderPayResult;
import com.talvonia.httpdata.pay.BookResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking pay-result queries of the app's server, by order id; flag "1" once the pay page's
 * success page was seen. Each answers null when the server cannot be reached.
 */
public class NetworkManager {

	public static OtherOrderPayConfirmResult confirmOtherOrderPay(Context ctx, String payType, String orderId, String flag) {
		Map<String, String> fields = fields(orderId, flag);
		// paytype is sent only when it is given; a null payType leaves the field out of the
		// request.
		if (payType != null) {
			fields.put("paytype", payType);
		}
		JSONObject json = post(ctx, "confirm_other_order_pay", fields);
		return json == null ? null : new OtherOrderPayConfirmResult(json);
	}

	public static TicketOrderPayResult ticketOrderPayResult(Context ctx, String orderId, String flag) {
		JSONObject json = post(ctx, "ticket_order_pay_result", fields(orderId, flag));
		return json == null ? null : new TicketOrderPayResult(json);
	}

	public static BookResult HotelPayResult(Context ctx, String orderId, String flag) {
		JSONObject json = post(ctx, "hotel_pay_result", fields(orderId, flag));
		return json == null ? null : new BookResult(json);
	}

	/**
	 * Both fields are always put, even when null; each caller adds to this fresh map.
	 */
	private static Map<String, String> fields(String orderId, String flag) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("orderid", orderId);
		fields.put("flag", flag);
		return fields;
	}

	/**
	 * Any exception thrown by ServerTask.post is swallowed and turned into null, which each caller
	 * passes on as a null result.
	 */
	private static JSONObject post(Context ctx, String method, Map<String, String> fields) {
		try {
			return ServerTask.post(ctx, method, fields);
		} catch (Exception e) {
			return null;
		}
	}
}
