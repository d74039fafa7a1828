/*
 * Button that requests an SMS code through a MapServerTask and then blocks repeat requests with a
 * countdown. setSendCodeRequest must be called before a tap does anything. A tap disables the
 * button until the call fails or the 60-second countdown ends.
 */
package com.altafen.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.altafen.a.ServerCallListener;
import com.altafen.a.WSException;
import com.altafen.a.MapServerTask;
import com.altafen.utility.UIUtils;

import java.util.Map;

/**
 * The "get SMS code" button: a tap asks the given server method to send the code, then the button
 * counts down 60 seconds before it can ask again.
 */
public class PasscodeView extends Button {

	public PasscodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSendCodeRequest(final String method, final Map<String, Object> params) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps cannot send several requests while one call is
				// in flight.
				setEnabled(false);
				MapServerTask task = MapServerTask.create(getContext(), method);
				task.putValues(params);
				task.setOnFinishedListener(new ServerCallListener<Map<String, Object>>() {
					@Override
					public void onBusinessSucc(Object attach, Map<String, Object> result) {
						UIUtils.showToast(getContext(), "验证码已发送");
						startCountDown();
					}

					@Override
					public void onWSError(Object attach, WSException error) {
						UIUtils.showToast(getContext(), error.getMessage());
						setEnabled(true);
					}
				});
				task.start();
			}
		});
	}

	private void startCountDown() {
		// The current label is saved so onFinish can restore it after the countdown text has
		// replaced it.
		final CharSequence label = getText();
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division of the remaining time, e.g. 59400 ms shows 59s.
				setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			}

			@Override
			public void onFinish() {
				setText(label);
				setEnabled(true);
			}
		}.start();
	}
}
