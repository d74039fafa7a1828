package com.altafen.view;

import com.altafen.control.consumerservice.ConsumerServiceManager;
import com.altafen.core.ConfigHolder;

/**
 * TimetableHistoryActivityV2's page events go to the consumer-service manager, as in the first
 * history screen.
 */
public class TimetablePageNotifyListener implements ConfigHolder {

	private final TimetableHistoryActivityV2 host;

	public TimetablePageNotifyListener(TimetableHistoryActivityV2 host) {
		this.host = host;
	}

	@Override
	public void handleNotifyEvent(int what, Object obj) {
		ConsumerServiceManager.getInstance(host.getSelfContext()).markStale();
	}
}
