/*
 * Shows the result of reloading the card list. On success it fills the list again and shows either
 * the list or the no-card prompt.
 */
package com.altafen.view;

import android.view.View;

import com.altafen.model.TTCardsModel;
import com.altafen.task.ModelListener;
import com.altafen.utility.UIUtils;

/**
 * The cards read again from the server replace TTCardCenterActivity's list.
 */
public class TTCardsQueryListener implements ModelListener<TTCardsModel> {

	private final TTCardCenterActivity activity;

	public TTCardsQueryListener(TTCardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(TTCardsModel result, Exception ex) {
		// On an error or a null result the list stays as it was, and a toast shows the error's
		// message, or an empty text when the result is null.
		if (ex != null || result == null) {
			UIUtils.showToast(activity, ex != null ? ex.getMessage() : "");
			return;
		}
		activity._source.clear();
		activity._source.addAll(result.getCards());
		activity._adapter.notifyDataSetChanged();
		boolean empty = activity._source.isEmpty();
		activity.findViewById(R.id.lv_cards).setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.findViewById(R.id.tv_noCardPrompt).setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
