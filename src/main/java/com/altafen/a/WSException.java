package com.altafen.a;

/**
 * Web-service error: a failed call or a business error whose message the server gave.
 */
public class WSException extends Exception {

	public WSException(String message) {
		super(message);
	}
}
