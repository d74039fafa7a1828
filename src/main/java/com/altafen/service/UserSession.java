package com.altafen.service;

import android.text.TextUtils;

import com.altafen.account.LoginStateManager;
import com.altafen.core.ApplicationWrapper;
import com.altafen.model.BindUserModel;

/**
 * The app's user: bound to a phone on the app's server, and the passenger the ticket site names.
 */
public class UserSession {

	private static final UserSession instance = new UserSession();

	public static UserSession getInstance() {
		return instance;
	}

	public boolean isMobileBound() {
		return !TextUtils.isEmpty(BindUserModel.getUA(ApplicationWrapper.getContext()));
	}

	public User getUser() {
		return new User(LoginStateManager.getInstance(ApplicationWrapper.getContext()).getPassengerName());
	}

	public static class User {

		private final String passengerName;

		User(String passengerName) {
			this.passengerName = passengerName;
		}

		public String getPassengerName() {
			return passengerName;
		}
	}
}
