/*
 * Opens the train detail screen for the model in a finished answer, passing ua, guid and
 * departdate. A missing model shows an invalid-code toast, an error shows its message, and a null
 * answer with no error does nothing.
 */
package com.altafen.view;

import android.content.Context;
import android.content.Intent;

import com.altafen.model.GpsInfo;
import com.altafen.model.TrainTimeModel;
import com.altafen.task.ModelListener;
import com.altafen.utility.UIUtils;

/**
 * The server's answer for a tapped trip opens its detail, or tells why not.
 */
public class GpsInfoFinishedListener implements ModelListener<GpsInfo> {

	private TimetableHistoryActivityV2 host;

	public GpsInfoFinishedListener(TimetableHistoryActivityV2 host) {
		this.host = host;
	}

	/**
	 * Leaves host null, so a subclass using this constructor must override context().
	 */
	protected GpsInfoFinishedListener() {
	}

	/**
	 * Every toast and start goes through this, which lets subclasses supply another context.
	 */
	protected Context context() {
		return host.getSelfContext();
	}

	@Override
	public void onFinished(GpsInfo obj, Exception ex) {
		if (ex == null && obj != null) {
			TrainTimeModel ttm = obj.getTrainTimeModel();
			if (ttm != null) {
				Intent intent = new Intent(context(), TrainDetailActivity.class);
				intent.putExtra("ua", ttm.getUaid());
				intent.putExtra("guid", ttm.getGuid());
				intent.putExtra("departdate", ttm.getDepartDate());
				context().startActivity(intent);
			} else {
				UIUtils.showToast(context(), "无效跟踪码");
			}
		} else if (ex != null) {
			UIUtils.showToast(context(), ex.getMessage());
		}
	}
}
