package com.talvonia.httpdata.checkin;

import org.json.JSONObject;

/**
 * A check-in config of one airline module and item: its version, whether it is enabled, the site
 * it names, and its actions ({path, opensession?, needsession?} by name).
 */
public interface ICommonConfig {
	int getVersion();

	boolean isEnabled();

	String getSite();

	JSONObject getAction(String name);
}
