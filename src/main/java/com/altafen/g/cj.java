package com.altafen.g;

import android.content.Context;

/**
 * Parser of the card type check ("result", "cardno", "cardnumtype").
 */
public class cj extends bw {

	public cj(Context context) {
		super(context);
	}
}
