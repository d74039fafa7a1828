/*
 * Holds one of the user's bank cards as a serializable bean with plain getters and setters. On top
 * of them it derives the last four digits for display, a short JSON form, and a label of kind and
 * tail digits.
 */
package com.altafen.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bank card of the user. Type 0 credit, 1 debit, 2 and 3 phone pay.
 */
public class TTCardModel implements Serializable {

	private int cardType;
	private String cardNo;
	private String cardDate;
	private String cardCVV2;
	private String cardPwd;
	private String cardPhone;
	private boolean hasBinded;

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardDate() {
		return cardDate;
	}

	public void setCardDate(String cardDate) {
		this.cardDate = cardDate;
	}

	public String getCardCVV2() {
		return cardCVV2;
	}

	public void setCardCVV2(String cardCVV2) {
		this.cardCVV2 = cardCVV2;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public String getCardPhone() {
		return cardPhone;
	}

	public void setCardPhone(String cardPhone) {
		this.cardPhone = cardPhone;
	}

	public boolean isHasBinded() {
		return hasBinded;
	}

	public void setHasBinded(boolean hasBinded) {
		this.hasBinded = hasBinded;
	}

	public String getLast4Str() {
		if (cardNo == null) {
			return "";
		}
		// A number of four or fewer digits is shown whole; "6225881234" gives "1234".
		return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
	}

	public static String toJsonInfo(TTCardModel card) {
		try {
			// Only type, number, date and phone go into the JSON; CVV2, password and the bound
			// flag are left out.
			return new JSONObject().put("cardtype", card.cardType).put("cardno", card.cardNo)
					.put("carddate", card.cardDate).put("cardphone", card.cardPhone).toString();
		} catch (Exception e) {
			// A null card also ends here, since its fields are read inside the try.
			return "{}";
		}
	}

	@Override
	public String toString() {
		// Types 0 and 1 each get their own label; every other type, 2 and 3 included, gets the
		// phone pay label.
		String kind = cardType == 0 ? "信用卡" : cardType == 1 ? "一卡通" : "手机支付";
		return kind + "(尾号" + getLast4Str() + ")";
	}
}
