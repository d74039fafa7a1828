package com.altafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altafen.core.ApplicationWrapper;

/**
 * Fetches the user's trips other than trains from the server, keeps them, and posts
 * TrainTimeDataManager.NOTIFY_TIMELIST_REFRESH.
 */
public class FetchTimeListService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OtherTimeTableDataManager.getInstance().fetch(FetchTimeListService.this);
					ApplicationWrapper.post(TrainTimeDataManager.NOTIFY_TIMELIST_REFRESH, null);
				} catch (Exception e) {
					// the kept trips stay
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
