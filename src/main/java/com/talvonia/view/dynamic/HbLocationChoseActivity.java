/*
 * Shows the latest position of one track. The scene from the intent becomes the title, and a
 * get_track_position call with the track id runs in the background. Its success marks the position
 * on the map view, labelled with the scene and time; its failure writes the error into the title.
 */
package com.talvonia.view.dynamic;

import android.os.Bundle;
import android.widget.TextView;

import com.altafen.a.ServerCallListener;
import com.altafen.a.WSException;
import com.altafen.a.ServerTask;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.MapParser;
import com.talvonia.view.R;

import java.util.Map;

/**
 * Follows a moving target on the map: asks the map's tracking service (get_track_position) for
 * the track's latest position and shows it with the scene.
 */
public class HbLocationChoseActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_screen);
		final String scene = getIntent().getStringExtra("com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_SCENE");
		final TextView title = (TextView) findViewById(R.id.map_title);
		title.setText(scene);
		// The reply is parsed into a map. The success handler reads lat and lng from it as numbers
		// and time as text.
		ServerTask track = ServerTask.create(this, "get_track_position", new MapParser(this), true);
		track.setProgressText("正在定位...");
		// The track id is read from the intent under a key of its own; the scene extra above uses
		// the same key prefix.
		track.put("trackid", getIntent().getStringExtra("com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_TRACKID"));
		track.setOnFinishedListener(new ServerCallListener<Map<String, Object>>() {
			@Override
			public void onBusinessSucc(Object attach, Map<String, Object> result) {
				((MapStandInView) findViewById(R.id.map_view)).show(((Number) result.get("lat")).doubleValue(),
						((Number) result.get("lng")).doubleValue(), scene + " " + result.get("time"));
			}

			@Override
			public void onWSError(Object attach, WSException error) {
				// On a call error the title keeps the scene and appends the error message, and the
				// map is left unmarked.
				title.setText(scene + "：" + error.getMessage());
			}
		});
		track.start();
	}
}
