package com.altafen.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The sign-in to the railway ticket site: its session while signed in.
 */
public class LoginStateManager {

	private final SharedPreferences prefs;

	private LoginStateManager(Context ctx) {
		prefs = ctx.getApplicationContext().getSharedPreferences("ticket_login", Context.MODE_PRIVATE);
	}

	public static LoginStateManager getInstance(Context ctx) {
		return new LoginStateManager(ctx);
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(getSession());
	}

	public String getSession() {
		return prefs.getString("session", "");
	}

	public void signedIn(String session, String passengerName) {
		prefs.edit().putString("session", session).putString("passenger", passengerName).apply();
	}

	/** Forgets the session the ticket site no longer accepts, so the user signs in again. */
	public void sessionExpired() {
		prefs.edit().remove("session").apply();
	}

	public String getPassengerName() {
		return prefs.getString("passenger", "");
	}
}
