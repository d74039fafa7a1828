/*
 * Drives the page-bridge handlers end to end under Robolectric and prints each answer. The test
 * server is started and seeded with one ticket, a check-in config and two places. The check-in
 * controller is then asked, in turn, to update its config, query, list seats, clear its session
 * and list seats again. Next the common controller posts a notification, and the map controller
 * opens the place search, whose pick is handed back to the hosting screen.
 */
package com.altafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.altafen.core.ActivityWrapper;
import com.altafen.jrpc.JsonRpc;
import com.altafen.stub.Airline;
import com.altafen.stub.AppBackend;
import com.altafen.stub.MapSdk;
import com.altafen.stub.StubServer;
import com.talvonia.view.controller.FetchDataController;
import com.talvonia.view.controller.FetchDataControllerTest;
import com.talvonia.view.controller.NativeCommonMethodController;
import com.talvonia.view.controller.NativeMapViewController;
import com.talvonia.view.R;
import com.talvonia.view.dynamic.NativeMapPoiSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Does the page bridge's part: creates the native handlers on one of the app's screens with the stub server
 * running, calls their methods and prints what comes back.
 * Run: mvn -B test -Dtest=BridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {

	/**
	 * keyValues alternate name and value, so "module", "CA" gives {module=CA}. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private static void call(com.altafen.jrpc.NativeHandler handler, String method, String... keyValues) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// The printed line pairs the method and its params with the answer that waitFor returns.
		FetchDataControllerTest.Answer answer = new FetchDataControllerTest.Answer();
		handler.handle(method, params, answer);
		System.out.println(method + " " + params + "\n  -> " + answer.waitFor());
	}

	@Test
	public void run() throws Exception {
		StubServer stub = TestSupport.startStub();
		Airline.addTicket("7811234567890", "110101199001011234", "张三", "CA1501", "12A,12C,31K");
		// Registers the CA checkin config built by FetchDataControllerTest.config, naming the test
		// server's url.
		AppBackend.setCheckinConfig("CA", "checkin", FetchDataControllerTest.config(1, true, stub.url()));
		// A bare ActivityWrapper serves as the hosting screen for all three controllers.
		ActivityWrapper page = Robolectric.buildActivity(ActivityWrapper.class).setup().get();

		FetchDataController checkin = new FetchDataController(page);
		call(checkin, JsonRpc.CHECK_NATIVE_UPDATE, "module", "CA", "item", "checkin");
		call(checkin, JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin", "action", "query", "session", "s1",
				"params", "{\"ticketno\":\"7811234567890\",\"idno\":\"110101199001011234\"}");
		// The same seats request runs before and after CLEAR_NATIVE_WEB_SESSION for module CA, so
		// the two printed answers show what clearing the session changes.
		call(checkin, JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin", "action", "seats", "session", "s1");
		call(checkin, JsonRpc.CLEAR_NATIVE_WEB_SESSION, "module", "CA");
		call(checkin, JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin", "action", "seats", "session", "s1");

		call(new NativeCommonMethodController(page), JsonRpc.POST_NOTIFICATION, "name", "orderChanged", "value", "{\"orderid\":\"E1\"}");

		MapSdk.addPoi("如家酒店", "王府井大街1号", 39.9100, 116.4100, "hotel", "010-1");
		MapSdk.addPoi("全聚德", "王府井大街2号", 39.9101, 116.4101, "restaurant", "010-2");
		NativeMapViewController map = new NativeMapViewController(page);
		FetchDataControllerTest.Answer picked = new FetchDataControllerTest.Answer();
		// The search centre lies between the two added places, with poiFilterZoom given as 1000;
		// the wait below expects both to be listed.
		map.handle(JsonRpc.SEARCH_MAP, new HashMap<String, Object>(Map.of("lat", "39.9105", "lng", "116.4105", "poiFilterZoom", "1000")), picked);
		// The controller starts the search screen for a result. Its intent is taken from
		// Robolectric's record and used to build that screen directly.
		Intent search = shadowOf(page).getNextStartedActivityForResult().intent;
		NativeMapPoiSearchActivity screen = Robolectric.buildActivity(NativeMapPoiSearchActivity.class, search).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.map_poi_list);
		// The search answers in the background, so the list is polled until both places appear.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		System.out.println("searchMap lists: " + list.getAdapter().getItem(0) + " / " + list.getAdapter().getItem(1));
		// Clicking position 1 picks the second listed place, which finishes the screen with
		// RESULT_OK.
		list.performItemClick(null, 1, 1);
		// Android hands the screen's result back to the hosting screen, which answers the page.
		shadowOf(page).receiveResult(search, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		System.out.println("searchMap picked -> " + picked.waitFor());
		stub.stop();
	}
}
