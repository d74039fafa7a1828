/*
 * Turns an account-menu code into the screen to open. Binding a phone and verifying a gesture
 * start for a result that TTCardCenterActivity receives under the request codes shown; setting a
 * gesture starts without a result; the protocol items open the stored address in a viewer.
 */
package com.altafen.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.altafen.utility.DialogChoiceListenerBase;
import com.altafen.utility.AppSettings;

/**
 * TTCardCenterActivity's account menu, by item code: 0 bind phone (request 3), 1 change the
 * gesture (check the old one first, request 1), 2 set the gesture, 3 and 4 the pay protocol, 5
 * cancel.
 */
public class AccountMenuListener extends DialogChoiceListenerBase {

	private final TTCardCenterActivity activity;

	public AccountMenuListener(TTCardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int code) {
		switch (code) {
		case 0:
			activity.startActivityForResult(new Intent(activity, BindMobileActivity.class), TTCardCenterActivity.ACTIVITY_RESULT_BIND_MOBILE);
			break;
		case 1:
			Intent verify = new Intent(activity, GesturePasswordVerifyActivity.class);
			// The verify screen reads these two extras as its title and its prompt.
			verify.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_TITLE", "修改安全密码");
			verify.putExtra("GesturePasswordVerifyActivity.INTENT_EXTRA_PROMPT", "请输入原手势密码");
			activity.startActivityForResult(verify, TTCardCenterActivity.ACTIVITY_RESULT_GESTURE_SET);
			break;
		case 2:
			activity.startActivity(new Intent(activity, GesturePasswordSetActivity.class));
			break;
		case 3:
		case 4:
			String protocol = AppSettings.getInstance(activity).getString("payprotocol");
			// With no protocol address stored, choosing this item does nothing.
			if (!TextUtils.isEmpty(protocol)) {
				// A failure to start the viewer, such as no app handling the address, is
				// swallowed.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(protocol)));
				} catch (Exception e) {
				}
			}
			break;
		// Code 5 and any unknown code do nothing.
		default:
			break;
		}
	}
}
