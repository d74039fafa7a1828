package com.altafen.jrpc;

/**
 * The page's callback of one bridge call: a result, or an error.
 */
public interface JsCallback {
	void reply(Object result, Object error);
}
