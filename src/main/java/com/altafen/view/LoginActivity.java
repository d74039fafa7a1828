package com.altafen.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altafen.a.ab;
import com.altafen.a.bf;
import com.altafen.a.bp;
import com.altafen.account.LoginStateManager;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.bw;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.UIUtils;

import java.util.Map;

/**
 * Signs in to the railway ticket site (login_12306): the session and the passenger name it gives
 * are kept. RESULT_OK when signed in.
 */
public class LoginActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		final EditText name = (EditText) findViewById(R.id.login_name);
		final EditText password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(password.getText())) {
					UIUtils.showToast(getSelfContext(), "请输入用户名和密码");
					return;
				}
				bp task = bp.a(getSelfContext(), "login_12306", new bw(getSelfContext()));
				task.a("正在登录...");
				task.a("username", name.getText().toString());
				task.a("password", password.getText().toString());
				task.a(new ab<Map<String, Object>>() {
					@Override
					public void onBusinessSucc(Object attach, Map<String, Object> result) {
						LoginStateManager.getInstance(getSelfContext()).signedIn(TypeUtils.StrFromObjMap(result, "session"),
								TypeUtils.StrFromObjMap(result, "passengername"));
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onWSError(Object attach, bf error) {
						UIUtils.showToast(getSelfContext(), error.b());
					}
				});
				task.a();
			}
		});
	}
}
