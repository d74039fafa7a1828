/*
 * Stand-in for the map SDK's services, which cannot be had here: the POI search ("search_poi")
 * over the POIs a test stored, filtered by distance from the centre within the range (metres) and
 * by type, nearest first; and the tracking service ("get_track_position"), which answers the
 * latest position stored for a track.
 */
package com.altafen.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSdk {

	private static final List<JSONObject> POIS = new ArrayList<>();
	private static final Map<String, JSONObject> TRACKS = new HashMap<>();

	static synchronized void reset() {
		POIS.clear();
		TRACKS.clear();
	}

	static void register() {
		StubServer.method("search_poi", MapSdk::search);
		StubServer.method("get_track_position", MapSdk::track);
	}

	/** For tests and the example: a POI of a type (for example "hotel", "restaurant"). */
	public static synchronized void addPoi(String name, String address, double lat, double lng, String type, String phone) throws Exception {
		POIS.add(new JSONObject().put("name", name).put("address", address).put("lat", lat).put("lng", lng).put("type", type).put("phone", phone));
	}

	/** For tests and the example: the latest position of a track. */
	public static synchronized void setTrackPosition(String trackId, double lat, double lng, String time) throws Exception {
		TRACKS.put(trackId, new JSONObject().put("lat", lat).put("lng", lng).put("time", time));
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized JSONObject search(Map<String, String> form) throws Exception {
		double lat = Double.parseDouble(form.get("lat"));
		double lng = Double.parseDouble(form.get("lng"));
		double range = Double.parseDouble(form.get("range"));
		List<String> types = form.getOrDefault("types", "").isEmpty() ? null : Arrays.asList(form.get("types").split("[,|]"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject poi : POIS) {
			double d = metres(lat, lng, poi.getDouble("lat"), poi.getDouble("lng"));
			if (d <= range && (types == null || types.contains(poi.getString("type")))) {
				found.add(new JSONObject(poi.toString()).put("distance", d));
			}
		}
		found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
		return StubServer.ok().put("pois", new JSONArray(found));
	}

	private static synchronized JSONObject track(Map<String, String> form) throws Exception {
		JSONObject position = TRACKS.get(form.getOrDefault("trackid", ""));
		return position == null ? StubServer.fail("没有该行程的位置") : new JSONObject(position.toString()).put("code", 1);
	}
}
