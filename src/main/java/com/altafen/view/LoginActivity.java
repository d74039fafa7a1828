/*
 * Checks that both fields are filled, then sends them to the server. A business success hands the
 * session and passenger name to LoginStateManager and closes with RESULT_OK. A server error shows
 * its message and keeps the screen open.
 */
package com.altafen.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altafen.a.ServerCallListener;
import com.altafen.a.WSException;
import com.altafen.a.ServerTask;
import com.altafen.account.LoginStateManager;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.MapParser;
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
				// Only null or empty fields are rejected; whitespace-only input is still sent.
				if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(password.getText())) {
					UIUtils.showToast(getSelfContext(), "请输入用户名和密码");
					return;
				}
				ServerTask task = ServerTask.create(getSelfContext(), "login_12306", new MapParser(getSelfContext()));
				task.setProgressText("正在登录...");
				// The field texts are read at click time, after the check above.
				task.put("username", name.getText().toString());
				task.put("password", password.getText().toString());
				task.setOnFinishedListener(new ServerCallListener<Map<String, Object>>() {
					@Override
					public void onBusinessSucc(Object attach, Map<String, Object> result) {
						// Missing keys become empty text, so a reply without a session still
						// counts as signed in.
						LoginStateManager.getInstance(getSelfContext()).signedIn(TypeUtils.StrFromObjMap(result, "session"),
								TypeUtils.StrFromObjMap(result, "passengername"));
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
