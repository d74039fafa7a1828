/*
 * Stand-in for an airline's check-in site, which cannot be had here: "airline/query" finds a
 * ticket by ticket number and ID number and opens a session (its token comes back as a session
 * value); "airline/seats" needs that session and lists the free seats of the ticket's flight.
 */
package com.altafen.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Airline {

	private static final Map<String, JSONObject> TICKETS = new HashMap<>();
	private static final Map<String, JSONObject> SESSIONS = new HashMap<>();

	static synchronized void reset() {
		TICKETS.clear();
		SESSIONS.clear();
	}

	static void register() {
		StubServer.method("airline/query", Airline::query);
		StubServer.method("airline/seats", Airline::seats);
	}

	/** For tests and the example: a ticket, and the free seats of its flight. */
	public static synchronized void addTicket(String ticketNo, String idNo, String name, String flight, String freeSeats) throws Exception {
		TICKETS.put(ticketNo, new JSONObject().put("idno", idNo).put("name", name).put("flight", flight).put("seats", freeSeats));
	}

	private static synchronized JSONObject query(Map<String, String> form) throws Exception {
		JSONObject ticket = TICKETS.get(form.getOrDefault("ticketno", ""));
		if (ticket == null || !ticket.getString("idno").equals(form.get("idno"))) {
			return StubServer.fail("未找到客票").put("code", -2);
		}
		String token = UUID.randomUUID().toString();
		SESSIONS.put(token, ticket);
		return StubServer.ok().put("data", new JSONObject().put("name", ticket.get("name")).put("flight", ticket.get("flight")))
				.put("session", new JSONObject().put("token", token));
	}

	private static synchronized JSONObject seats(Map<String, String> form) throws Exception {
		JSONObject ticket = SESSIONS.get(form.getOrDefault("token", ""));
		if (ticket == null) {
			return StubServer.fail("会话已失效").put("code", -3);
		}
		return StubServer.ok().put("data", new JSONObject().put("flight", ticket.get("flight")).put("seats", ticket.get("seats")));
	}
}
