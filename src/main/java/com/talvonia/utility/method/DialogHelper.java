package com.talvonia.utility.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * Dialogs of the app's pages.
 */
public class DialogHelper {

	private final Activity activity;

	public DialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A dialog in the window's centre around the given content, without a close button. It is
	 * created, not shown.
	 */
	public static Dialog createDialogInWindowCenterNotCloseBtn(View content) {
		Dialog dialog = new Dialog(content.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		return dialog;
	}

	/**
	 * Shows a dialog with a title, an optional message and one button (default "确定").
	 */
	public static void showConfirmDialog(Activity activity, String title, String message, String button,
			DialogInterface.OnDismissListener onDismiss) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button == null ? "确定" : button, null).setOnDismissListener(onDismiss).show();
	}
}
