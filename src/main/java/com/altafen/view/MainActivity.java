/*
 * Shows the main layout and puts the timetable fragment into its container.
 */
package com.altafen.view;

import android.os.Bundle;

import com.altafen.core.ActivityWrapper;

/**
 * The app's start: the timetable tab.
 */
public class MainActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.main_container, new TimetableMainFragment()).commit();
		}
	}
}
