/*
 * Opens native map screens for three bridge calls. searchMap opens a POI search picker whose
 * chosen place is sent back to JS, showMap displays one location, and showMapTracking opens a
 * tracking view. Only searchMap replies with a result; the other two reply only when their
 * parameters are empty, and otherwise start the activity without a reply. The search callback is
 * kept in a field between launching the picker and sendPositionInfo, so a second search that
 * starts before the first returns replaces it.
 */
package com.talvonia.view.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvonia.httpdata.POIAddress;
import com.talvonia.utility.method.LoggerTool;
import com.talvonia.view.dynamic.HBLocationChooseActivity;
import com.talvonia.view.dynamic.HbLocationChoseActivity;
import com.talvonia.view.dynamic.NativeMapPoiSearchActivity;
import com.altafen.core.ActivityWrapper;
import com.talvonia.view.base.IActivityAsyncCallback;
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
public class NativeMapViewController implements NativeHandler {
	/**
	 * Request code under which the picker is started through ActivityWrapper.
	 */
	private static final int REQUEST_CODE_SEARCH_MAP = 1;
	private Activity mContext;
	/**
	 * Holds the JsCallback of the latest searchMap call until sendPositionInfo replies. It is
	 * cleared only after a successful reply.
	 */
	private JsCallback searchMapCallback;

	public NativeMapViewController(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	public boolean handle(String method, Map<String, Object> params,
			JsCallback jsCallback) {
		try {
			if (JsonRpc.SEARCH_MAP.equals(method)) {
				return searchMap(method, params, jsCallback);
			} else if (JsonRpc.SHOW_MAP.equals(method)) {
				return showMap(method, params, jsCallback);
			} else if (JsonRpc.SHOW_MAP_TRACKING.equals(method)) {
				return showMapTracking(method, params, jsCallback);
			}
		} catch (Exception e) {
			LoggerTool.d(e.getMessage());
		}
		return false;
	}

	private boolean searchMap(String strMethod, Map<String, Object> params,
			JsCallback jsCallback) {
		LoggerTool.d(String.format("=======exectue method : %s", "searchMap"));
		// Stored before validation, so the empty-params error also goes through this field, and
		// every call overwrites the previous callback.
		this.searchMapCallback = jsCallback;
		if (params == null || params.isEmpty()) {
			if (this.searchMapCallback != null) {
				this.searchMapCallback.reply(
						null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			String canLocation = TypeUtils.StrFromObjMap(params, "userLoc");
			// A missing "userLoc" defaults to "true", which then goes through StringToBoolean like
			// any other value.
			if (TextUtils.isEmpty(canLocation)) {
				canLocation = "true";
			}
			String strZoom = TypeUtils.StrFromObjMap(params, "zoom");
			// A missing zoom becomes String.valueOf(1000F), which is "1000.0", and is parsed back
			// to the float 1000.0.
			if (TextUtils.isEmpty(strZoom)) {
				strZoom = String.valueOf(1000F);
			}
			float zoom = TypeUtils.StringToFloat(strZoom);
			String lat = TypeUtils.StrFromObjMap(params, "lat");
			String lng = TypeUtils.StrFromObjMap(params, "lng");
			String city = TypeUtils.StrFromObjMap(params, "city");
			String jsonParams = TypeUtils.StrFromObjMap(params, "param");
			String poiType = TypeUtils.StrFromObjMap(params, "poiFilterTypes");
			String strPoiFilterZoom = TypeUtils.StrFromObjMap(params,
					"poiFilterZoom");
			// A missing "poiFilterZoom" defaults to 500 and is passed to the picker as the POI
			// search range.
			if (TextUtils.isEmpty(strPoiFilterZoom)) {
				strPoiFilterZoom = String.valueOf(500F);
				LoggerTool.d("poiFilterZoom:" + strPoiFilterZoom);
			}
			float poiRange = TypeUtils.StringToFloat(strPoiFilterZoom);
			
			// source 为 server 时不做 POI 搜索，其余情况均做 POI 搜索
			String source = TypeUtils.StrFromObjMap(params, "source");
			boolean isPoiSearch = false;
			// The match is exact and case-sensitive: "Server" or "SERVER" still turns POI search
			// on.
			if (TextUtils.isEmpty(source) || !TextUtils.equals(source, "server")) {
				isPoiSearch = true;
			}
			
			Intent intent = new Intent(mContext, NativeMapPoiSearchActivity.class);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_ISCAN_LOCATION", TypeUtils.StringToBoolean(canLocation));
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_ZOOM", zoom);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_LAT", TypeUtils.StringToDouble(lat));
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_LNG", TypeUtils.StringToDouble(lng));
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_CITY", city);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_PARAMS", jsonParams);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_MAP_METHOD", strMethod);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_POI_SEARCH_TYPE", poiType);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_POI_SEARCH_RANGE", poiRange);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_IS_POI_SEARCH", isPoiSearch);
			// Started for a result: the picked place, or back, reaches JS through sendPositionInfo.
			startActivityForCallback(intent, REQUEST_CODE_SEARCH_MAP, new IActivityAsyncCallback() {
				@Override
				public void callback(boolean result, Intent responseIntent) {
					sendPositionInfo(responseIntent, result);
				}
			});
		}
		return true;
	}

	private boolean showMap(String strMethod, Map<String, Object> params,
			JsCallback jsCallback) {
		LoggerTool.d(String.format("=======exectue method : %s", "showMap"));
		if (params == null || params.isEmpty()) {
			if (jsCallback != null) {
				jsCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			// Unlike searchMap, no callback is kept; JS gets nothing back once the screen opens.
			String name = TypeUtils.StrFromObjMap(params, "name");
			String address = TypeUtils.StrFromObjMap(params, "address");
			String userLoc = TypeUtils.StrFromObjMap(params, "userLoc");
			if (TextUtils.isEmpty(userLoc)) {
				userLoc = "true";
			}
			String lat = TypeUtils.StrFromObjMap(params, "lat");
			String lng = TypeUtils.StrFromObjMap(params, "lng");
			String icon = TypeUtils.StrFromObjMap(params, "icon");
			Intent intent = new Intent(mContext, HBLocationChooseActivity.class);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_NAME", name);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_ADDRESS",
					address);
			intent.putExtra(
					"com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_LAT", TypeUtils.StringToDouble(lat));
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_LNG", TypeUtils.StringToDouble(lng));
			intent.putExtra(
					"com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_POSITION_ICON", icon);
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_ISCAN_LOCATION", TypeUtils.StringToBoolean(userLoc));
			intent.putExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_MAP_METHOD", strMethod);
			// 启动地图
			mContext.startActivity(intent);
		}
		return true;
	}
	
	private boolean showMapTracking(String strMethod, Map<String, Object> params,
			JsCallback jsCallback) {
		LoggerTool.d(String.format("=======exectue method : %s", "showMapTracking"));
		if (params == null || params.isEmpty()) {
			if (jsCallback != null) {
				jsCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			String scene = TypeUtils.StrFromObjMap(params, "scene");
			String trackId = TypeUtils.StrFromObjMap(params, "trackid");
			String icon = TypeUtils.StrFromObjMap(params, "icon");
			// The tracking screen reads its extras under the HbLocationChoseActivity key names,
			// not the names that showMap uses.
			Intent intent = new Intent(mContext, HbLocationChoseActivity.class);
			intent.putExtra("com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_SCENE", scene);
			intent.putExtra("com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_TRACKID", trackId);
			intent.putExtra(
					"com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_POSITION_ICON", icon);
			intent.putExtra("com.altafen.view.HbLocationChoseActivity.INTENT_EXTRA_MAP_METHOD", strMethod);
			// 启动地图
			mContext.startActivity(intent);
		}
		return true;
	}

	/**
	 * The callback passed here is what later reaches sendPositionInfo with the result flag and the
	 * response intent.
	 */
	private void startActivityForCallback(Intent intent, int requestCode,
			IActivityAsyncCallback callback) {
		ActivityWrapper.startActivityForResult(mContext,
				callback,
				intent, requestCode);
	}

	/**
	 * 将选中的位置信息回传给 searchMap 的回调
	 * 
	 * @param intent
	 * @param success
	 */
	public void sendPositionInfo(Intent intent, boolean success) {
		// A failed result, a null intent or a missing search result all get the -32101 error. The
		// callback is not cleared on this path.
		if (!success
				|| intent == null
				|| !intent.hasExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_SEARCH_RESULT")) {
			if (this.searchMapCallback != null) {
				this.searchMapCallback.reply(null,
						JsonRpc.error(-32101,
								"参数为空"));
			}
		} else {
			// Any exception while reading the result is caught and ignored. The callback then
			// stays set and JS receives no reply.
			try {
				if (this.searchMapCallback != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					POIAddress result = intent
							.getParcelableExtra("com.altafen.view.AbstractLocationChooseActivity.INTENT_EXTRA_SEARCH_RESULT");
					map.put("name", result.getName());
					map.put("address", result.getAddress());
					map.put("lat", result.getLat());
					// The JS key is "lng" but the value comes from getLon.
					map.put("lng", result.getLon());
					map.put("phone", result.getPhone());
					this.searchMapCallback.reply(JsonRpc.result(map),
							null);
					// Cleared so that only one successful result is sent per search.
					this.searchMapCallback = null;
				}
			} catch (Exception e) {
			}
		}
	}
}
