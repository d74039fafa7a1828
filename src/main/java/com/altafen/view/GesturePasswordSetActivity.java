/*
 * One OK button drives three stages. While oldGesture is non-empty, the old gesture must be
 * matched. Then, while firstEntry is null, the first new entry is taken. The next entry must equal
 * firstEntry, or both new entries start over; when it does, the gesture is stored.
 */
package com.altafen.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.BindUserModel;
import com.altafen.utility.UIUtils;

/**
 * Sets the gesture password: the old one first when "INTENT_OLD_GESTURE_PWD" is given, then the
 * new one twice. RESULT_OK when stored.
 */
public class GesturePasswordSetActivity extends ActivityWrapper {

	/**
	 * Set to null once matched, which moves the screen on to the new-gesture stage.
	 */
	private String oldGesture;
	/**
	 * Reset to null on a mismatch, so the user has to enter both new gestures again.
	 */
	private String firstEntry;
	private TextView prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_password);
		((TextView) findViewById(R.id.gesture_title)).setText("设置安全密码");
		prompt = (TextView) findViewById(R.id.gesture_prompt);
		oldGesture = getIntent().getStringExtra("INTENT_OLD_GESTURE_PWD");
		prompt.setText(TextUtils.isEmpty(oldGesture) ? "请输入新手势密码" : "请输入原手势密码");
		final EditText input = (EditText) findViewById(R.id.gesture_input);
		findViewById(R.id.gesture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gesture = input.getText().toString();
				// The field is cleared on every press, whatever the outcome.
				input.setText("");
				// The old gesture is compared as entered, without the four-point check.
				if (!TextUtils.isEmpty(oldGesture)) {
					if (gesture.equals(oldGesture)) {
						oldGesture = null;
						prompt.setText("请输入新手势密码");
					} else {
						UIUtils.showToast(getSelfContext(), "原手势密码错误");
					}
				} else if (!GesturePasswordVerifyActivity.isValidGesture(gesture)) {
					UIUtils.showToast(getSelfContext(), "请至少连接4个点");
				} else if (firstEntry == null) {
					firstEntry = gesture;
					prompt.setText("请再次输入新手势密码");
				} else if (!firstEntry.equals(gesture)) {
					firstEntry = null;
					prompt.setText("请输入新手势密码");
					UIUtils.showToast(getSelfContext(), "两次输入的手势密码不一致，请重新设置");
				} else {
					BindUserModel.storeGesture(getSelfContext(), gesture);
					UIUtils.showToast(getSelfContext(), "手势密码设置成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
