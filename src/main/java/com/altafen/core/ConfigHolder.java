package com.altafen.core;

/**
 * Listener of the events posted to the pages while they live.
 */
public interface ConfigHolder {
	void handleNotifyEvent(int what, Object obj);
}
