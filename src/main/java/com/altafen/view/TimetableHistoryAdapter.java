/*
 * Shows the history as one flat list in which header entries (sections 0 to 2) and trip entries
 * (section -1) come in the order the source gives. The host builds each new row with its holder
 * tag, and this adapter fills it.
 */
package com.altafen.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.altafen.model.TrainTimeModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * TimetableHistoryActivity's rows: group headers (近七天 / 近30天 / 之前) and trips, each made by the
 * host's newListItem.
 */
public class TimetableHistoryAdapter extends BaseAdapter {

	private static final String[] HEADERS = { "近七天", "近30天", "之前" };
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final TimetableHistoryActivity host;
	private List<TrainTimeModel> source;

	public TimetableHistoryAdapter(TimetableHistoryActivity host, Context ctx) {
		this.host = host;
	}

	public void setSource(List<TrainTimeModel> source) {
		this.source = source;
	}

	@Override
	public int getCount() {
		return source == null ? 0 : source.size();
	}

	@Override
	public TrainTimeModel getItem(int position) {
		return source.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types keep a header row from being reused as a trip row. The list hands back only a
	 * convertView of the same type, so the holder casts below match.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getSection() == -1 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrainTimeModel model = getItem(position);
		View row = convertView != null ? convertView : host.newListItem(model);
		if (model.getSection() == -1) {
			HistoryItemHolder holder = (HistoryItemHolder) row.getTag();
			holder.trainNumber.setText(host.getDefaultString(model.getTrainNo(), "--"));
			holder.begin.setText(host.getDefaultString(model.getDepartTime(), "--"));
			holder.end.setText(host.getDefaultString(model.getArriveTime(), "--"));
			holder.date.setText(host.getDefaultString(model.getDepartDate(), ""));
			holder.week.setText(weekday(model.getDepartDate()));
			holder.beginStation.setText(host.getDefaultString(model.getDepartName(), "--") + " - " + host.getDefaultString(model.getArriveName(), "--"));
		} else {
			HistoryHeaderHolder holder = (HistoryHeaderHolder) row.getTag();
			// The section must be 0, 1 or 2 to index HEADERS.
			holder.text.setText(HEADERS[model.getSection()]);
			// The top space shows only when the host asks for the margin and the header is not the
			// first row.
			holder.topSpace.setVisibility(host.getAddMargin() && position > 0 ? View.VISIBLE : View.GONE);
		}
		return row;
	}

	/**
	 * Gives the weekday of a yyyy-MM-dd date. DAY_OF_WEEK runs from 1 for Sunday to 7 for
	 * Saturday, so Sunday gives index 0, the first entry of WEEK. A null or unparseable date gives
	 * an empty text.
	 */
	private static String weekday(String date) {
		try {
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			return WEEK[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}
}
