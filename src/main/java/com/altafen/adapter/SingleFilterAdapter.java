/*
 * Backs a list of FilterItems where at most one row, the one whose key equals selectedKey, is
 * drawn as selected, and only when single-choice mode is on. setItems and setSelectedKey refresh
 * the list; setSelectedStyle does not, so call it before the items are shown.
 */
package com.altafen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice list of FilterItems: each row shows its icon and title, the selected row its check
 * icon and selected background.
 */
public class SingleFilterAdapter extends BaseAdapter {

	private final Context context;
	private boolean singleChoice;
	private List<FilterItem> items = new ArrayList<FilterItem>();
	private int checkIconRes;
	private int selectedBgRes;
	private String selectedKey;

	public SingleFilterAdapter(Context context) {
		this.context = context;
	}

	public void setSingleChoice(boolean singleChoice) {
		this.singleChoice = singleChoice;
	}

	/**
	 * The list is kept as given, so later changes the caller makes to it show up on the next
	 * refresh.
	 */
	public void setItems(List<FilterItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedStyle(int checkIconRes, int selectedBgRes) {
		this.checkIconRes = checkIconRes;
		this.selectedBgRes = selectedBgRes;
	}

	public void setSelectedKey(String key) {
		selectedKey = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FilterItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain TextViews built in code, so any recycled TextView is reused and fully
		// restyled below.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		FilterItem item = items.get(position);
		// Items with a null key are never selected, and with singleChoice false no row is.
		boolean selected = singleChoice && item.key != null && item.key.equals(selectedKey);
		// 12 dp in pixels, e.g. 36 px at density 3.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(pad);
		row.setText(item.title);
		row.setEnabled(item.enabled);
		row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, selected ? checkIconRes : 0, 0);
		if (selected) {
			row.setBackgroundResource(selectedBgRes);
		} else {
			// Clearing the background matters for recycled rows that were drawn selected before.
			row.setBackground(null);
		}
		return row;
	}
}
