/*
 * Posts one named step of the current check-in config and feeds the reply back into the shared
 * CheckinRequest. It is built with createInstance. Params and the listener must be set before it
 * runs, because doInBackground copies the params and onPostExecute reads the listener.
 * onPostExecute, on the UI thread, turns the reply into a status, a data map and a message for the
 * listener.
 */
package com.talvonia.common.task.checkin;

import android.app.Activity;

import com.altafen.a.ServerTask;
import com.altafen.g.MapParser;
import com.talvonia.common.task.AsyncTaskWithLoadingDialog;
import com.talvonia.httpdata.checkin.CheckinRequest;
import com.talvonia.httpdata.checkin.ICommonConfig;
import com.talvonia.utility.checkin.FlightFetchDataManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs one action of the check-in config in use against the site it names: the page's params and
 * the request's session values are posted to the action's path; the session values the reply gives
 * are kept. The reply's code 1 is success (status 1), any other code is the status of the failure.
 */
public class FetchDataAsyncTask extends AsyncTaskWithLoadingDialog<Void, Void, JSONObject> {

	public interface OnFinishedListener {
		void onFinished(int status, Map<String, Object> data, String message);
	}

	private final String action;
	private final CheckinRequest request;
	private final Map<String, String> query = new HashMap<String, String>();
	private OnFinishedListener listener;

	private FetchDataAsyncTask(Activity activity, String action, boolean showDialog, CheckinRequest request) {
		super(activity, "正在查询...", showDialog);
		this.action = action;
		this.request = request;
	}

	public static FetchDataAsyncTask createInstance(Activity activity, String action, boolean showDialog, CheckinRequest request) {
		return new FetchDataAsyncTask(activity, action, showDialog, request);
	}

	/**
	 * Values are stored as text, so a null value becomes the text null; a later call with the same
	 * key overwrites the earlier value.
	 */
	public void addTaskQuery(HashMap<String, Object> params) {
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				query.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
	}

	public void setOnFinishedListener(OnFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		ICommonConfig config = FlightFetchDataManager.getInstance().getCurrentConfig();
		// Having no current config is handled the same way as an unknown action.
		JSONObject step = config == null ? null : config.getAction(action);
		try {
			if (step == null) {
				return new JSONObject().put("code", -4002).put("desc", "配置中没有该操作");
			}
			// Session values are laid over the page params, so on a shared key the session value
			// is sent.
			Map<String, String> fields = new HashMap<String, String>(query);
			for (Map.Entry<String, Object> e : request.getSessionQuery().entrySet()) {
				fields.put(e.getKey(), String.valueOf(e.getValue()));
			}
			JSONObject reply = ServerTask.post(config.getSite() + step.optString("path"), fields);
			JSONObject session = reply.optJSONObject("session");
			// Each session value in the reply replaces the request's old value, so the next step
			// posts it.
			for (Iterator<String> keys = session == null ? null : session.keys(); keys != null && keys.hasNext();) {
				String key = keys.next();
				request.getSessionQuery().put(key, session.get(key));
			}
			return reply;
		} catch (Exception e) {
			// Any failure, whether JSON or network, returns null, which onPostExecute reports as
			// status -1.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		super.onPostExecute(reply);
		// A missing code reads as 0, which also counts as a failure.
		int status = reply == null ? -1 : reply.optInt("code");
		String message = reply == null ? "网络不给力，请重试" : reply.optString("desc");
		if (status != 1) {
			// The failure message is stored in the session under resultError, so the next step
			// posts it as well.
			request.getSessionQuery().put("resultError", message);
		}
		JSONObject data = reply == null ? null : reply.optJSONObject("data");
		if (listener != null) {
			listener.onFinished(status, data == null ? new HashMap<String, Object>() : MapParser.toMap(data), message);
		}
	}
}
