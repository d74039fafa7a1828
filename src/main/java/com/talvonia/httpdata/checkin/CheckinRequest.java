package com.talvonia.httpdata.checkin;

import java.util.HashMap;

/**
 * The session values of one module, session and page, sent with each of its requests.
 */
public class CheckinRequest {

	private final String module;
	private final HashMap<String, Object> sessionQuery = new HashMap<String, Object>();

	public CheckinRequest(String module) {
		this.module = module;
	}

	public String getModule() {
		return module;
	}

	public HashMap<String, Object> getSessionQuery() {
		return sessionQuery;
	}
}
