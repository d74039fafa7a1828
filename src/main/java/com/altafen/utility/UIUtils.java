package com.altafen.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.altafen.a.ServerCallListener;
import com.altafen.a.ServerTask;
import com.altafen.g.MapParser;

import java.util.List;
import java.util.Map;

public class UIUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A step button starts disabled until its input is complete.
	 */
	public static void disableUntilFilled(View button) {
		button.setEnabled(false);
	}

	/**
	 * Hides the soft keyboard of the view's window.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Whether the system can draw the status bar translucent over the screen.
	 */
	public static boolean supportsTranslucentStatus(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isNetworkUnavailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/**
	 * Asks the server for the stations of a city (those whose name holds keyword, when given) and
	 * keeps their codes by name for StationNameUtils.
	 */
	public static void queryStationsByCity(final Context context, String cityCode, String progressText, String keyword) {
		ServerTask task = ServerTask.create(context, "query_stations", new MapParser(context));
		task.setProgressText(progressText);
		task.put("citycode", cityCode);
		if (keyword != null) {
			task.put("keyword", keyword);
		}
		task.setOnFinishedListener(new ServerCallListener<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onBusinessSucc(Object attach, Map<String, Object> result) {
				SharedPreferences.Editor stations = context.getSharedPreferences("stations", Context.MODE_PRIVATE).edit();
				for (Map<String, Object> station : (List<Map<String, Object>>) result.get("stations")) {
					stations.putString(String.valueOf(station.get("name")), String.valueOf(station.get("code")));
				}
				stations.apply();
			}
		});
		task.start();
	}
}
