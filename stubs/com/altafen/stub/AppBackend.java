/*
 * Stand-in for the app's own backend: the methods the app calls, doing their work over in-memory data.
 */
package com.altafen.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppBackend {

	/** Users by phone number: the UA given at binding. */
	private static final Map<String, String> USERS = new HashMap<>();
	/** Cards by UA, then by card number. */
	private static final Map<String, Map<String, JSONObject>> CARDS = new HashMap<>();
	/** Followed train trips by UA, then by guid. */
	private static final Map<String, Map<String, JSONObject>> TRAINS = new HashMap<>();
	/** Other followed trips (flights, buses, ferries, ships) by UA. */
	private static final Map<String, JSONArray> OTHERS = new HashMap<>();
	private static int nextGuid = 1;
	/** The timetable tab's menu config (its top banner). */
	private static JSONObject menu = new JSONObject();
	/** Check-in configs by "module/item". */
	private static final Map<String, JSONObject> CHECKIN_CONFIGS = new HashMap<>();
	/** Stations by city code: name and code. */
	private static final Map<String, JSONArray> STATIONS = new HashMap<>();

	static synchronized void reset() {
		USERS.clear();
		CARDS.clear();
		TRAINS.clear();
		OTHERS.clear();
		STATIONS.clear();
		CHECKIN_CONFIGS.clear();
		menu = new JSONObject();
	}

	static void register() {
		StubServer.method("get_card_type", form -> cardType(form.getOrDefault("cardno", "")));
		StubServer.method("bind_mobile", AppBackend::bindMobile);
		StubServer.method("query_bank_cards", form -> StubServer.ok().put("cards", new JSONArray(cards(user(form)).values())));
		StubServer.method("remove_bank_card", AppBackend::removeCard);
		StubServer.method("bind_bank_card", AppBackend::bindCard);
		StubServer.method("query_trainfollow", form -> StubServer.ok().put("servertime", System.currentTimeMillis())
				.put("trains", new JSONArray(trains(user(form)).values())));
		StubServer.method("get_trainfollow", form -> StubServer.ok().putOpt("trainfollow", trains(user(form)).get(form.get("guid"))));
		StubServer.method("delete_trainfollow", form -> trains(user(form)).remove(form.getOrDefault("guid", "")) == null
				? StubServer.fail("行程不存在") : StubServer.ok());
		StubServer.method("add_trainfollow", form -> StubServer.ok().put("guid", addTrip(user(form), new JSONObject(form))));
		StubServer.method("get_timetable_menu", form -> menu());
		StubServer.method("get_checkin_config", form -> StubServer.ok().putOpt("config", checkinConfig(form.get("module") + "/" + form.get("item"))));
		StubServer.method("query_stations", AppBackend::stations);
		StubServer.method("query_othertrips", form -> StubServer.ok().put("trips", others(user(form))));
	}

	/** For tests and the example: stores a card of the user. */
	public static synchronized void addCard(String ua, String cardno, int cardtype) throws Exception {
		cards(ua).put(cardno, new JSONObject().put("cardno", cardno).put("cardtype", cardtype).put("cardphone", ""));
	}

	/** The numbers of the user's cards. */
	public static synchronized Set<String> cardNumbers(String ua) {
		return new HashSet<>(cards(ua).keySet());
	}

	/**
	 * For tests and the example: the user follows this train trip (fields trainno, departdate,
	 * departtime, arrivetime, departname, arrivename, departcode, arrivecode); answers its guid.
	 */
	public static synchronized String addTrip(String ua, JSONObject trip) throws Exception {
		String guid = "G" + nextGuid++;
		trains(ua).put(guid, trip.put("guid", guid));
		return guid;
	}

	/** For tests and the example: another followed trip (kind, no, stations, date, times, status). */
	public static synchronized void addOtherTrip(String ua, JSONObject trip) {
		others(ua).put(trip);
	}

	/** For tests and the example: the menu config's top banner ({title, url}). */
	public static synchronized void setTopBanner(JSONObject banner) throws Exception {
		menu = StubServer.ok().put("topbanner", banner);
	}

	/** For tests and the example: stores the check-in config of a module and item (version, enabled, site, actions). */
	public static synchronized void setCheckinConfig(String module, String item, JSONObject config) {
		CHECKIN_CONFIGS.put(module + "/" + item, config);
	}

	private static synchronized JSONObject checkinConfig(String key) {
		return CHECKIN_CONFIGS.get(key);
	}

	/** For tests and the example: a station of a city. */
	public static synchronized void addStation(String cityCode, String name, String code) throws Exception {
		STATIONS.computeIfAbsent(cityCode, k -> new JSONArray()).put(new JSONObject().put("name", name).put("code", code));
	}

	private static synchronized JSONObject menu() throws Exception {
		return new JSONObject(menu.toString()).put("code", 1);
	}

	private static synchronized JSONObject stations(Map<String, String> form) throws Exception {
		JSONArray all = STATIONS.getOrDefault(form.getOrDefault("citycode", ""), new JSONArray());
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("name").contains(form.getOrDefault("keyword", ""))) {
				found.put(all.getJSONObject(i));
			}
		}
		return StubServer.ok().put("stations", found);
	}

	private static synchronized Map<String, JSONObject> trains(String ua) {
		return TRAINS.computeIfAbsent(ua, k -> new LinkedHashMap<>());
	}

	private static synchronized JSONArray others(String ua) {
		return OTHERS.computeIfAbsent(ua, k -> new JSONArray());
	}

	private static synchronized Map<String, JSONObject> cards(String ua) {
		return CARDS.computeIfAbsent(ua, k -> new LinkedHashMap<>());
	}

	private static String user(Map<String, String> form) throws Exception {
		String ua = form.getOrDefault("ua", "");
		if (ua.isEmpty()) {
			throw new IllegalStateException("not bound");
		}
		return ua;
	}

	private static synchronized JSONObject bindMobile(Map<String, String> form) throws Exception {
		String phone = form.getOrDefault("phone", "");
		if (!phone.matches("1\\d{10}")) {
			return StubServer.fail("手机号格式错误");
		}
		String ua = USERS.computeIfAbsent(phone, k -> "U" + (USERS.size() + 1));
		return StubServer.ok().put("ua", ua);
	}

	private static synchronized JSONObject removeCard(Map<String, String> form) throws Exception {
		return cards(user(form)).remove(form.getOrDefault("cardno", "")) == null ? StubServer.fail("银行卡不存在") : StubServer.ok();
	}

	/** The card info comes AES-encrypted with a key made from the card number, as the app sends it. */
	private static synchronized JSONObject bindCard(Map<String, String> form) throws Exception {
		String cardno = form.getOrDefault("cardno", "");
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(cardno.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		JSONObject info = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(form.getOrDefault("cardinfo", ""))), "UTF-8"));
		cards(user(form)).put(cardno, new JSONObject().put("cardno", cardno).put("cardtype", info.optInt("cardtype"))
				.put("cardphone", info.optString("cardphone")));
		return StubServer.ok().put("retcode", "1");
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
