package com.altafen.model;

import java.io.Serializable;

/**
 * Result of the card type check: the number and its type ("1" debit, "2" credit).
 */
public class TTCmbCardType implements Serializable {

	private final String cardno;
	private final String numType;

	public TTCmbCardType(String cardno, String numType) {
		this.cardno = cardno;
		this.numType = numType;
	}

	public String getCardno() {
		return cardno;
	}

	public String getNumType() {
		return numType;
	}
}
