/*
 * Stand-in for the servers the app talks to, which cannot be had here: an in-process HTTP server on
 * loopback (any free port) that serves every method the app calls. Each method is form-encoded POST
 * /<method>, answered with a JSON object {"code":1,...}; any other code is a business error whose
 * "desc" is the message. The work itself is done by AppBackend (the app's own backend), Billing
 * (the payment service), TicketSite (the railway ticket site), Airline (an airline's check-in
 * site) and MapSdk (the map SDK's POI search and tracking), over in-memory data.
 */
package com.altafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	private static final Map<String, Method> METHODS = new HashMap<>();

	/** One server method: the form's fields in, the reply out. */
	interface Method {
		JSONObject call(Map<String, String> form) throws Exception;
	}

	static void method(String name, Method handler) {
		METHODS.put(name, handler);
	}

	static {
		AppBackend.register();
		Billing.register();
		TicketSite.register();
		Airline.register();
		MapSdk.register();
	}

	private final HttpServer server;

	private StubServer(HttpServer server) {
		this.server = server;
	}

	/** Starts a server with empty data. */
	public static StubServer start() throws Exception {
		AppBackend.reset();
		Billing.reset();
		TicketSite.reset();
		Airline.reset();
		MapSdk.reset();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return new StubServer(server);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void handle(HttpExchange exchange) {
		String reply;
		try {
			Map<String, String> form = parseForm(exchange.getRequestBody());
			Method handler = METHODS.get(exchange.getRequestURI().getPath().substring(1));
			reply = (handler == null ? fail("no such method") : handler.call(form)).toString();
		} catch (Exception e) {
			reply = "{\"code\":0,\"desc\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		try {
			byte[] body = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception ignored) {
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 1).put("desc", "");
	}

	static JSONObject fail(String desc) throws JSONException {
		return new JSONObject().put("code", 0).put("desc", desc);
	}
}
