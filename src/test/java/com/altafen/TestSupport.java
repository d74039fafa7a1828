package com.altafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.altafen.stub.StubServer;

import org.junit.rules.ExternalResource;
import com.altafen.utility.AppSettings;

import java.util.function.BooleanSupplier;

/**
 * Starts the stub server with the app pointed at it, and waits for background work.
 */
public class TestSupport {

	public static StubServer startStub() throws Exception {
		StubServer stub = StubServer.start();
		AppSettings.getInstance(RuntimeEnvironment.getApplication()).putString("server", stub.url());
		return stub;
	}

	/** Runs the stub server for each test, the app pointed at it. */
	public static class Stub extends ExternalResource {
		public StubServer server;

		@Override
		protected void before() throws Throwable {
			server = startStub();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
