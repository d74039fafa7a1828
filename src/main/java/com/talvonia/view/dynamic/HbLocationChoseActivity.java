package com.talvonia.view.dynamic;

import android.os.Bundle;
import android.widget.TextView;

import com.altafen.a.ab;
import com.altafen.a.bf;
import com.altafen.a.bp;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.bw;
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
		bp track = bp.a(this, "get_track_position", new bw(this), true);
		track.a("正在定位...");
		track.a("trackid", getIntent().getStringExtra("com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_TRACKID"));
		track.a(new ab<Map<String, Object>>() {
			@Override
			public void onBusinessSucc(Object attach, Map<String, Object> result) {
				((MapStandInView) findViewById(R.id.map_view)).show(((Number) result.get("lat")).doubleValue(),
						((Number) result.get("lng")).doubleValue(), scene + " " + result.get("time"));
			}

			@Override
			public void onWSError(Object attach, bf error) {
				title.setText(scene + "：" + error.b());
			}
		});
		track.a();
	}
}
