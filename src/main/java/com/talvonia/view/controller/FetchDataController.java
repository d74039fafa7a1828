/*
 * Routes three JSON-RPC calls from the web page to native code: checking whether a module's config
 * file has an update, running a native data fetch, and clearing a module's stored query sessions.
 * Each handler validates the parameter map, then either replies to the JsCallback at once or gives
 * FlightFetchDataManager a listener whose methods reply later. nativeWebRequest can run the update
 * check first and fetch only when it succeeds, or select the config directly. Failures reply with
 * a map holding one of the error codes below and the message from getErrorMessage.
 */
package com.talvonia.view.controller;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.talvonia.common.task.checkin.FetchDataAsyncTask;
import com.talvonia.httpdata.checkin.CheckinRequest;
import com.talvonia.httpdata.checkin.ICommonConfig;
import com.talvonia.utility.JsonUtils;
import com.talvonia.utility.checkin.FlightFetchDataManager;
import com.talvonia.utility.checkin.FlightFetchDataManager.OnUpdateConfigCompleteListener;
import com.talvonia.utility.checkin.NativeOnFinishWithStatusListener;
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
public class FetchDataController implements NativeHandler {
	private Activity mContext;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the controller, so
	 * construction must happen on a Looper thread such as the UI thread. It is handed to every
	 * config update task.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * 配置文件不存在
	 */
	public static final int ERROR_CODE_CONFIG_NOT_EXISTS = -4001;
	/**
	 * Reported for a failed update, for a disabled config file, and when setCurrentAirlineConfig
	 * returns false, so JS cannot tell these cases apart.
	 */
	public static final int ERROR_CODE_CONFIG_ERROR = -4002;
	/**
	 * Used only by nativeWebRequest when module, item or action is empty.
	 */
	public static final int ERROR_CODE_PARAMS_ERROR = -4003;

	public FetchDataController(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Every handler below returns true, so false means the method name is unknown or a handler
	 * threw. The exception is only logged, and JS gets no reply unless one was sent before the
	 * throw.
	 */
	@Override
	public boolean handle(String method, Map<String, Object> params,
			JsCallback jsCallback) {
		try {
			if (JsonRpc.CHECK_NATIVE_UPDATE.equals(method)) {
				return checkNativeUpdate(params, jsCallback);
			} else if (JsonRpc.NATIVE_WEB_REQUEST.equals(method)) {
				return nativeWebRequest(params, jsCallback);
			} else if (JsonRpc.CLEAR_NATIVE_WEB_SESSION.equals(method)) {
				return clearNativeWebSession(params, jsCallback);
			}
		} catch (Exception e) {
			LoggerTool.d(e.getMessage());
		}
		return false;
	}

	private boolean checkNativeUpdate(Map<String, Object> params, final JsCallback jsCallback) {
		LoggerTool
				.d(String.format("=======exectue method : %s",
						"checkNativeUpdate"));
		// A null or empty map gets JSON-RPC error -32101, but the method still returns true
		// because the call was handled.
		if (params == null || params.isEmpty()) {
			if (jsCallback != null) {
				jsCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			String module = TypeUtils.StrFromObjMap(params, "module");
			String item = TypeUtils.StrFromObjMap(params, "item");
			// One map is shared by the listener's four methods; whichever one runs fills it and
			// replies once.
			final HashMap<String, Object> map = new HashMap<String, Object>();
			// This call returns before the check finishes, so the reply is sent from the listener,
			// not from this method.
			FlightFetchDataManager.getInstance()
					.startCheckConfigUpdateTask(mContext, uiHandler,
							new OnUpdateConfigCompleteListener() {

								@Override
								public void onUpdateSuccess(
										ICommonConfig config, boolean isUpdated) {
									LoggerTool.d("onUpdateSuccess");
									if (jsCallback != null) {
										// The value is "1" when the config was updated and "0"
										// when it was already current. The result holds only the
										// "value" key.
										map.put("value", isUpdated ? "1" : "0");
										jsCallback.reply(JsonRpc.result(map), null);
									}
								}

								@Override
								public void onConfigFileNotExists() {
									LoggerTool.d("onConfigFileNotExists");
									if (jsCallback != null) {
										map.put("code",
												ERROR_CODE_CONFIG_NOT_EXISTS);
										map.put(
												"message",
												getErrorMessage(ERROR_CODE_CONFIG_NOT_EXISTS));
										jsCallback.reply(null, JsonRpc.error(map));
									}
								}

								@Override
								public void OnUpdateFailed(ICommonConfig config,
										boolean toContinue) {
									LoggerTool.d("OnUpdateFailed");
									if (jsCallback != null) {
										map.put("code", ERROR_CODE_CONFIG_ERROR);
										map.put(
												"message",
												getErrorMessage(ERROR_CODE_CONFIG_ERROR));
										jsCallback.reply(null, JsonRpc.error(map));
									}
								}

								@Override
								public void OnConfigFileDisable(
										ICommonConfig config) {
									// A disabled config file is reported with the same code and
									// message as a failed update.
									LoggerTool.d("OnConfigFileDisable");
									if (jsCallback != null) {
										map.put("code", ERROR_CODE_CONFIG_ERROR);
										map.put(
												"message",
												getErrorMessage(ERROR_CODE_CONFIG_ERROR));
										jsCallback.reply(null, JsonRpc.error(map));
									}
								}
							}, module, item, false);
		}
		return true;
	}

	private boolean clearNativeWebSession(Map<String, Object> params, JsCallback jsCallback) {
		LoggerTool.d(String.format("=======exectue method : %s",
				"clearNativeWebSession"));
		if (params == null || params.isEmpty()) {
			if (jsCallback != null) {
				jsCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			String module = TypeUtils.StrFromObjMap(params, "module");
			String session = TypeUtils.StrFromObjMap(params, "session");
			// Sessions are cleared by module alone. The reply is an empty result object.
			FlightFetchDataManager.getInstance().clearQuerySessions(module);
			if (jsCallback != null) {
				jsCallback.reply(JsonRpc.result(new HashMap<String, Object>()), null);
			}
		}
		return true;
	}

	private boolean nativeWebRequest(Map<String, Object> params, final JsCallback jsCallback) {
		LoggerTool.d(String.format("=======exectue method : %s",
				"nativeWebRequest"));
		if (params == null || params.isEmpty()) {
			if (jsCallback != null) {
				jsCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			final Map<String, Object> map = new HashMap<String, Object>();
			final String module = TypeUtils.StrFromObjMap(params, "module");
			String item = TypeUtils.StrFromObjMap(params, "item");
			final String action = TypeUtils.StrFromObjMap(params, "action");
			LoggerTool.d("action:" + action);
			String jsonParams = TypeUtils.StrFromObjMap(params, "params");
			String strCheckUpdate = TypeUtils
					.StrFromObjMap(params, "checkUpdate");
			final String session = TypeUtils.StrFromObjMap(params, "session");

			// The "params" value is a JSON string. It is parsed into a map that becomes the fetch
			// task's query.
			final HashMap<String, Object> paramsObject = JsonUtils
					.convertJsonToGenericObject(jsonParams);
			// Validation runs after parsing. If module, item or action is empty, the reply is
			// -4003 and no config is loaded and no fetch starts.
			if (TextUtils.isEmpty(module) || TextUtils.isEmpty(item)
					|| TextUtils.isEmpty(action)) {
				if (jsCallback != null) {
					map.put("code", ERROR_CODE_PARAMS_ERROR);
					map.put("message", getErrorMessage(ERROR_CODE_PARAMS_ERROR));
					jsCallback.reply(null, JsonRpc.error(map));
				}
				return true;
			}
			// 判断是否需要首先检查更新
			boolean isCheckUpdate = false;
			// Only a case-insensitive "true" turns the check on. For example, "TRUE" runs the
			// update check, while "1" or an absent key takes the direct path.
			if (!TextUtils.isEmpty(strCheckUpdate)
					&& strCheckUpdate.equalsIgnoreCase("true")) {
				isCheckUpdate = true;
			}
			if (isCheckUpdate) {
				// The fetch starts from onUpdateSuccess whether or not isUpdated is set. The three
				// failure methods only report -4001 or -4002.
				FlightFetchDataManager.getInstance()
						.startCheckConfigUpdateTask(mContext, uiHandler,
								new OnUpdateConfigCompleteListener() {

									@Override
									public void onUpdateSuccess(
											ICommonConfig config,
											boolean isUpdated) {
										LoggerTool.d("onUpdateSuccess");
										executeFetchData(module, session, action, paramsObject, jsCallback);
									}

									@Override
									public void onConfigFileNotExists() {
										LoggerTool.d("onConfigFileNotExists");
										if (jsCallback != null) {
											map.put("code",
													ERROR_CODE_CONFIG_NOT_EXISTS);
											map.put(
													"message",
													getErrorMessage(ERROR_CODE_CONFIG_NOT_EXISTS));
											jsCallback.reply(null, JsonRpc.error(map));
										}
									}

									@Override
									public void OnUpdateFailed(
											ICommonConfig config,
											boolean toContinue) {
										LoggerTool.d("OnUpdateFailed");
										if (jsCallback != null) {
											map.put("code",
													ERROR_CODE_CONFIG_ERROR);
											map.put(
													"message",
													getErrorMessage(ERROR_CODE_CONFIG_ERROR));
											jsCallback.reply(null, JsonRpc.error(map));
										}
									}

									@Override
									public void OnConfigFileDisable(
											ICommonConfig config) {
										LoggerTool.d("OnConfigFileDisable");
										if (jsCallback != null) {
											map.put("code",
													ERROR_CODE_CONFIG_ERROR);
											map.put(
													"message",
													getErrorMessage(ERROR_CODE_CONFIG_ERROR));
											jsCallback.reply(null, JsonRpc.error(map));
										}
									}
								}, module, item, false);
			} else {
				// Without the update check, the module/item config is selected directly. A false
				// return means it could not be used, and the reply is -4002.
				if (FlightFetchDataManager.getInstance()
						.setCurrentAirlineConfig(module, item)) {
					executeFetchData(module, session, action, paramsObject, jsCallback);
				} else {
					if (jsCallback != null) {
						map.put("code", ERROR_CODE_CONFIG_ERROR);
						map.put("message", getErrorMessage(ERROR_CODE_CONFIG_ERROR));
						jsCallback.reply(null, JsonRpc.error(map));
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Registers a CheckinRequest keyed by module, session and the activity's hash code. It then
	 * runs a task for the action with the parsed query, and NativeOnFinishWithStatusListener
	 * replies to JS with the outcome for that request.
	 */
	final void executeFetchData(String strModule, String strSession, String strAction, HashMap<String, Object> params,JsCallback jsCallback)
	{
		final CheckinRequest request = FlightFetchDataManager.getInstance().addCheckinRequest(
				strModule, strSession, mContext.hashCode());
		// Runs before the task is built, so error entries from an earlier fetch on the same
		// session query are not seen by this one.
		deleteResultError(request.getSessionQuery());
		FetchDataAsyncTask fetchDataTask = FetchDataAsyncTask
				.createInstance(mContext, strAction, false, request);
		fetchDataTask.addTaskQuery(params);
		fetchDataTask
				.setOnFinishedListener(new NativeOnFinishWithStatusListener(jsCallback, request));
		fetchDataTask.safeExecute();
	}
	
	private void deleteResultError(HashMap<String, Object> sessionQuery) {
		// A request without a session query is left as it is.
		if(sessionQuery!=null) {
			sessionQuery.remove("resultError");
			sessionQuery.remove("sessionError");
		}
	}

	/**
	 * Maps the three controller codes to Chinese messages. Any other code, for example -32101,
	 * gets the generic unknown-error text.
	 */
	final String getErrorMessage(int errorCode) {
		String message;
		switch (errorCode) {
		case ERROR_CODE_CONFIG_ERROR:
			message = "读取配置文件错误";
			break;
		case ERROR_CODE_CONFIG_NOT_EXISTS:
			message = "配置文件不存在";
			break;
		case ERROR_CODE_PARAMS_ERROR:
			message = "参数错误";
			break;
		default:
			message = "未知错误";
			break;
		}
		return message;
	}
}
