package com.altafen.a;

/**
 * Web-service error: a failed call or a business error whose message the server gave.
 */
public class bf extends Exception {

	public bf(String message) {
		super(message);
	}

	public String b() {
		return getMessage();
	}
}
