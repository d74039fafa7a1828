/*
 * Routes the pay screen's title buttons and its pay button. The pay button does nothing until a
 * card is chosen. For types 0 and 1 with a stored password, it logs a statistics event before the
 * gesture check.
 */
package com.altafen.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.altafen.utility.Statistics;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.FormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * TTCardPayActivity's buttons: back, the card picker, and pay now. A card with a stored password
 * passes the gesture check first (request 1); any other card goes straight to doPay, which opens
 * the confirmation.
 */
public class TTCardPayClickListener implements View.OnClickListener {

	private final TTCardPayActivity activity;

	public TTCardPayClickListener(TTCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back answers RESULT_CANCELED, so a payment that was dropped is not reported as done.
		if (id == R.id.btn_back) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		} else if (id == R.id.btn_title_right) {
			activity.showMore();
		} else if (id == R.id.btn_paynow && activity.mTTCardModel != null) {
			int type = activity.mTTCardModel.getCardType();
			// Type 2, the type a new phone-pay card is given, any higher type, and a card with an
			// empty password all skip the gesture check and pay at once.
			if (type < 2 && !TextUtils.isEmpty(activity.mTTCardModel.getCardPwd())) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cardtype", type == 1 ? "一卡通" : "信用卡");
				map.put("password", "已有");
				// The statistics amount comes from mTicketPrice, while the prompt's amount is read
				// from mResultMap under cmb.pay.amount.
				map.put("amount", FormatUtils.formatAmount(activity.mTicketPrice));
				Statistics.track("android.gjpay.gesture.input", map);
				Intent intent = new Intent(activity, GesturePasswordVerifyActivity.class);
				intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_TITLE", "输入手势密码,确认支付");
				intent.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_PROMPT", String.format("确认招行卡(尾号%s)支付%s元",
						activity.mTTCardModel.getLast4Str(), TypeUtils.StrFromObjMap(activity.mResultMap, "cmb.pay.amount")));
				activity.startActivityForResult(intent, TTCardPayActivity.ACTIVITY_REQUEST_CODE_VERIFY_GES);
			} else {
				activity.doPay(activity.mTTCardModel);
			}
		}
	}
}
