package com.altafen.view;

import android.view.View;

/**
 * TTCardDetailActivity's title buttons: back closes, the right button opens the delete menu.
 */
public class TTCardDetailClickListener implements View.OnClickListener {

	private final TTCardDetailActivity activity;

	public TTCardDetailClickListener(TTCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			activity.finish();
		} else if (v.getId() == R.id.btn_title_right) {
			activity.showTTCardDeleteDialog();
		}
	}
}
