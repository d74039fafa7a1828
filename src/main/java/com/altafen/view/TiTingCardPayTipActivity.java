package com.altafen.view;

import android.os.Bundle;
import android.view.View;

import com.altafen.core.ActivityWrapper;

/**
 * Tips for paying by card and phone. It only shows them: its button closes it without a result
 * (RESULT_CANCELED), since reading the tips pays nothing.
 */
public class TiTingCardPayTipActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_pay_tips);
		findViewById(R.id.btn_tips_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
