package com.altafen.utility;

import android.view.View;

import com.altafen.view.R;

/**
 * Gives a button the common background whose colours tell enabled, pressed and disabled apart.
 */
public class ButtonUtils {

	public static void setCommonBackground(View view) {
		view.setBackgroundResource(R.drawable.btn_common);
	}
}
