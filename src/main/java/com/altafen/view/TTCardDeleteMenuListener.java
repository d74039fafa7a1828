/*
 * Starts the removal of the shown card from the delete menu. Choice 0 opens the gesture check with
 * a title and a prompt that names the card's last four digits, and the check's answer returns to
 * the detail activity's onActivityResult as request 0.
 */
package com.altafen.view;

import android.content.Intent;

import com.altafen.utility.DialogChoiceListenerBase;

/**
 * TTCardDetailActivity's delete menu: "删除银行卡" passes the gesture check first (request 0).
 */
public class TTCardDeleteMenuListener extends DialogChoiceListenerBase {

	private final TTCardDetailActivity activity;

	public TTCardDeleteMenuListener(TTCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int code) {
		if (code == 0) {
			Intent intent = new Intent(activity, GesturePasswordVerifyActivity.class);
			intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_TITLE", "输入手势密码,删除银行卡");
			intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_PROMPT",
					String.format("删除招行卡(尾号%s)", activity.mTTCardModel.getLast4Str()));
			activity.startActivityForResult(intent, 0);
		}
	}
}
