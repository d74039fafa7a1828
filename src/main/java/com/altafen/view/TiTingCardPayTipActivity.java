package com.altafen.view;

import android.os.Bundle;
import android.view.View;

import com.altafen.core.ActivityWrapper;

/**
 * Tips for paying by card and phone; its button closes it with RESULT_OK.
 */
public class TiTingCardPayTipActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcard_pay_tips);
		findViewById(R.id.btn_tips_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
