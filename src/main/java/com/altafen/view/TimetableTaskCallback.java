/*
 * Passes the timetable tab's notify events to the fragment. Event 5010 hands its object, which
 * must be a map, to importOrders, and a trip-list refresh redraws the list. A menu refresh redraws
 * both banners, and any other event is ignored.
 */
package com.altafen.view;

import com.altafen.core.ConfigHolder;
import com.altafen.service.FetchTimetableMenuService;
import com.altafen.service.TrainTimeDataManager;

import java.util.Map;

/**
 * TimetableMainFragment's events: the orders of an import (5010), changed trip lists, and a new
 * menu config.
 */
public class TimetableTaskCallback implements ConfigHolder {

	private final TimetableMainFragment host;

	public TimetableTaskCallback(TimetableMainFragment host) {
		this.host = host;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleNotifyEvent(int what, Object obj) {
		switch (what) {
		case 5010:
			host.importOrders((Map<String, Object>) obj);
			break;
		case TrainTimeDataManager.NOTIFY_TIMELIST_REFRESH:
			host.refreshAdapter();
			break;
		case FetchTimetableMenuService.NOTIFY_MENU_REFRESH:
			host.refreshHeaderBanner();
			host.refreshFooterBanner();
			break;
		default:
			break;
		}
	}
}
