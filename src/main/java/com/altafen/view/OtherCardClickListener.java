package com.altafen.view;

import android.view.View;

/**
 * The card picker's footer: pay with another card.
 */
public class OtherCardClickListener implements View.OnClickListener {

	private final TTCardPayActivity activity;

	public OtherCardClickListener(TTCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mCardsDialog.dismiss();
		activity.useOtherPay();
	}
}
