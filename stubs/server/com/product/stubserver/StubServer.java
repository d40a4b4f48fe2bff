/*
 * STAND-IN: this is not the product's server (which cannot be had), only a small local stand-in for
 * it, used by the tests and by the README start launcher. It runs on the JDK's own HTTP server bound
 * to 127.0.0.1 (default port 8765, the app's server_url), holds its data from stubs/server/seed.json
 * plus what the app sends, and answers every endpoint from that data.
 */
package com.product.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST /api/&lt;name&gt; takes a JSON body and answers {"success", "message", "con", TABLE: [rows]..}.
 * GET /audio/audit/&lt;file&gt; and /audio/recruiter/&lt;file&gt; serve a short WAV for each file the data
 * names. Tests: start(port), received(endpoint), table(name), stop().
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8765;
	private static final String ENDPOINTS = ",set_trackerlog,user_inactive,call_status,get_tl_ack,ack_push_status,"
			+ "send_locations,get_amountEarned,get_scripts,get_live_scripts,get_tl_connection,create_dailer,"
			+ "set_stage_feedback,get_live_calls,get_leads,send_leads,get_dial_numbers,set_registration_token,"
			+ "set_closed_dialer,get_all_contacts,get_reports,";
	private static StubServer running;

	private final HttpServer http;
	private final JsonObject data;
	private final Map<String, List<String>> received = new HashMap<>();
	private int nextId = 900;

	private StubServer(int port, String seedFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		HttpServer server = null;
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (java.net.BindException e) {
				if (tries == 600) {
					throw e;
				}
				sleep(100); // another run (a parallel test JVM) holds the port: wait for it
			}
		}
		http = server;
		http.createContext("/api/", this::api);
		http.createContext("/audio/", this::audio);
		http.start();
	}

	/** Starts a fresh stand-in (seed data only) on the port, stopping one already running. */
	public static synchronized StubServer start(int port) throws IOException {
		stop();
		running = new StubServer(port, System.getProperty("stub.seed", "stubs/server/seed.json"));
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** The request bodies an endpoint (e.g. "set_trackerlog") received, oldest first. */
	public static List<String> received(String endpoint) {
		synchronized (running) {
			return new ArrayList<>(running.received.getOrDefault(endpoint, new ArrayList<>()));
		}
	}

	/** A table of the stand-in's data (seeded or sent by the app), live: tests may read or seed it. */
	public static JsonArray table(String name) {
		synchronized (running) {
			return running.rows(name);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Server stand-in listening on http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
	}

	private void api(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(5);
		JsonObject answer;
		synchronized (this) {
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			received.computeIfAbsent(name, k -> new ArrayList<>()).add(body);
			try {
				answer = answer(name, JsonParser.parseString(body), query(exchange), exchange);
			} catch (Exception e) {
				answer = refuse("Malformed request");
			}
		}
		send(exchange, answer == null ? 404 : 200, "application/json",
				(answer == null ? refuse("Unknown endpoint") : answer).toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject answer(String name, JsonElement body, Map<String, String> query, HttpExchange exchange) {
		if (name.equals("verify_user")) {
			String mobile = str(body.getAsJsonObject(), "MobileNumber");
			if (mobile == null || mobile.trim().isEmpty()) {
				return refuse("Please enter your mobile number");
			}
			JsonObject user = find("USERS", "MobileNumber", mobile.trim());
			if (user == null) {
				return refuse("This mobile number is not registered");
			}
			JsonObject ok = ok("Verified");
			ok.add("USER", list(user));
			for (String table : new String[] { "FORMKEYS", "OPTIONS", "HEADERS", "FIELD_SALES_EMP" }) {
				ok.add(table, rows(table));
			}
			return ok;
		}
		if (!ENDPOINTS.contains("," + name + ",")) {
			return null;
		}
		JsonArray items = body.isJsonArray() ? body.getAsJsonArray() : list(body.getAsJsonObject());
		JsonObject first = items.get(0).getAsJsonObject();
		JsonObject user = user(first);
		for (JsonElement item : items) {
			if (user == null || user != user(item.getAsJsonObject())) {
				return refuse("Unknown user");
			}
		}
		String userId = str(user, "UserId");
		switch (name) {
		case "set_trackerlog":
			for (JsonElement log : items) {
				String key = str(log.getAsJsonObject(), "AgentReportId") + "|" + str(log.getAsJsonObject(), "TimeStamp");
				if (find("TRACKERLOGS", "key", key) == null) {
					JsonObject row = log.getAsJsonObject().deepCopy();
					row.addProperty("key", key);
					rows("TRACKERLOGS").add(row);
				}
			}
			return ok("Call log saved");
		case "user_inactive":
			return record("INACTIVE", first, "You are marked inactive");
		case "call_status":
		case "get_tl_ack":
			return str(first, "Status") == null ? refuse("Malformed request") : record(name.toUpperCase(), first, "");
		case "ack_push_status":
			return str(first, "aid") == null && str(first, "stage") == null ? refuse("Malformed request")
					: record("ACKS", first, "");
		case "send_locations":
			return record("LOCATIONS", first, "");
		case "get_amountEarned": {
			JsonObject earned = find("EARNINGS", "UserId", userId);
			JsonObject ok = ok("");
			ok.add("con", earned != null ? earned : new JsonObject());
			return ok;
		}
		case "get_scripts": {
			JsonObject ok = ok("");
			ok.add("SCRIPTS", select("SCRIPTS", "stage", "1", "2"));
			ok.add("AUDIOSSCRIPT", rows("AUDIOSSCRIPT"));
			return ok;
		}
		case "get_live_scripts": {
			JsonArray scripts = select("SCRIPTS", "scriptId", query.get("scriptId"));
			JsonObject ok = scripts.size() == 0 ? refuse("No script for this contact") : ok("");
			ok.add("SCRIPTS", scripts);
			return ok;
		}
		case "get_tl_connection": {
			JsonObject relation = find("RELATIONS", "ChildId", userId);
			JsonObject lead = relation == null ? null : find("USERS", "UserId", str(relation, "ParentId"));
			if (lead == null) {
				return refuse("No team lead is available");
			}
			record("ASSISTANCE", first, "");
			JsonObject con = new JsonObject();
			con.addProperty("MobileNumber", str(lead, "MobileNumber"));
			con.addProperty("Name", str(lead, "DisplayName"));
			JsonObject ok = ok("Your team lead " + str(lead, "DisplayName") + " will call you");
			ok.add("con", con);
			return ok;
		}
		case "create_dailer": {
			JsonArray contacts = first.getAsJsonArray("contacts");
			if (contacts == null || contacts.size() == 0) {
				return refuse("Add at least one contact");
			}
			JsonObject dialer = new JsonObject();
			dialer.addProperty("DialerUniqueId", "D" + nextId++);
			dialer.addProperty("Name", "Dialer " + dialer.get("DialerUniqueId").getAsString());
			dialer.addProperty("UserId", userId);
			rows("DAILERS").add(dialer);
			JsonObject ok = ok("Dialer created");
			ok.add("DAILERS", list(dialer));
			ok.add("DAILERCONTACTS", new JsonArray());
			for (JsonElement c : contacts) {
				JsonObject contact = new JsonObject();
				contact.addProperty("ContactUniqueId", "C" + nextId++);
				contact.addProperty("DialerUniqueId", str(dialer, "DialerUniqueId"));
				contact.addProperty("Name", str(c.getAsJsonObject(), "name"));
				contact.addProperty("MobileNumber", str(c.getAsJsonObject(), "phone"));
				contact.addProperty("AgentReportId", "R" + nextId++);
				contact.addProperty("UserId", userId);
				rows("DAILERCONTACTS").add(contact);
				ok.getAsJsonArray("DAILERCONTACTS").add(contact);
			}
			return ok;
		}
		case "set_stage_feedback":
			for (JsonElement feedback : items) {
				if (str(feedback.getAsJsonObject(), "aid") == null) {
					return refuse("Malformed request");
				}
				rows("FEEDBACK").add(feedback);
			}
			return ok("Feedback submitted");
		case "get_live_calls": {
			String type = str(first, "Type");
			JsonArray calls = new JsonArray();
			for (JsonElement call : select("LIVECALLS", "UserId", userId)) {
				JsonObject row = call.getAsJsonObject().deepCopy();
				if (type == null || type.isEmpty() || type.equals(str(row, "Type")) || type.equals(str(row, "CallStatus"))) {
					if (!str(row, "FileBody").isEmpty()) {
						row.addProperty("FileBody", "http://" + exchange.getRequestHeaders().getFirst("Host")
								+ "/audio/recruiter/" + str(row, "FileBody"));
					}
					calls.add(row);
				}
			}
			JsonObject ok = ok("");
			ok.add("con", calls);
			return ok;
		}
		case "get_leads": {
			JsonObject ok = ok("");
			ok.add("LeadInfo", select("LeadInfo", "UserId", userId));
			return ok;
		}
		case "send_leads": {
			JsonArray ids = new JsonArray();
			for (JsonElement sent : first.getAsJsonArray("LeadInfo")) {
				JsonObject lead = sent.getAsJsonObject().deepCopy();
				String insertId = str(lead, "insertId");
				if (insertId == null || insertId.equals("-1")) {
					insertId = "" + nextId++;
				}
				rows("LeadInfo").remove(find("LeadInfo", "insertId", insertId));
				JsonObject id = new JsonObject();
				id.add("_id", lead.remove("_id"));
				id.addProperty("insertId", insertId);
				ids.add(id);
				lead.addProperty("insertId", insertId);
				lead.addProperty("isSync", 1);
				lead.addProperty("UserId", userId);
				if (str(lead, "PatientName") != null) {
					lead.addProperty("Name", str(lead, "PatientName"));
				}
				rows("LeadInfo").add(lead);
			}
			JsonObject ok = ok("Leads saved");
			ok.add("con", ids);
			return ok;
		}
		case "get_dial_numbers": {
			JsonObject ok = ok("");
			JsonArray dialers = new JsonArray(), contacts = new JsonArray();
			for (JsonElement dialer : select("DAILERS", "UserId", userId)) {
				String id = str(dialer.getAsJsonObject(), "DialerUniqueId");
				if (find("CLOSED_DIALERS", "DialerUniqueId", id) == null) {
					dialers.add(dialer);
					contacts.addAll(select("DAILERCONTACTS", "DialerUniqueId", id));
				}
			}
			ok.add("DAILERS", dialers);
			ok.add("DAILERCONTACTS", contacts);
			JsonObject latest = new JsonObject(); // AgentReportId -> the user's latest log of that contact
			for (JsonElement log : select("TRACKERLOGS", "UserId", userId)) {
				latest.add(str(log.getAsJsonObject(), "AgentReportId"), log);
			}
			JsonArray callBacks = new JsonArray();
			for (Map.Entry<String, JsonElement> log : latest.entrySet()) {
				if ("Call_Back".equals(str(log.getValue().getAsJsonObject(), "CallStatus"))) {
					callBacks.add(log.getValue());
				}
			}
			ok.add("TempCallback", callBacks);
			return ok;
		}
		case "set_registration_token":
			if (str(first, "RegistrationId") == null || str(first, "RegistrationId").isEmpty()) {
				return refuse("No registration id");
			}
			rows("TOKENS").remove(find("TOKENS", "UserId", userId));
			return record("TOKENS", first, "");
		case "set_closed_dialer": {
			JsonObject dialer = find("DAILERS", "DialerUniqueId", str(first, "DialerUniqueId"));
			if (dialer == null || !userId.equals(str(dialer, "UserId"))) {
				return refuse("Unknown dialer");
			}
			return record("CLOSED_DIALERS", first, "Dialer closed");
		}
		case "get_all_contacts": {
			JsonObject ok = ok("");
			ok.add("DAILERCONTACTS", rows("RECRUITERCONTACTS"));
			return ok;
		}
		case "get_reports": {
			String formId = str(first, "formId");
			if (formId == null || !data.has("ScoreT" + formId)) {
				return refuse("No report for this form");
			}
			JsonObject ok = ok("");
			ok.add("ScoreT" + formId, rows("ScoreT" + formId));
			ok.add("RELATIONS", rows("RELATIONS"));
			return ok;
		}
		default:
			return null;
		}
	}

	private void audio(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		boolean known = path.matches("/audio/(audit|recruiter)/[^/]+")
				&& (find("RECORDINGS", "fileBody", file) != null || find("AUDIOSSCRIPT", "fileBody", file) != null
						|| find("LIVECALLS", "FileBody", file) != null);
		send(exchange, known ? 200 : 404, "audio/wav", known ? wav() : new byte[0]);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A quarter second of a quiet 440 Hz tone, 8 kHz 8-bit mono. */
	private static byte[] wav() {
		int n = 2000;
		byte[] wav = new byte[44 + n];
		String header = "RIFF....WAVEfmt ";
		for (int i = 0; i < 16; i++) {
			wav[i] = (byte) header.charAt(i);
		}
		int[][] fields = { { 4, 36 + n, 4 }, { 16, 16, 4 }, { 20, 1, 2 }, { 22, 1, 2 }, { 24, 8000, 4 },
				{ 28, 8000, 4 }, { 32, 1, 2 }, { 34, 8, 2 }, { 40, n, 4 } };
		for (int[] f : fields) {
			for (int i = 0; i < f[2]; i++) {
				wav[f[0] + i] = (byte) (f[1] >> (8 * i));
			}
		}
		System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, wav, 36, 4);
		for (int i = 0; i < n; i++) {
			wav[44 + i] = (byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
		}
		return wav;
	}

	/** The user a request names (UserId or userId), when its password, if sent, matches. */
	private JsonObject user(JsonObject request) {
		String id = str(request, "UserId") != null ? str(request, "UserId") : str(request, "userId");
		JsonObject user = find("USERS", "UserId", id);
		String password = str(request, "Password");
		return user == null || password != null && !password.equals(str(user, "Password")) ? null : user;
	}

	private JsonObject record(String table, JsonObject row, String message) {
		rows(table).add(row);
		return ok(message);
	}

	private JsonArray rows(String table) {
		if (!data.has(table)) {
			data.add(table, new JsonArray());
		}
		return data.getAsJsonArray(table);
	}

	private JsonArray select(String table, String column, String... values) {
		JsonArray found = new JsonArray();
		for (JsonElement row : rows(table)) {
			for (String value : values) {
				if (value != null && value.equals(str(row.getAsJsonObject(), column))) {
					found.add(row);
				}
			}
		}
		return found;
	}

	private JsonObject find(String table, String column, String value) {
		JsonArray found = select(table, column, value);
		return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static JsonArray list(JsonObject row) {
		JsonArray array = new JsonArray();
		array.add(row);
		return array;
	}

	private static JsonObject ok(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		answer.addProperty("message", message);
		return answer;
	}

	private static JsonObject refuse(String message) {
		JsonObject answer = ok(message);
		answer.addProperty("success", false);
		return answer;
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
