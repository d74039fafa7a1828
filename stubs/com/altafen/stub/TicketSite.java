/*
 * Stand-in for the railway ticket site's sign-in and order list, which is not rebuilt here: any
 * non-empty user name and password sign in (the passenger name is the one a test set for that
 * user, or the user name), and the orders stored for that user are listed.
 */
package com.altafen.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TicketSite {

	private static final Map<String, String> PASSENGERS = new HashMap<>();
	private static final Map<String, JSONArray> ORDERS = new HashMap<>();
	private static final Map<String, String> SESSIONS = new HashMap<>();

	static synchronized void reset() {
		PASSENGERS.clear();
		ORDERS.clear();
		SESSIONS.clear();
	}

	static void register() {
		StubServer.method("login_12306", TicketSite::login);
		StubServer.method("query_orders", TicketSite::orders);
	}

	/** For tests and the example: the passenger named by this user's account. */
	public static synchronized void setPassenger(String user, String passengerName) {
		PASSENGERS.put(user, passengerName);
	}

	/** For tests and the example: an order of the user (sequence_no and its ticketArray). */
	public static synchronized void addOrder(String user, JSONObject order) {
		ORDERS.computeIfAbsent(user, k -> new JSONArray()).put(order);
	}

	private static synchronized JSONObject login(Map<String, String> form) throws Exception {
		String user = form.getOrDefault("username", "");
		if (user.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
			return StubServer.fail("用户名或密码错误");
		}
		String session = UUID.randomUUID().toString();
		SESSIONS.put(session, user);
		return StubServer.ok().put("session", session).put("passengername", PASSENGERS.getOrDefault(user, user));
	}

	private static synchronized JSONObject orders(Map<String, String> form) throws Exception {
		String user = SESSIONS.get(form.getOrDefault("session", ""));
		if (user == null) {
			return StubServer.fail("登录已失效");
		}
		return StubServer.ok().put("allOrderArray", ORDERS.getOrDefault(user, new JSONArray()));
	}
}
