/*
 * Opens the map screen for one place passed in the intent. The address becomes the title, and the
 * map view marks the place's latitude and longitude, labelled with its name.
 */
package com.talvonia.view.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.talvonia.view.R;

/**
 * Shows one place (name, address, position) on the map.
 */
public class HBLocationChooseActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_screen);
		Intent intent = getIntent();
		// The extras use NativeMapPoiSearchActivity's key prefix. A missing position reads as
		// latitude 0, longitude 0.
		String prefix = NativeMapPoiSearchActivity.EXTRA;
		((TextView) findViewById(R.id.map_title)).setText(intent.getStringExtra(prefix + "INTENT_EXTRA_ADDRESS"));
		((MapStandInView) findViewById(R.id.map_view)).show(intent.getDoubleExtra(prefix + "INTENT_EXTRA_LAT", 0),
				intent.getDoubleExtra(prefix + "INTENT_EXTRA_LNG", 0), intent.getStringExtra(prefix + "INTENT_EXTRA_NAME"));
	}
}
