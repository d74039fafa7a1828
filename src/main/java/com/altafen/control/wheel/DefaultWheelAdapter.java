/*
 * Holds a fixed array of wheel item strings and serves them by index to WheelView.
 */
package com.altafen.control.wheel;

/**
 * The items of a wheel.
 */
public class DefaultWheelAdapter {

	private final String[] items;

	public DefaultWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index];
	}
}
