/*
 * Exercises FetchDataController's JSON-RPC methods against a server started from TestSupport
 * before each test and stopped after it. Check-in configs are set through AppBackend, and tickets
 * come from Airline. Every call goes through handle with a params map and an Answer. The test then
 * waits for the answer's result or error and compares its JSON text. The tests cover the update
 * check, requests to a config's action paths that must carry a session kept from an earlier query,
 * and clearing that session.
 */
package com.talvonia.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altafen.TestSupport;
import com.altafen.jrpc.JsCallback;
import com.altafen.jrpc.JsonRpc;
import com.altafen.stub.Airline;
import com.altafen.stub.AppBackend;
import com.altafen.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FetchDataControllerTest {

	/** The page's side of one call: what came back. */
	public static class Answer implements JsCallback {
		/**
		 * Both fields are volatile so that a reply written on another thread is seen by the thread
		 * polling in waitFor.
		 */
		public volatile Object result;
		public volatile Object error;

		@Override
		public void reply(Object result, Object error) {
			this.result = result;
			this.error = error;
		}

		/**
		 * Returns the result's text if there is one, otherwise the error's text; a JSONObject
		 * prints as compact JSON, which is the form the tests compare against.
		 */
		public String waitFor() throws InterruptedException {
			TestSupport.waitFor(() -> result != null || error != null);
			return String.valueOf(result != null ? result : error);
		}
	}

	private StubServer stub;
	private FetchDataController controller;

	@Before
	public void setUp() throws Exception {
		stub = TestSupport.startStub();
		// Each test gets a new controller on a fresh Activity, so state kept between calls lasts
		// only within one test.
		controller = new FetchDataController(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * Builds a check-in config; the two action paths are the ones Airline registers, so a request
	 * for action "query" or "seats" reaches Airline.query or Airline.seats on the server at site.
	 */
	public static JSONObject config(int version, boolean enabled, String site) throws Exception {
		return new JSONObject().put("version", version).put("enabled", enabled).put("site", site)
				.put("actions", new JSONObject().put("query", new JSONObject().put("path", "airline/query"))
						.put("seats", new JSONObject().put("path", "airline/seats")));
	}

	/**
	 * Arguments come as key, value pairs, so ("module", "CA", "item", "checkin") becomes
	 * {module=CA, item=checkin}; an odd count throws ArrayIndexOutOfBoundsException, and a
	 * non-String key throws ClassCastException.
	 */
	private String call(String method, Object... keyValues) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		Answer answer = new Answer();
		// Each method called through this helper must report that handle took the call; only then
		// is the answer awaited.
		assertTrue(controller.handle(method, params, answer));
		return answer.waitFor();
	}

	@Test
	public void anUpdateCheckAnswersChangedThenUnchangedAndItsErrors() throws Exception {
		AppBackend.setCheckinConfig("CA", "checkin", config(3, true, stub.url()));
		// The first check of version 3 answers value "1", and the same check repeated answers "0",
		// so the controller keeps the version it has already seen between calls.
		assertEquals("{\"value\":\"1\"}", call(JsonRpc.CHECK_NATIVE_UPDATE, "module", "CA", "item", "checkin"));
		assertEquals("{\"value\":\"0\"}", call(JsonRpc.CHECK_NATIVE_UPDATE, "module", "CA", "item", "checkin"));

		assertEquals("{\"code\":-4001,\"message\":\"配置文件不存在\"}", call(JsonRpc.CHECK_NATIVE_UPDATE, "module", "MU", "item", "checkin"));
		AppBackend.setCheckinConfig("MU", "checkin", config(1, false, stub.url()));
		// A config that exists but has enabled false is expected to give -4002 rather than the
		// missing-config error -4001.
		assertEquals("{\"code\":-4002,\"message\":\"读取配置文件错误\"}", call(JsonRpc.CHECK_NATIVE_UPDATE, "module", "MU", "item", "checkin"));
		assertEquals("{\"code\":-32101,\"message\":\"参数为空\"}", call(JsonRpc.CHECK_NATIVE_UPDATE));
	}

	@Test
	public void aRequestThatNeedsItsSessionWorksAfterTheQueryAndFailsAfterClearing() throws Exception {
		Airline.addTicket("7811234567890", "110101199001011234", "张三", "CA1501", "12A,12C");
		AppBackend.setCheckinConfig("CA", "checkin", config(3, true, stub.url()));
		// Airline.query matches the ticket number and id number in params, and its reply also
		// carries a session token.
		String found = call(JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin", "action", "query", "checkUpdate", "TRUE", "session", "s1",
				"params", "{\"ticketno\":\"7811234567890\",\"idno\":\"110101199001011234\"}");
		assertEquals("张三", new JSONObject(found).getString("name"));

		// This call passes no token; Airline.seats accepts it only if the controller attaches the
		// token it kept under session "s1" from the query.
		String seats = call(JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin", "action", "seats", "session", "s1");
		assertEquals("12A,12C", new JSONObject(seats).getString("seats"));

		assertEquals("{}", call(JsonRpc.CLEAR_NATIVE_WEB_SESSION, "module", "CA"));
		// After the clear, the request reaches Airline.seats without the token, so Airline's own
		// -3 reply comes back as the error.
		assertEquals("{\"code\":-3,\"message\":\"会话已失效\"}", call(JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin", "action", "seats", "session", "s1"));
	}

	@Test
	public void aRequestWithoutItsParamsOrWithoutAKeptConfigIsRefused() throws Exception {
		// The action is missing here, which gives -4003.
		assertEquals("{\"code\":-4003,\"message\":\"参数错误\"}", call(JsonRpc.NATIVE_WEB_REQUEST, "module", "CA", "item", "checkin"));
		// A module with no config gives -4002 here, whereas the update check gives -4001 in that
		// case.
		assertEquals("{\"code\":-4002,\"message\":\"读取配置文件错误\"}", call(JsonRpc.NATIVE_WEB_REQUEST, "module", "ZZ", "item", "checkin", "action", "query"));
	}
}
