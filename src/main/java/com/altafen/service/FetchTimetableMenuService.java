package com.altafen.service;

import com.altafen.a.ServerTask;
import com.altafen.config.TrainConfigManager;
import com.altafen.core.ApplicationWrapper;

import java.util.HashMap;

/**
 * Fetches the timetable tab's menu and banner config (get_timetable_menu), keeps it, and posts
 * NOTIFY_MENU_REFRESH.
 */
public class FetchTimetableMenuService extends FetchService {

	public static final int NOTIFY_MENU_REFRESH = 3;

	@Override
	protected void fetch() throws Exception {
		TrainConfigManager.getInstance().save(this, ServerTask.call(this, "get_timetable_menu", new HashMap<String, String>()));
		ApplicationWrapper.post(NOTIFY_MENU_REFRESH, null);
	}
}
