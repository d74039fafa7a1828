/*
 * Stand-in for the payment service, which is not rebuilt here: every payment (card pay, phone pay)
 * and every pay-result query is answered unpaid, unless a test's own call to markPaid marks the
 * order paid (or markPending marks its result as still being confirmed). The SMS code of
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
	private static final Set<String> PENDING = new HashSet<>();
	private static final Map<String, String> PASSCODES = new HashMap<>();
	private static final Random RANDOM = new Random();

	static void reset() {
		PAID.clear();
		PENDING.clear();
		PASSCODES.clear();
	}

	/** For tests only: the order with this bill id counts as paid. */
	public static synchronized void markPaid(String billid) {
		PAID.add(billid);
	}

	/** For tests only: the pay result of this order is still being confirmed (the answer says wait). */
	public static synchronized void markPending(String orderId) {
		PENDING.add(orderId);
	}

	static synchronized boolean isPaid(String billid) {
		return PAID.contains(billid);
	}

	static void register() {
		StubServer.method("submit_pay_cmbcard_A", Billing::cardPay);
		StubServer.method("submit_pay_cmbcard_C", Billing::cardPay);
		StubServer.method("submit_pay_cmbphone", Billing::cardPay);
		StubServer.method("get_pay_cmb_passcode", Billing::sendPasscode);
		StubServer.method("confirm_other_order_pay", Billing::payResult);
		StubServer.method("ticket_order_pay_result", Billing::payResult);
		StubServer.method("hotel_pay_result", Billing::payResult);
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

	/** The pay result of an order of the WAP pay page: paid, still confirming (wait), or not paid. */
	private static synchronized JSONObject payResult(Map<String, String> form) throws Exception {
		String orderId = form.getOrDefault("orderid", "");
		JSONObject reply = StubServer.ok().put("orderid", orderId);
		if (PAID.contains(orderId)) {
			return reply.put("statuscode", "1").put("result", new JSONObject().put("orderid", orderId).put("status", "已支付"));
		}
		if (PENDING.contains(orderId)) {
			return reply.put("statuscode", "0").put("waitinfo", new JSONObject().put("wait", "1")
					.put("waittext", "支付结果确认中，请稍候").put("waitbtnok", "继续等待").put("waitbtncancel", "取消")
					.put("closetext", "确定取消支付吗？").put("closebtn", "确定"));
		}
		return reply.put("statuscode", "0");
	}
}
