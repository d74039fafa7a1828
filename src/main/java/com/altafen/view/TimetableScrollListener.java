package com.altafen.view;

import android.widget.AbsListView;

/**
 * TimetableMainFragment's list scroll listener; the tab gives it nothing to do.
 */
public class TimetableScrollListener implements AbsListView.OnScrollListener {

	public TimetableScrollListener(TimetableMainFragment host) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
