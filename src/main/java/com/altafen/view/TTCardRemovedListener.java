/*
 * Handles the server's answer to a request to remove the card shown on the detail screen.
 */
package com.altafen.view;

import android.app.Activity;
import android.content.Intent;

import com.altafen.a.ServerCallListener;
import com.altafen.a.WSException;
import com.altafen.utility.UIUtils;

import java.util.Map;

/**
 * The server removed the card: TTCardDetailActivity answers RESULT_OK with the card and closes.
 */
public class TTCardRemovedListener extends ServerCallListener<Map<String, Object>> {

	private final TTCardDetailActivity activity;

	public TTCardRemovedListener(TTCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBusinessSucc(Object attach, Map<String, Object> result) {
		// The result carries the removed card under INTENT_TT_CARD_MODEL, the same key
		// TTCardRowClickListener uses to send it in.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra(TTCardDetailActivity.INTENT_TT_CARD_MODEL, activity.mTTCardModel));
		activity.finish();
	}

	@Override
	public void onWSError(Object attach, WSException error) {
		// On failure the server's message is shown and the detail screen stays open.
		UIUtils.showToast(activity, error.getMessage());
	}
}
