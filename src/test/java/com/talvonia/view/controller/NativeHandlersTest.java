/*
 * Tests NativeCommonMethodController and NativeMapViewController by handing them JSON-RPC calls on
 * an ActivityWrapper page and following what they start. A notification call is checked through a
 * broadcast receiver. Map searches open NativeMapPoiSearchActivity for a result. The test builds
 * that screen from the recorded Intent, acts on it, and feeds its result back to the page with
 * receiveResult. The controller turns that result into the Answer's result or error. SHOW_MAP and
 * SHOW_MAP_TRACKING are followed into the two location activities they start, and their map views'
 * content descriptions are checked.
 */
package com.talvonia.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.TestSupport;
import com.altafen.core.ActivityWrapper;
import com.altafen.jrpc.JsonRpc;
import com.altafen.stub.MapSdk;
import com.altafen.stub.StubServer;
import com.talvonia.utility.NotificationUtils;
import com.talvonia.view.R;
import com.talvonia.view.dynamic.HBLocationChooseActivity;
import com.talvonia.view.dynamic.HbLocationChoseActivity;
import com.talvonia.view.dynamic.NativeMapPoiSearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeHandlersTest {

	/**
	 * Every location extra key is this prefix followed by the constant's name.
	 */
	private static final String EXTRA = "com.altafen.view.AbstractLocationChooseActivity.";

	private StubServer stub;
	private ActivityWrapper page;

	@Before
	public void setUp() throws Exception {
		stub = TestSupport.startStub();
		// The page is the activity the controllers start screens from, and its shadow records each
		// Intent they start.
		page = Robolectric.buildActivity(ActivityWrapper.class).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * Pairs the arguments as keys and values, as FetchDataControllerTest.call does; called with no
	 * arguments, it gives an empty map.
	 */
	private static Map<String, Object> params(Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	@Test
	public void aNotificationIsBroadcastWithItsJson() {
		final List<Intent> received = new ArrayList<Intent>();
		// RECEIVER_NOT_EXPORTED is required for receivers registered at runtime on API 33 and
		// later.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("orderChanged"), Context.RECEIVER_NOT_EXPORTED);
		NativeCommonMethodController controller = new NativeCommonMethodController(page);
		FetchDataControllerTest.Answer answer = new FetchDataControllerTest.Answer();
		assertTrue(controller.handle(JsonRpc.POST_NOTIFICATION, params("name", "orderChanged", "value", "{\"orderid\":\"E1\"}"), answer));
		// Idling the main looper delivers the broadcast before the receiver's list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("{\"value\":\"1\"}", String.valueOf(answer.result));
		assertEquals("{\"orderid\":\"E1\"}", received.get(0).getStringExtra(NotificationUtils.EXTRA_DATA));

		// Without a name no broadcast is sent, and the reused answer's result is overwritten with
		// value "0".
		controller.handle(JsonRpc.POST_NOTIFICATION, params("value", "{}"), answer);
		assertEquals("{\"value\":\"0\"}", String.valueOf(answer.result));
		// With no parameters at all, handle returns false and reports the empty-parameter error.
		assertFalse(controller.handle(JsonRpc.POST_NOTIFICATION, params(), answer));
		assertEquals("{\"code\":-32101,\"message\":\"参数为空\"}", String.valueOf(answer.error));
	}

	@Test
	public void searchMapListsOnlyNearPoisOfTheTypeAndThePickReachesTheCallerOnce() throws Exception {
		// Of the three POIs, only this one should be listed: the restaurant has the wrong type,
		// and the far hotel lies about 0.22 degrees of latitude, roughly 24 km, north of the
		// search centre.
		MapSdk.addPoi("如家酒店", "王府井大街1号", 39.9100, 116.4100, "hotel", "010-1");
		MapSdk.addPoi("全聚德", "王府井大街2号", 39.9101, 116.4101, "restaurant", "010-2");
		MapSdk.addPoi("远郊酒店", "顺义", 40.1300, 116.6500, "hotel", "010-3");
		NativeMapViewController controller = new NativeMapViewController(page);
		FetchDataControllerTest.Answer answer = new FetchDataControllerTest.Answer();
		// The lat and zoom values are strings and lng is a number; the extras below show they all
		// arrive as numbers, with zoom "15" becoming 15f and poiFilterZoom "1000" becoming range
		// 1000f.
		assertTrue(controller.handle(JsonRpc.SEARCH_MAP, params("lat", "39.9105", "lng", 116.4105, "city", "北京", "zoom", "15",
				"poiFilterTypes", "hotel", "poiFilterZoom", "1000"), answer));

		// The search screen is started for a result, and this call takes its Intent from the
		// shadow's queue.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(NativeMapPoiSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(39.9105, intent.getDoubleExtra(EXTRA + "INTENT_EXTRA_LAT", 0), 1e-9);
		assertEquals(15f, intent.getFloatExtra(EXTRA + "INTENT_EXTRA_ZOOM", 0), 0);
		assertEquals(1000f, intent.getFloatExtra(EXTRA + "INTENT_EXTRA_POI_SEARCH_RANGE", 0), 0);
		assertTrue(intent.getBooleanExtra(EXTRA + "INTENT_EXTRA_IS_POI_SEARCH", false));
		assertTrue(intent.getBooleanExtra(EXTRA + "INTENT_EXTRA_ISCAN_LOCATION", false));

		// The screen is built from the same Intent, as if the system had launched it.
		NativeMapPoiSearchActivity screen = Robolectric.buildActivity(NativeMapPoiSearchActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.map_use_centre).getVisibility());
		ListView list = (ListView) screen.findViewById(R.id.map_poi_list);
		// The POI list fills asynchronously, so the test waits for rows before checking that there
		// is exactly one.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// Feeding the screen's result back to the page makes the controller answer with the picked
		// POI's name, address, lat, lng and phone.
		shadowOf(page).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		JSONObject picked = (JSONObject) answer.result;
		assertEquals("如家酒店", picked.getString("name"));
		assertEquals("王府井大街1号", picked.getString("address"));
		assertEquals(39.91, picked.getDouble("lat"), 1e-9);
		assertEquals(116.41, picked.getDouble("lng"), 1e-9);
		assertEquals("010-1", picked.getString("phone"));
		answer.result = null;
		// The same result is delivered a second time; answer.result stays null, so the callback is
		// answered once only.
		shadowOf(page).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertNull(answer.result);
	}

	@Test
	public void backFromASearchWithoutLocationAnswersTheCallerWithAnError() {
		NativeMapViewController controller = new NativeMapViewController(page);
		FetchDataControllerTest.Answer answer = new FetchDataControllerTest.Answer();
		// With source "server" and userLoc "false", the screen is started without POI search.
		controller.handle(JsonRpc.SEARCH_MAP, params("lat", "39.9", "lng", "116.4", "source", "server", "userLoc", "false"), answer);
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		// The default here is true, so a false value proves the extra was set to false.
		assertFalse(intent.getBooleanExtra(EXTRA + "INTENT_EXTRA_IS_POI_SEARCH", true));
		NativeMapPoiSearchActivity screen = Robolectric.buildActivity(NativeMapPoiSearchActivity.class, intent).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.map_use_centre).getVisibility());
		// Backing out without a pick gives a result that the controller answers with the
		// empty-parameter error.
		screen.onBackPressed();
		shadowOf(page).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("{\"code\":-32101,\"message\":\"参数为空\"}", String.valueOf(answer.error));
	}

	@Test
	public void showMapAndShowMapTrackingShowTheirPlace() throws Exception {
		NativeMapViewController controller = new NativeMapViewController(page);
		// The callback is null because SHOW_MAP answers nothing; it starts
		// HBLocationChooseActivity with a plain startActivity.
		controller.handle(JsonRpc.SHOW_MAP, params("name", "首都机场T3", "address", "顺义区", "lat", "40.08", "lng", "116.61"), null);
		HBLocationChooseActivity place = Robolectric.buildActivity(HBLocationChooseActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// The description expected is the name followed by both coordinates with five decimals, so
		// 40.08 shows as 40.08000.
		assertEquals("首都机场T3 (40.08000, 116.61000)", place.findViewById(R.id.map_view).getContentDescription());

		MapSdk.setTrackPosition("T9", 31.15, 121.8, "10:05");
		controller.handle(JsonRpc.SHOW_MAP_TRACKING, params("scene", "航班CA1501", "trackid", "T9"), null);
		HbLocationChoseActivity track = Robolectric.buildActivity(HbLocationChoseActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// The tracked position arrives asynchronously; the description expected is the scene, the
		// time and the coordinates, so 121.8 shows as 121.80000.
		TestSupport.waitFor(() -> track.findViewById(R.id.map_view).getContentDescription() != null);
		assertEquals("航班CA1501 10:05 (31.15000, 121.80000)", track.findViewById(R.id.map_view).getContentDescription());
		assertEquals("航班CA1501", ((TextView) track.findViewById(R.id.map_title)).getText().toString());
	}
}
