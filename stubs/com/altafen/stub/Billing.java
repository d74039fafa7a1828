/*
 * Stand-in for the payment service, which is not rebuilt here: every payment (card pay, phone pay)
 * is answered unpaid, unless a test's own call to markPaid marks the order paid. The SMS code of
 * phone pay is recorded per order, not sent.
 */
package com.altafen.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Billing {

	private static final Set<String> PAID = new HashSet<>();
	private static final Map<String, String> PASSCODES = new HashMap<>();
	private static final Random RANDOM = new Random();

	static void reset() {
		PAID.clear();
		PASSCODES.clear();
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
		StubServer.method("submit_pay_cmbphone", Billing::cardPay);
		StubServer.method("get_pay_cmb_passcode", Billing::sendPasscode);
	}

	private static JSONObject cardPay(Map<String, String> form) throws Exception {
		String billid = form.getOrDefault("cmb.pay.billid", "");
		return isPaid(billid) ? StubServer.ok().put("billid", billid) : StubServer.fail("订单未支付");
	}

	/** The bank's SMS code for phone pay: a new code is recorded for the order ("sent"). */
	private static synchronized JSONObject sendPasscode(Map<String, String> form) throws Exception {
		String billid = form.getOrDefault("cmb.pay.billid", "");
		if (billid.isEmpty()) {
			return StubServer.fail("订单号为空");
		}
		PASSCODES.put(billid, String.format("%06d", RANDOM.nextInt(1000000)));
		return StubServer.ok().put("desc", "验证码已发送");
	}
}
