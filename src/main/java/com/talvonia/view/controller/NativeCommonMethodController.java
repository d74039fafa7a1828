/*
 * Handles the POST_NOTIFICATION bridge call: the "name" and "value" strings go to
 * NotificationUtils.sendNotification, and JS is told whether sending succeeded.
 */
package com.talvonia.view.controller;

import android.app.Activity;

import com.talvonia.utility.NotificationUtils;
import com.talvonia.utility.method.LoggerTool;
import com.altafen.jrpc.NativeHandler;
import com.altafen.jrpc.JsCallback;
import com.altafen.jrpc.JsonRpc;
import com.altafen.utility.TypeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * bridge , Native 方法
 * 
 */
public class NativeCommonMethodController implements NativeHandler {
	private Activity mContext;

	public NativeCommonMethodController(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * False for any other method name, or when postNotification throws; the exception is only
	 * logged.
	 */
	@Override
	public boolean handle(String method, Map<String, Object> params,
			JsCallback jsCallback) {
		try {
			if (JsonRpc.POST_NOTIFICATION.equals(method)) {
				return postNotification(params, jsCallback);
			}
		} catch (Exception e) {
			LoggerTool.d(e.getMessage());
		}
		return false;
	}
	
	public boolean postNotification(Map<String, Object> params, JsCallback jsCallback) {
		// Unlike the other controllers, an empty map returns false here after the -32101 error
		// reply.
		if (params == null || params.isEmpty()) {
			if (jsCallback != null) {
				jsCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
			return false;
		} else {
			String name = TypeUtils.StrFromObjMap(params, "name");
			String jsonData = TypeUtils.StrFromObjMap(params, "value");
			boolean success = NotificationUtils.sendNotification(name, jsonData);
			Map<String,Object> map = new HashMap<String, Object>();
			// "1" for a successful send, "0" otherwise.
			map.put("value", success?"1":"0");
			if (jsCallback != null) {
				jsCallback.reply(JsonRpc.result(map), null);
			}
		}
		return true;
	}
}
