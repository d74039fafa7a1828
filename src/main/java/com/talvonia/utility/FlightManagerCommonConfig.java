/*
 * Holds app-wide settings parsed by Gson from JSON: a checkin count, statistics event settings and
 * a list of airlines that support child checkin. getInstance lazily loads the single instance,
 * preferring a copy saved in shared preferences and falling back to a bundled asset. update
 * downloads a newer JSON from a stored base URL, saves it and reloads, replacing the instance.
 * Callers that kept the old reference keep the old values.
 */
package com.talvonia.utility;

import android.text.TextUtils;

import com.talvonia.utility.method.LoggerTool;
import com.talvonia.utility.method.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.altafen.core.ApplicationWrapper;
import com.altafen.utility.TypeUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class FlightManagerCommonConfig {
	private static final String configSuffix = "config.json";
	@SerializedName("MaxCheckinCount")
	private int mMaxCheckinCount = 0;
	@SerializedName("StatisticsEvent")
	private StatisticsEventConfig mStatisticsEventConfig;
	@SerializedName("SupportChildCheckin")
	private String mSupportChildCheckin;
	private static FlightManagerCommonConfig mInstance;

	/**
	 * Shares the class lock with init, so concurrent first calls load once; the result is null if
	 * both the saved copy and the asset fail to load.
	 */
	public synchronized static FlightManagerCommonConfig getInstance() {
		if (mInstance == null) {
			init();
		}
		return mInstance;
	}

	public synchronized static void init() {
		try {
			mInstance = SharedPreferencesHelper.getCommonConfigInfo(ApplicationWrapper.e());

			if (mInstance == null) {
				initFromLocal();
			}
			// Statistics event settings need their own init after each load, whichever source
			// supplied them.
			if (mInstance != null && mInstance.getStatisticsEvent() != null) {
				mInstance.getStatisticsEvent().init();
			}
		} catch (Exception e) {
			// An unreadable saved copy counts as none, so the bundled asset is read instead.
			if (mInstance == null) {
				initFromLocal();
			}
		}
	}

	private static void initFromLocal() {
		try {
			// Reads the bundled asset with the same file name used for the download URL; any read
			// or parse error leaves mInstance null.
			String jsonData = TypeUtils.convertInputStreamToString(ApplicationWrapper.e()
					.getResources().getAssets()
					.open(configSuffix));
			mInstance = new Gson().fromJson(jsonData,
					FlightManagerCommonConfig.class);
		} catch (Exception e) {
		}
	}

	/**
	 * Does blocking network I/O, so Android requires it off the main thread. The stream is
	 * decompressed only when the server declares gzip encoding, then saved as text and reloaded
	 * through init. Any failure before the save leaves the current instance in place.
	 */
	public static void update() {
		try {
			URL url = new URL(generateUrl());
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Accept-Encoding", "gzip");
			LoggerTool.d("file contentLength : " + conn.getContentLength());
			InputStream is = conn.getInputStream();
			if (is != null) {
				String encoding = conn.getContentEncoding();
				if (encoding != null && encoding.contains("gzip"))
					is = new GZIPInputStream(is);
				is = new BufferedInputStream(is);
				try {
					SharedPreferencesHelper.saveCommonConfigInfo(ApplicationWrapper.e(), TypeUtils.convertInputStreamToString(is));
					init();
				} catch (Exception e) {
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The stored base URL needs a trailing separator, since config.json is appended to it
	 * directly.
	 */
	private static String generateUrl() {
		StringBuilder urlString = new StringBuilder();
		urlString.append(SharedPreferencesHelper.getCommonConfigUrl()).append(
				configSuffix);
		return urlString.toString();
	}

	public int getMaxCheckinCount() {
		return mMaxCheckinCount;
	}

	public StatisticsEventConfig getStatisticsEvent() {
		return mStatisticsEventConfig;
	}

	/**
	 * Without a statistics section every event counts as unavailable.
	 */
	public boolean isEventAvailable(String eventName) {
		if (mStatisticsEventConfig == null)
			return false;
		return mStatisticsEventConfig.isEventAvailable(eventName);
	}
	public boolean isSupportChildCheckin(String airCompany) {
		// Substring match against the uppercased code: a config value "CA,MU" with "mu" gives
		// true, and an empty config or code gives false.
		return !TextUtils.isEmpty(mSupportChildCheckin) && !TextUtils.isEmpty(airCompany) && mSupportChildCheckin.contains(airCompany.toUpperCase());
	}
}
