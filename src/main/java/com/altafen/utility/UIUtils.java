package com.altafen.utility;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UIUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A step button starts disabled until its input is complete.
	 */
	public static void a(View button) {
		button.setEnabled(false);
	}

	/**
	 * Hides the soft keyboard of the view's window.
	 */
	public static void a(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Whether the system can draw the status bar translucent over the screen.
	 */
	public static boolean supportsTranslucentStatus(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
