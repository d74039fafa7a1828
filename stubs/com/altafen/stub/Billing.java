/*
 * Stand-in for the payment service, which is not rebuilt here: every payment is answered unpaid,
 * unless a test's own call to markPaid marks the order paid.
 */
package com.altafen.stub;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Billing {

	private static final Set<String> PAID = new HashSet<>();

	static void reset() {
		PAID.clear();
	}

	/** For tests only: the order with this bill id counts as paid. */
	public static synchronized void markPaid(String billid) {
		PAID.add(billid);
	}

	static synchronized boolean isPaid(String billid) {
		return PAID.contains(billid);
	}

	static void register() {
		StubServer.method("submit_pay_cmbcard_A", Billing::cardPay);
		StubServer.method("submit_pay_cmbcard_C", Billing::cardPay);
	}

	private static JSONObject cardPay(Map<String, String> form) throws Exception {
		String billid = form.getOrDefault("cmb.pay.billid", "");
		return isPaid(billid) ? StubServer.ok().put("billid", billid) : StubServer.fail("订单未支付");
	}
}
