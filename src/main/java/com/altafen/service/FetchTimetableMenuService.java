package com.altafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altafen.a.bp;
import com.altafen.config.TrainConfigManager;
import com.altafen.core.ApplicationWrapper;

import java.util.HashMap;

/**
 * Fetches the timetable tab's menu and banner config (get_timetable_menu), keeps it, and posts
 * NOTIFY_MENU_REFRESH.
 */
public class FetchTimetableMenuService extends Service {

	public static final int NOTIFY_MENU_REFRESH = 3;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TrainConfigManager.getInstance().save(FetchTimetableMenuService.this,
							bp.call(FetchTimetableMenuService.this, "get_timetable_menu", new HashMap<String, String>()));
					ApplicationWrapper.post(NOTIFY_MENU_REFRESH, null);
				} catch (Exception e) {
					// the kept config stays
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
