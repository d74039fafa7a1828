package com.altafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that does one fetch in the background each time it is started, then stops.
 */
public abstract class FetchService extends Service {

	/** The fetch; a failure leaves what is kept as it was. */
	protected abstract void fetch() throws Exception;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					fetch();
				} catch (Exception e) {
					// what is kept stays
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
