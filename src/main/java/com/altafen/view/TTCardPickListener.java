/*
 * Applies the picked card to the pay screen: it becomes mTTCardModel, is marked in the picker,
 * fills the card and phone fields, and then the picker closes.
 */
package com.altafen.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A card picked in TTCardPayActivity's card picker becomes the card to pay with.
 */
public class TTCardPickListener implements AdapterView.OnItemClickListener {

	private final TTCardPayActivity activity;

	public TTCardPickListener(TTCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the end of mCardList picks nothing and leaves the picker open.
		if (position >= activity.mCardList.size()) {
			return;
		}
		activity.mTTCardModel = activity.mCardList.get(position);
		activity.mSingleFilterAdapter.setSelectedKey(activity.mTTCardModel.getCardNo());
		activity.mOrderPayCardTextView.setText(activity.mTTCardModel.toString());
		activity.mPhonePayPhoneNo.setText(activity.mTTCardModel.getCardPhone());
		activity.initPhonePayArea();
		activity.mCardsDialog.dismiss();
	}
}
