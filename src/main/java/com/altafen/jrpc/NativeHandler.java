package com.altafen.jrpc;

import java.util.Map;

/**
 * A native handler of the page bridge: true when it serves the method (answering now or later
 * through the callback).
 */
public interface NativeHandler {
	boolean handle(String method, Map<String, Object> params, JsCallback jsCallback);
}
