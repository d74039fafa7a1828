package com.altafen.g;

import android.content.Context;

/**
 * Parser of the card type check ("result", "cardno", "cardnumtype").
 */
public class CardTypeParser extends MapParser {

	public CardTypeParser(Context context) {
		super(context);
	}
}
