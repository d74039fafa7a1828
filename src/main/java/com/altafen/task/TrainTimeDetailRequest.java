/*
 * Looks up one followed trip by its user and guid and parses the reply's trainfollow object into a
 * GpsInfo. Unlike ImportProgressDialog, the listener is handed to the task inside start, so it
 * must be set before start.
 */
package com.altafen.task;

import android.content.Context;

import com.altafen.a.ServerTask;
import com.altafen.g.MapParser;
import com.altafen.model.GpsInfo;
import com.altafen.model.TrainTimeModel;

import org.json.JSONObject;

/**
 * Asks the server (get_trainfollow) for one followed trip; the answer is a GpsInfo whose trip is
 * null when the server has no such trip.
 */
public class TrainTimeDetailRequest {

	private final Context context;
	private final boolean showProgress;
	private ModelListener<GpsInfo> listener;

	public TrainTimeDetailRequest(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	public void setOnFinishedListener(ModelListener<GpsInfo> listener) {
		this.listener = listener;
	}

	public void start(TrainTimeModel... models) {
		// Only the first model is used; calling with none throws.
		final TrainTimeModel model = models[0];
		ServerTask task = ServerTask.create(context, "get_trainfollow", new MapParser(context) {
			@Override
			public Object parse(JSONObject json) {
				JSONObject trip = json.optJSONObject("trainfollow");
				// The trip built here gets the ua of the model asked about, since fromJson takes
				// it from the caller.
				return new GpsInfo(trip == null ? null : TrainTimeModel.fromJson(model.getUaid(), trip));
			}
		}, showProgress);
		task.setProgressText("正在查询行程...");
		task.put("ua", model.getUaid());
		task.put("guid", model.getGuid());
		task.setOnFinishedListener(listener);
		task.start();
	}
}
