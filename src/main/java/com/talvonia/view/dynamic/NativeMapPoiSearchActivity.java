/*
 * Lets the user pick a place near a given centre and returns it to the caller. The centre comes
 * from the intent and is marked on the map view at once. A button picks the centre itself, and
 * when POI search is requested, a search_poi call fills a list with the places found. Both paths
 * end in pick, which sets the result and closes the screen.
 */
package com.talvonia.view.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.a.ServerCallListener;
import com.altafen.a.ServerTask;
import com.altafen.core.ActivityWrapper;
import com.altafen.g.MapParser;
import com.talvonia.httpdata.POIAddress;
import com.talvonia.view.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place around a centre: the centre on the map (when the caller allows the user's location),
 * and (when POI search is on) the places the map's POI search (search_poi) finds within the range
 * and of the types. A pick, or the centre, answers RESULT_OK with a POIAddress under
 * INTENT_EXTRA_SEARCH_RESULT.
 */
public class NativeMapPoiSearchActivity extends ActivityWrapper {

	/**
	 * The key prefix of every extra read here and of the result extra. HBLocationChooseActivity
	 * reads its extras with it too.
	 */
	static final String EXTRA = "com.altafen.view.AbstractLocationChooseActivity.";

	/**
	 * Holds places in the order they are listed, so a list position indexes the same place. Only
	 * the search answer fills it.
	 */
	private final List<POIAddress> places = new ArrayList<POIAddress>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_screen);
		Intent intent = getIntent();
		final double lat = intent.getDoubleExtra(EXTRA + "INTENT_EXTRA_LAT", 0);
		final double lng = intent.getDoubleExtra(EXTRA + "INTENT_EXTRA_LNG", 0);
		((TextView) findViewById(R.id.map_title)).setText(intent.getStringExtra(EXTRA + "INTENT_EXTRA_CITY"));
		((MapStandInView) findViewById(R.id.map_view)).show(lat, lng, "当前位置");
		View centre = findViewById(R.id.map_use_centre);
		// The centre button shows unless the caller sets INTENT_EXTRA_ISCAN_LOCATION to false.
		centre.setVisibility(intent.getBooleanExtra(EXTRA + "INTENT_EXTRA_ISCAN_LOCATION", true) ? View.VISIBLE : View.GONE);
		centre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The centre is returned as a place named 当前位置, with empty address and phone, at
				// the intent's coordinates.
				pick(new POIAddress("当前位置", "", lat, lng, ""));
			}
		});
		ListView list = (ListView) findViewById(R.id.map_poi_list);
		final ArrayAdapter<String> names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes places directly, which holds because the adapter and places are
				// filled in step.
				pick(places.get(position));
			}
		});
		// Unless INTENT_EXTRA_IS_POI_SEARCH is true, the screen offers only the centre and the
		// list stays empty.
		if (!intent.getBooleanExtra(EXTRA + "INTENT_EXTRA_IS_POI_SEARCH", false)) {
			return;
		}
		ServerTask search = ServerTask.create(this, "search_poi", new MapParser(this) {
			@Override
			public Object parse(JSONObject json) throws Exception {
				List<POIAddress> found = new ArrayList<POIAddress>();
				// getJSONArray throws when the reply has no "pois" array, so such a reply fails
				// the call instead of yielding an empty list.
				JSONArray pois = json.getJSONArray("pois");
				for (int i = 0; i < pois.length(); i++) {
					JSONObject p = pois.getJSONObject(i);
					// A missing name, address or phone reads as empty text, and a missing
					// coordinate as NaN.
					found.add(new POIAddress(p.optString("name"), p.optString("address"), p.optDouble("lat"), p.optDouble("lng"), p.optString("phone")));
				}
				return found;
			}
		}, true);
		search.setProgressText("正在搜索周边...");
		search.put("lat", String.valueOf(lat));
		search.put("lng", String.valueOf(lng));
		// The range defaults to 500 when the caller gives none and is sent as float text, so 500f
		// becomes "500.0".
		search.put("range", String.valueOf(intent.getFloatExtra(EXTRA + "INTENT_EXTRA_POI_SEARCH_RANGE", 500f)));
		search.put("types", intent.getStringExtra(EXTRA + "INTENT_EXTRA_POI_SEARCH_TYPE"));
		search.setOnFinishedListener(new ServerCallListener<List<POIAddress>>() {
			@Override
			public void onBusinessSucc(Object attach, List<POIAddress> result) {
				// places and the adapter get the same entries in the same order, which keeps
				// positions aligned for onItemClick.
				places.addAll(result);
				for (POIAddress place : result) {
					names.add(place.getName() + "  " + place.getAddress());
				}
			}
		});
		search.start();
	}

	private void pick(POIAddress place) {
		// finish hands RESULT_OK and the place to the starting screen. Leaving through the back
		// button instead gives the default RESULT_CANCELED with no place.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA + "INTENT_EXTRA_SEARCH_RESULT", place));
		finish();
	}
}
