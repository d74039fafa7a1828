package com.altafen.model;

/**
 * One row of a choice list: its key, icon and title.
 */
public class FilterItem {

	public final int type;
	public final String key;
	public final int iconRes;
	public final String title;
	public final boolean enabled;

	public FilterItem(int type, String key, int iconRes, String title, boolean enabled) {
		this.type = type;
		this.key = key;
		this.iconRes = iconRes;
		this.title = title;
		this.enabled = enabled;
	}
}
