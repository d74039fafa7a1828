package com.altafen.service;

import android.content.Context;

import com.altafen.a.ServerTask;
import com.altafen.model.BaseTimeTableModel;
import com.altafen.model.BindUserModel;
import com.altafen.utility.DateUtils;
import com.altafen.utility.TimeUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's followed trips other than trains (flights, buses, ferries, ships), read from the
 * server (query_othertrips) and kept locally.
 */
public class OtherTimeTableDataManager {

	private static OtherTimeTableDataManager instance;

	private Context context;
	private final List<BaseTimeTableModel> trips = new ArrayList<BaseTimeTableModel>();

	public static synchronized OtherTimeTableDataManager getInstance() {
		if (instance == null) {
			instance = new OtherTimeTableDataManager();
		}
		return instance;
	}

	public synchronized void attach(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Reads the locally stored trips.
	 */
	public synchronized void load(Context ctx) {
		attach(ctx);
		trips.clear();
		try {
			JSONArray array = new JSONArray(context.getSharedPreferences("timetable", Context.MODE_PRIVATE).getString("others", "[]"));
			for (int i = 0; i < array.length(); i++) {
				trips.add(BaseTimeTableModel.fromJson(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// an unreadable store counts as empty
		}
	}

	/**
	 * Reads the user's trips from the server (blocking), stores and loads them.
	 */
	public void fetch(Context ctx) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("ua", BindUserModel.getUA(ctx));
		JSONArray array = ServerTask.call(ctx, "query_othertrips", fields).getJSONArray("trips");
		ctx.getSharedPreferences("timetable", Context.MODE_PRIVATE).edit().putString("others", array.toString()).commit();
		load(ctx);
	}

	private String today() {
		return context == null ? "" : DateUtils.getDiffDate(System.currentTimeMillis() - TimeUtils.getServerTimeOffset(context), 0);
	}

	/**
	 * The trips of a kind (null: every kind) that depart today or later (future) or earlier, and
	 * for earlier ones, of a status (null: any).
	 */
	private synchronized List<BaseTimeTableModel> select(String kind, boolean future, String status) {
		String today = today();
		List<BaseTimeTableModel> selected = new ArrayList<BaseTimeTableModel>();
		for (BaseTimeTableModel trip : trips) {
			boolean isFuture = trip.getDepartDate().compareTo(today) >= 0;
			if ((kind == null || kind.equals(trip.getKind())) && isFuture == future
					&& (future || status == null || status.equals(trip.getStatus()))) {
				selected.add(trip);
			}
		}
		return selected;
	}

	/** Earlier trips that were taken. */
	public List<BaseTimeTableModel> getPastTimeTables() {
		return select(null, false, "1");
	}

	/** Earlier trips that were not taken. */
	public List<BaseTimeTableModel> getNotTakenTimeTables() {
		return select(null, false, "0");
	}

	/** Earlier trips whose status is unknown. */
	public List<BaseTimeTableModel> getAllTimeTables() {
		List<BaseTimeTableModel> unknown = new ArrayList<BaseTimeTableModel>();
		for (BaseTimeTableModel trip : select(null, false, null)) {
			if (!"1".equals(trip.getStatus()) && !"0".equals(trip.getStatus())) {
				unknown.add(trip);
			}
		}
		return unknown;
	}

	/** Trips of today and later. */
	public List<BaseTimeTableModel> getFutureTimeTables() {
		return select(null, true, null);
	}

	public List<BaseTimeTableModel> getActiveFlights() {
		return select("flight", true, null);
	}

	public List<BaseTimeTableModel> getActiveBuses() {
		return select("bus", true, null);
	}

	public List<BaseTimeTableModel> getActiveFerries() {
		return select("ferry", true, null);
	}

	public List<BaseTimeTableModel> getActiveShips() {
		return select("ship", true, null);
	}

	public List<BaseTimeTableModel> getHistoryFlights() {
		return select("flight", false, null);
	}

	public List<BaseTimeTableModel> getHistoryBuses() {
		return select("bus", false, null);
	}

	public List<BaseTimeTableModel> getHistoryFerries() {
		return select("ferry", false, null);
	}

	public List<BaseTimeTableModel> getHistoryShips() {
		return select("ship", false, null);
	}
}
