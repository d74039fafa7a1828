package com.talvonia.utility.method;

import android.app.AlertDialog;
import android.content.Context;

public class Method {

	/**
	 * An alert with the message and an OK button.
	 */
	public static void showAlertDialog(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}
}
