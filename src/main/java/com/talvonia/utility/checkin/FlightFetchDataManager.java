/*
 * Keeps airline check-in configs and the session values of check-in requests for the whole app
 * through one shared instance. Configs are fetched from the server and saved as JSON text in the
 * private checkin_config preferences under the key "module/item", and they are read back from
 * there. The config last fetched successfully or chosen with setCurrentAirlineConfig becomes the
 * current one. Session values live in memory, keyed by module, session and owner, until they are
 * cleared per module.
 */
package com.talvonia.utility.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.altafen.a.ServerTask;
import com.altafen.core.ApplicationWrapper;
import com.talvonia.httpdata.checkin.CheckinRequest;
import com.talvonia.httpdata.checkin.ICommonConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The check-in configs (fetched from the server's get_checkin_config and kept locally), the one in
 * use, and the session values of the check-in requests.
 */
public class FlightFetchDataManager {

	/**
	 * These are the answers of startCheckConfigUpdateTask; one of them is called per task, on the
	 * handler's thread.
	 */
	public interface OnUpdateConfigCompleteListener {
		void onUpdateSuccess(ICommonConfig config, boolean isUpdated);

		void onConfigFileNotExists();

		void OnUpdateFailed(ICommonConfig config, boolean toContinue);

		void OnConfigFileDisable(ICommonConfig config);
	}

	private static final FlightFetchDataManager instance = new FlightFetchDataManager();

	/**
	 * Maps "module|session|ownerHash" to its request. It is touched only inside the two
	 * synchronized methods, under this object's lock.
	 */
	private final Map<String, CheckinRequest> requests = new HashMap<String, CheckinRequest>();
	/**
	 * Written both from the fetch's worker thread and by callers of setCurrentAirlineConfig.
	 */
	private ICommonConfig currentConfig;

	public static FlightFetchDataManager getInstance() {
		return instance;
	}

	private static SharedPreferences store(Context ctx) {
		return ctx.getSharedPreferences("checkin_config", Context.MODE_PRIVATE);
	}

	private static Config stored(Context ctx, String module, String item) {
		try {
			// Answers null when nothing is kept for the key or the kept text is not a JSON object.
			// A missing key gives null from getString, new JSONObject then throws, and the catch
			// turns that into null.
			return new Config(new JSONObject(store(ctx).getString(module + "/" + item, null)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fetches the config of module and item in the background, keeps it, and tells the listener
	 * once, through the handler: updated (changed or not), no such config, disabled, or failed.
	 */
	public void startCheckConfigUpdateTask(final Activity ctx, final Handler handler, final OnUpdateConfigCompleteListener l,
			final String module, final String item, boolean showProgress) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Read before the fetch, so that the version comparison and the failure answer use
				// the config kept from an earlier run.
				final Config old = stored(ctx, module, item);
				Runnable answer;
				try {
					Map<String, String> fields = new HashMap<String, String>();
					fields.put("module", module);
					fields.put("item", item);
					// A reply without a "config" object is answered as onConfigFileNotExists. A
					// null reply from ServerTask.call throws here and ends in the failure branch.
					JSONObject json = ServerTask.call(ctx, "get_checkin_config", fields).optJSONObject("config");
					if (json == null) {
						answer = new Runnable() { public void run() { l.onConfigFileNotExists(); } };
					} else {
						final Config config = new Config(json);
						// Saved before the enabled check, so a disabled config is kept too, and
						// setCurrentAirlineConfig later refuses it. commit writes synchronously,
						// which blocks only this worker thread.
						store(ctx).edit().putString(module + "/" + item, json.toString()).commit();
						if (!config.isEnabled()) {
							answer = new Runnable() { public void run() { l.OnConfigFileDisable(config); } };
						} else {
							currentConfig = config;
							// isUpdated is true when nothing was kept before or the versions
							// differ. For example, kept version 1 and fetched version 2 gives
							// true, while 1 and 1 gives false.
							final boolean changed = old == null || old.getVersion() != config.getVersion();
							answer = new Runnable() { public void run() { l.onUpdateSuccess(config, changed); } };
						}
					}
				} catch (Exception e) {
					// On any exception the listener gets the previously kept config, which may be
					// null, with toContinue true only when such a config exists.
					answer = new Runnable() { public void run() { l.OnUpdateFailed(old, old != null); } };
				}
				// Every branch sets answer, so the listener is called exactly once, on the
				// handler's thread rather than this worker.
				handler.post(answer);
			}
		}).start();
	}

	/**
	 * Uses the kept config of module and item; false when none is kept or it is disabled.
	 */
	public boolean setCurrentAirlineConfig(String module, String item) {
		Config config = stored(ApplicationWrapper.getContext(), module, item);
		if (config == null || !config.isEnabled()) {
			return false;
		}
		currentConfig = config;
		return true;
	}

	public ICommonConfig getCurrentConfig() {
		return currentConfig;
	}

	public synchronized CheckinRequest addCheckinRequest(String module, String session, int ownerHash) {
		// The same module, session and owner yield the same CheckinRequest and so share session
		// values; for example, "CA", "s1" and 42 give the key "CA|s1|42". A different owner hash
		// gets a request of its own.
		String key = module + "|" + session + "|" + ownerHash;
		CheckinRequest request = requests.get(key);
		if (request == null) {
			request = new CheckinRequest(module);
			requests.put(key, request);
		}
		return request;
	}

	/** Forgets the session values of every request of the module. */
	public synchronized void clearQuerySessions(String module) {
		// Removal goes through the iterator, because removing from the map inside the loop would
		// throw ConcurrentModificationException.
		for (Iterator<CheckinRequest> it = requests.values().iterator(); it.hasNext();) {
			if (it.next().getModule().equals(module)) {
				it.remove();
			}
		}
	}

	/**
	 * Reads each value live from the JSON it wraps. A missing version is 0, a missing "enabled"
	 * counts as enabled, and a missing site is an empty string.
	 */
	static class Config implements ICommonConfig {

		private final JSONObject json;

		Config(JSONObject json) {
			this.json = json;
		}

		public int getVersion() {
			return json.optInt("version");
		}

		public boolean isEnabled() {
			return json.optBoolean("enabled", true);
		}

		public String getSite() {
			return json.optString("site");
		}

		public JSONObject getAction(String name) {
			JSONObject actions = json.optJSONObject("actions");
			// Answers null when the config has no "actions" object, or has no object under that
			// name.
			return actions == null ? null : actions.optJSONObject(name);
		}
	}
}
