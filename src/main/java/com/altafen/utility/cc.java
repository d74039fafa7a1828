package com.altafen.utility;

import android.view.View;

import com.altafen.view.R;

/**
 * Gives a button the common background whose colours tell enabled, pressed and disabled apart.
 */
public class cc {

	public static void a(View view) {
		view.setBackgroundResource(R.drawable.btn_common);
	}
}
