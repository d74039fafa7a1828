package com.altafen.service;

import com.altafen.core.ApplicationWrapper;

/**
 * Fetches the user's trips other than trains from the server, keeps them, and posts
 * TrainTimeDataManager.NOTIFY_TIMELIST_REFRESH.
 */
public class FetchTimeListService extends FetchService {

	@Override
	protected void fetch() throws Exception {
		OtherTimeTableDataManager.getInstance().fetch(this);
		ApplicationWrapper.post(TrainTimeDataManager.NOTIFY_TIMELIST_REFRESH, null);
	}
}
