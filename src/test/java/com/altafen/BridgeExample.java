package com.altafen;

import android.app.Activity;

import com.altafen.jrpc.v;
import com.altafen.jrpc.x;
import com.altafen.stub.Airline;
import com.altafen.stub.AppBackend;
import com.altafen.stub.StubServer;
import com.talvonia.view.controller.FetchDataController;
import com.talvonia.view.controller.FetchDataControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Does the page bridge's part: creates the native handlers on an Activity with the stub server
 * running, calls their methods and prints what comes back.
 * Run: mvn -B test -Dtest=BridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {

	private static void call(com.altafen.jrpc.bm handler, String method, String... keyValues) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		FetchDataControllerTest.Answer answer = new FetchDataControllerTest.Answer();
		handler.handle(method, params, answer);
		System.out.println(method + " " + params + "\n  -> " + (method.equals(x.d) ? "(no answer)" : answer.waitFor()));
	}

	@Test
	public void run() throws Exception {
		StubServer stub = TestSupport.startStub();
		Airline.addTicket("7811234567890", "110101199001011234", "张三", "CA1501", "12A,12C,31K");
		AppBackend.setCheckinConfig("CA", "checkin", FetchDataControllerTest.config(1, true, stub.url()));
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		FetchDataController checkin = new FetchDataController(page);
		call(checkin, x.b_3, "module", "CA", "item", "checkin");
		call(checkin, x.c_3, "module", "CA", "item", "checkin", "action", "query", "session", "s1",
				"params", "{\"ticketno\":\"7811234567890\",\"idno\":\"110101199001011234\"}");
		call(checkin, x.c_3, "module", "CA", "item", "checkin", "action", "seats", "session", "s1");
		call(checkin, x.d, "module", "CA");
		call(checkin, x.c_3, "module", "CA", "item", "checkin", "action", "seats", "session", "s1");
		stub.stop();
	}
}
