package com.altafen.view;

import com.altafen.task.ModelListener;

import java.util.Map;

/**
 * One imported trip is done: count it when saved, go on with the next, and when none is left read
 * the trips again so that the tab shows them.
 */
public class ImportFinishedListener implements ModelListener<Map<String, Object>> {

	private final TimetableMainFragment host;

	public ImportFinishedListener(TimetableMainFragment host) {
		this.host = host;
	}

	@Override
	public void onFinished(Map<String, Object> result, Exception ex) {
		host.importedModels.removeFirst();
		if (result != null && ex == null) {
			host.importedCount++;
		}
		host.showImportProgress();
		if (host.importedModels.isEmpty()) {
			host.trainTimeService.sync(true);
		}
	}
}
