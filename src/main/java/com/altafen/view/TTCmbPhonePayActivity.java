/*
 * Collects a new card's number and phone number for phone pay and checks them. It then builds a
 * type-2 card and hands it, with the caller's pay params, to TTCardPayConfirmActivity as request
 * 0. Only an OK answer closes this screen with RESULT_OK.
 */
package com.altafen.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.TTCardModel;
import com.altafen.utility.UIUtils;

/**
 * CMB phone pay with a new card: the card number and the bank's phone number make a type-2 card,
 * which pays through TTCardPayConfirmActivity. RESULT_OK when paid.
 */
public class TTCmbPhonePayActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_phone_pay);
		final EditText cardNo = (EditText) findViewById(R.id.phone_pay_card_no);
		final EditText phone = (EditText) findViewById(R.id.phone_pay_phone_no);
		findViewById(R.id.phone_pay_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card number is only checked for being non-empty.
				if (TextUtils.isEmpty(cardNo.getText())) {
					UIUtils.showToast(getSelfContext(), "请输入正确的卡号");
					return;
				}
				// The phone number must be exactly 11 digits with a leading 1; an empty field, a
				// 10-digit number or one that starts with another digit is refused.
				if (!phone.getText().toString().matches("1\\d{10}")) {
					UIUtils.showToast(getSelfContext(), "请输入正确的手机号");
					return;
				}
				TTCardModel card = new TTCardModel();
				card.setCardType(2);
				card.setCardNo(cardNo.getText().toString());
				card.setCardPhone(phone.getText().toString());
				Intent intent = new Intent(getSelfContext(), TTCardPayConfirmActivity.class);
				// The cast picks the Parcelable overload of putExtra, so the params this screen
				// received are passed on under the same key.
				intent.putExtra(TTCardPayActivity.INTENT_EXTRA_PARAMS,
						(Parcelable) getIntent().getParcelableExtra(TTCardPayActivity.INTENT_EXTRA_PARAMS));
				intent.putExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD, card);
				intent.putExtra(TTCardPayActivity.INTENT_EXTRA_TT_CARD_TYPE, 2);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed confirmation leaves this screen open for another try.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
