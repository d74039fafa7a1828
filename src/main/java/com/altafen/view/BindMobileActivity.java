/*
 * One button checks the phone's form before any request and then sends it to the server. A
 * business success stores the returned ua with that phone and closes with RESULT_OK. A server
 * error shows its message and keeps the screen open for another try.
 */
package com.altafen.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.a.ServerCallListener;
import com.altafen.a.WSException;
import com.altafen.a.ServerTask;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.MapParser;
import com.altafen.model.BindUserModel;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.UIUtils;

import java.util.Map;

/**
 * Binds a phone number: the server's bind_mobile answers the user's UA, which is stored with the
 * phone as the bound user. RESULT_OK when bound.
 */
public class BindMobileActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile);
		// An absent extra defaults to 0, so only a value of 1 swaps in the payment prompt.
		if (getIntent().getIntExtra("BindMobileActivity.INTENT_EXTRA_IS_PAYMENT", 0) == 1) {
			((TextView) findViewById(R.id.bind_mobile_prompt)).setText("绑定手机号后即可使用管家支付");
		}
		final EditText phoneText = (EditText) findViewById(R.id.bind_mobile_phone);
		findViewById(R.id.bind_mobile_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is captured once, so the success callback stores exactly the number
				// that was sent.
				final String phone = phoneText.getText().toString();
				// The entry must be 11 digits starting with 1; a 10-digit entry or one with spaces
				// is rejected without a request.
				if (!phone.matches("1\\d{10}")) {
					UIUtils.showToast(getSelfContext(), "请输入正确的手机号");
					return;
				}
				ServerTask task = ServerTask.create(getSelfContext(), "bind_mobile", new MapParser(getSelfContext()));
				task.setProgressText("正在绑定手机号...");
				task.put("phone", phone);
				task.setOnFinishedListener(new ServerCallListener<Map<String, Object>>() {
					@Override
					public void onBusinessSucc(Object attach, Map<String, Object> result) {
						// A reply without "ua" still stores the user, with empty text as the ua.
						BindUserModel.store(getSelfContext(), TypeUtils.StrFromObjMap(result, "ua"), phone);
						// The result is set before finish so that the caller receives it.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onWSError(Object attach, WSException error) {
						UIUtils.showToast(getSelfContext(), error.getMessage());
					}
				});
				task.start();
			}
		});
	}
}
