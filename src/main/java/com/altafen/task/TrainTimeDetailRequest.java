package com.altafen.task;

import android.content.Context;

import com.altafen.a.bp;
import com.altafen.g.bw;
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
		final TrainTimeModel model = models[0];
		bp task = bp.a(context, "get_trainfollow", new bw(context) {
			@Override
			public Object a(JSONObject json) {
				JSONObject trip = json.optJSONObject("trainfollow");
				return new GpsInfo(trip == null ? null : TrainTimeModel.fromJson(model.getUaid(), trip));
			}
		}, showProgress);
		task.a("正在查询行程...");
		task.a("ua", model.getUaid());
		task.a("guid", model.getGuid());
		task.a(listener);
		task.a();
	}
}
