package com.altafen.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {

	/**
	 * A dialog that lists items; choosing one closes it and calls the listener with the item's
	 * code (codes[i], or the index i without codes).
	 */
	public static Dialog createChoiceDialog(Context ctx, String title, boolean cancelable,
			DialogInterface.OnCancelListener onCancel, DialogInterface.OnDismissListener onDismiss,
			final int[] codes, String[] items, final DialogChoiceListenerBase listener) {
		return new AlertDialog.Builder(ctx).setTitle(title).setCancelable(cancelable)
				.setOnCancelListener(onCancel).setOnDismissListener(onDismiss)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onChoice(codes == null ? which : codes[which]);
					}
				}).create();
	}
}
