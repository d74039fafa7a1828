package com.altafen.jrpc;

/**
 * The page's callback of one bridge call: a result, or an error.
 */
public interface v {
	void a(Object result, Object error);
}
