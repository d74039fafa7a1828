package com.altafen.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.BindUserModel;
import com.altafen.utility.UIUtils;

/**
 * The gesture check before a payment or an account change. The gesture is entered as the numbers
 * (1-9) of the points it joins. RESULT_OK carries the number of attempts; with no gesture stored
 * the entered one is stored and RESULT_OK comes without data.
 */
public class GesturePasswordVerifyActivity extends ActivityWrapper {

	private int attempts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_password);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.gesture_title)).setText(intent.getStringExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_TITLE"));
		((TextView) findViewById(R.id.gesture_prompt)).setText(intent.getStringExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_PROMPT"));
		final EditText input = (EditText) findViewById(R.id.gesture_input);
		findViewById(R.id.gesture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gesture = input.getText().toString();
				input.setText("");
				if (!isValidGesture(gesture)) {
					UIUtils.showToast(getSelfContext(), "请至少连接4个点");
					return;
				}
				BindUserModel user = BindUserModel.getStoredBindUser(getSelfContext());
				if (user == null || TextUtils.isEmpty(user.getGesture())) {
					BindUserModel.storeGesture(getSelfContext(), gesture);
					setResult(RESULT_OK);
					finish();
					return;
				}
				attempts++;
				if (gesture.equals(user.getGesture())) {
					setResult(RESULT_OK, new Intent().putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_CHECK_TIME", attempts));
					finish();
				} else {
					UIUtils.showToast(getSelfContext(), "手势密码错误，请重试");
				}
			}
		});
	}

	/**
	 * At least four distinct points of the 3x3 grid.
	 */
	static boolean isValidGesture(String gesture) {
		return gesture.matches("[1-9]{4,9}") && gesture.chars().distinct().count() == gesture.length();
	}
}
