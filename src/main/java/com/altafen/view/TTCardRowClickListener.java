/*
 * Opens the detail of the tapped card. The card is read from the row's tag, which
 * TTCardListAdapter sets to the row's card on every getView.
 */
package com.altafen.view;

import android.content.Intent;
import android.view.View;

import com.altafen.model.TTCardModel;

/**
 * A tap on a card row of TTCardCenterActivity opens the card's detail (request 2).
 */
public class TTCardRowClickListener implements View.OnClickListener {

	private final TTCardCenterActivity activity;

	public TTCardRowClickListener(TTCardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View row) {
		Intent intent = new Intent(activity, TTCardDetailActivity.class);
		// A row with no tag sends a null card.
		intent.putExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL, (TTCardModel) row.getTag());
		activity.startActivityForResult(intent, TTCardCenterActivity.ACTIVITY_RESULT_VIEW_DETAIL);
	}
}
