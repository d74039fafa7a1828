/*
 * Builds the timetable tab's rows from a list that mixes kinds of trips. Every row is a plain trip
 * row from tripRow, and only trains flagged by isHightLight get the highlight background.
 * TrainTimeListAdapter also uses tripRow for trips that are not trains.
 */
package com.altafen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.model.BaseTimeTableModel;
import com.altafen.model.TimetableServicesModel;
import com.altafen.model.TrainTimeModel;

import java.util.List;

/**
 * The timetable tab's active trips of every kind, a highlighted train on a marked background.
 */
public class TimetableAdapter extends BaseAdapter {

	private final Context context;
	private List<BaseTimeTableModel> source;
	private TimetableServicesModel services;

	public TimetableAdapter(TimetableMainFragment host, Context context) {
		this.context = context;
	}

	/**
	 * Does not redraw the list; notifyDataSetChanged must be called afterwards.
	 */
	public void setSource(List<BaseTimeTableModel> source) {
		this.source = source;
	}

	public void setServices(TimetableServicesModel services) {
		this.services = services;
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
		View row = tripRow(context, model, convertView, parent);
		boolean highlight = model instanceof TrainTimeModel && ((TrainTimeModel) model).isHightLight();
		// The background is set on every row, transparent when the row is not highlighted, because
		// a recycled row may still carry another trip's highlight.
		row.setBackgroundColor(highlight ? 0xFFFFE0B2 : 0x00000000);
		return row;
	}

	/**
	 * A plain trip row: number, stations, date and times.
	 */
	static View tripRow(Context context, BaseTimeTableModel model, View convertView, ViewGroup parent) {
		// A given convertView is filled again instead of a new row being inflated.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.timetable_other_item, parent, false);
		((TextView) row.findViewById(R.id.other_no)).setText(model.getNo());
		((TextView) row.findViewById(R.id.other_route)).setText(model.getDepartName() + " - " + model.getArriveName());
		((TextView) row.findViewById(R.id.other_time)).setText(model.getDepartDate() + "  " + model.getDepartTime() + " - " + model.getArriveTime());
		return row;
	}
}
