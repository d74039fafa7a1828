package com.altafen.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.altafen.a.ServerTask;
import com.altafen.core.ApplicationWrapper;
import com.altafen.model.BindUserModel;
import com.altafen.model.TrainTimeModel;
import com.altafen.utility.DateUtils;
import com.altafen.utility.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's followed train trips: read from the server (query_trainfollow) into a local store,
 * and from there into memory.
 */
public class TrainTimeDataManager {

	/** Posted when the trip lists changed. */
	public static final int NOTIFY_TIMELIST_REFRESH = 2;

	private static TrainTimeDataManager instance;

	private Context context;
	private final List<TrainTimeModel> trains = new ArrayList<TrainTimeModel>();
	private boolean syncing;
	private final List<TrainTimeModel> active = new ArrayList<TrainTimeModel>();
	private final List<TrainTimeModel> history = new ArrayList<TrainTimeModel>();
	private boolean changed;

	public static synchronized TrainTimeDataManager getInstance() {
		if (instance == null) {
			instance = new TrainTimeDataManager();
		}
		return instance;
	}

	private SharedPreferences store() {
		return context.getSharedPreferences("timetable", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the locally stored trips of the bound user.
	 */
	public synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		trains.clear();
		try {
			JSONArray array = new JSONArray(store().getString("trains", "[]"));
			for (int i = 0; i < array.length(); i++) {
				trains.add(TrainTimeModel.fromJson(BindUserModel.getUA(context), array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// an unreadable store counts as empty
		}
	}

	/**
	 * Reads the local store; with sync also asks the server.
	 */
	public void load(Context ctx, boolean sync) {
		init(ctx);
		refresh(ctx);
		if (sync) {
			sync(false);
		}
	}

	public long getServerTime() {
		return System.currentTimeMillis() - (context == null ? 0 : TimeUtils.getServerTimeOffset(context));
	}

	/**
	 * Splits the trips by server time: departing today or later is active, earlier is history.
	 */
	public synchronized void refresh(Context ctx) {
		if (context == null) {
			init(ctx);
		}
		String today = DateUtils.getDiffDate(getServerTime(), 0);
		List<TrainTimeModel> nowActive = new ArrayList<TrainTimeModel>();
		history.clear();
		for (TrainTimeModel trip : trains) {
			(trip.getDepartDate().compareTo(today) >= 0 ? nowActive : history).add(trip);
		}
		changed = !nowActive.equals(active);
		active.clear();
		active.addAll(nowActive);
	}

	/** Whether the last refresh changed the active trips. */
	public synchronized boolean hasChanged() {
		return changed;
	}

	public synchronized List<TrainTimeModel> getActiveList() {
		return active;
	}

	public synchronized List<TrainTimeModel> getHistoryList() {
		return history;
	}

	/** The active trips that depart today. */
	public synchronized int getPendingCount() {
		String today = DateUtils.getDiffDate(getServerTime(), 0);
		int count = 0;
		for (TrainTimeModel trip : active) {
			count += today.equals(trip.getDepartDate()) ? 1 : 0;
		}
		return count;
	}

	public synchronized List<TrainTimeModel> getTrainTimeList() {
		return trains;
	}

	public synchronized void remove(TrainTimeModel model) {
		for (int i = trains.size() - 1; i >= 0; i--) {
			if (trains.get(i).getGuid().equals(model.getGuid())) {
				trains.remove(i);
			}
		}
		try {
			JSONArray array = new JSONArray(store().getString("trains", "[]"));
			JSONArray kept = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				if (!array.getJSONObject(i).optString("guid").equals(model.getGuid())) {
					kept.put(array.getJSONObject(i));
				}
			}
			store().edit().putString("trains", kept.toString()).apply();
		} catch (Exception e) {
			// the store stays as it was
		}
	}

	/**
	 * Reads the user's trips from the server in the background, stores them and posts
	 * NOTIFY_TIMELIST_REFRESH. Unless forced, a sync already running is not started again.
	 */
	public void sync(boolean force) {
		synchronized (this) {
			if (context == null || (syncing && !force)) {
				return;
			}
			syncing = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> fields = new HashMap<String, String>();
					fields.put("ua", BindUserModel.getUA(context));
					JSONObject reply = ServerTask.call(context, "query_trainfollow", fields);
					TimeUtils.setServerTime(context, reply.optLong("servertime"));
					store().edit().putString("trains", reply.optJSONArray("trains").toString()).commit();
					init(context);
					refresh(context);
					ApplicationWrapper.post(NOTIFY_TIMELIST_REFRESH, null);
				} catch (Exception e) {
					// the local trips stay as they were
				} finally {
					syncing = false;
				}
			}
		}).start();
	}
}
