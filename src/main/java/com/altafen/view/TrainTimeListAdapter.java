/*
 * Serves as both the history screen's adapter and its list's scroll listener. A TimeTableIndexer
 * set through setIndexer maps positions to sections for both the inline headers and the pinned
 * header; without one, neither is drawn.
 */
package com.altafen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.altafen.control.PinnedHeaderListView;
import com.altafen.control.TimeTableIndexer;
import com.altafen.model.BaseTimeTableModel;
import com.altafen.model.TrainTimeModel;

import java.util.List;

/**
 * TimetableHistoryActivityV2's rows: trains from the host's newListItem, other trips in a plain
 * row, the first row of each section led by its header; scrolling pins the header of the section
 * at the top.
 */
public class TrainTimeListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private final TimetableHistoryActivityV2 host;
	private final Context context;
	private List<BaseTimeTableModel> source;
	private TimeTableIndexer indexer;

	public TrainTimeListAdapter(TimetableHistoryActivityV2 host, Context context) {
		this.host = host;
		this.context = context;
	}

	/**
	 * Replaces the list and redraws at once.
	 */
	public void setSource(List<BaseTimeTableModel> source) {
		this.source = source;
		notifyDataSetChanged();
	}

	public void setIndexer(TimeTableIndexer indexer) {
		this.indexer = indexer;
	}

	@Override
	public int getCount() {
		return source == null ? 0 : source.size();
	}

	@Override
	public BaseTimeTableModel getItem(int position) {
		return source.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseTimeTableModel model = getItem(position);
		// A new row is built on every call, and convertView is not used.
		View row;
		if (model instanceof TrainTimeModel) {
			row = host.newListItem((TrainTimeModel) model);
		} else {
			row = TimetableAdapter.tripRow(context, model, null, parent);
		}
		// Only an entry with a non-null getTopShow starts a section; its header is stacked above
		// the row in a vertical LinearLayout.
		if (model.getTopShow() == null || indexer == null) {
			return row;
		}
		LinearLayout withHeader = new LinearLayout(context);
		withHeader.setOrientation(LinearLayout.VERTICAL);
		View header = LayoutInflater.from(context).inflate(R.layout.timetable_header, withHeader, false);
		indexer.bindHeader(header, indexer.getSectionForPosition(position));
		withHeader.addView(header);
		withHeader.addView(row);
		return withHeader;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Each scroll points the pinned header at the section of the first visible row. An empty
		// list, a missing indexer, or a list that is not a PinnedHeaderListView is skipped.
		if (indexer != null && totalItemCount > 0 && view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configurePinnedHeader(indexer, indexer.getSectionForPosition(firstVisibleItem));
		}
	}
}
