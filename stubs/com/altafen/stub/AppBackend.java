/*
 * Stand-in for the app's own backend: the methods the app calls, doing their work over in-memory data.
 */
package com.altafen.stub;

import org.json.JSONObject;

public class AppBackend {

	static void reset() {
	}

	static void register() {
		StubServer.method("get_card_type", form -> cardType(form.getOrDefault("cardno", "")));
	}

	/**
	 * The card type check. A number must pass the Luhn check; a 19-digit number starting with 62 is
	 * a debit card ("1"), a 16-digit number starting with 4 or 5 a credit card ("2"); any other
	 * number gets a "result" text that says why it is refused.
	 */
	static JSONObject cardType(String cardno) throws Exception {
		JSONObject reply = StubServer.ok().put("cardno", cardno);
		if (!cardno.matches("\\d{12,19}") || !luhn(cardno)) {
			return reply.put("result", "卡号无效，请核对后重新输入");
		}
		if (cardno.length() == 19 && cardno.startsWith("62")) {
			return reply.put("result", "").put("cardnumtype", "1");
		}
		if (cardno.length() == 16 && (cardno.startsWith("4") || cardno.startsWith("5"))) {
			return reply.put("result", "").put("cardnumtype", "2");
		}
		return reply.put("result", "暂不支持该银行卡");
	}

	static boolean luhn(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
