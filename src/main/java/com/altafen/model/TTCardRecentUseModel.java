package com.altafen.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The card last used to pay: by card (cardNo) and by phone pay (phoneCardNo).
 */
public class TTCardRecentUseModel {

	private final String cardNo;
	private final String phoneCardNo;

	private TTCardRecentUseModel(String cardNo, String phoneCardNo) {
		this.cardNo = cardNo;
		this.phoneCardNo = phoneCardNo;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("ttcard_recent", Context.MODE_PRIVATE);
	}

	public static TTCardRecentUseModel getStoredTTCardRecentUseModel(Context ctx) {
		SharedPreferences p = prefs(ctx);
		if (!p.contains("cardno") && !p.contains("phonecardno")) {
			return null;
		}
		return new TTCardRecentUseModel(p.getString("cardno", null), p.getString("phonecardno", null));
	}

	/**
	 * Remembers the card that just paid, under its kind (types 2 and 3 are phone pay).
	 */
	public static void store(Context ctx, TTCardModel card) {
		prefs(ctx).edit().putString(card.getCardType() >= 2 ? "phonecardno" : "cardno", card.getCardNo()).apply();
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getPhoneCardNo() {
		return phoneCardNo;
	}
}
