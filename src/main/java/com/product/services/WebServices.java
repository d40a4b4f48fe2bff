/*
 * Builds JSON request bodies from the signed-in user's credentials, posts them, and turns the
 * answers into ResponseStatus objects, optionally copying answer arrays into local tables. The
 * Request* builders all start from user(), which adds UserId, MobileNumber, Password and OwnerId,
 * and some add call or contact fields. Every post goes through postToServer, which moves a
 * main-thread caller onto a worker thread, then through request for the HTTP exchange, and then
 * through storeTables. Arrays whose keys are in TABLES are matched to existing rows by their
 * listed columns. LeadInfo and ScoreT<n> arrays are written column by column.
 */
package com.product.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;
import com.product.db.tables.AudioScriptsT;
import com.product.db.tables.ContactsT;
import com.product.db.tables.DialersT;
import com.product.db.tables.FieldSalesEmpsT;
import com.product.db.tables.FormHeadersT;
import com.product.db.tables.FormKeysT;
import com.product.db.tables.FormsOptionsT;
import com.product.db.tables.RecuriterAudioT;
import com.product.db.tables.RelationT;
import com.product.db.tables.ScriptsT;
import com.product.db.tables.TrackerLogT;
import com.product.db.tables.UserT;
import com.product.model.ResponseStatus;
import com.product.utilities.Configurations;
import com.product.utilities.Singleton;

/**
 * Talks to the app's server. Every call POSTs its body (JSON text) to an API address and reads the
 * JSON answer {"success": .., "message": .., "con": ..} into a ResponseStatus. When asked to store,
 * each top-level array of the answer whose key is a local table name is written into that table.
 * Nothing here throws: a failure comes back as a ResponseStatus with isSucces() false.
 */
public class WebServices {

	private static final String TAG = "WebServices";
	private static final Gson gson = new Gson();

	/** Local tables filled from answers: row class and the columns that identify a row. */
	private static final Map<String, Object[]> TABLES = new HashMap<String, Object[]>();
	static {
		// HashMap lookup is case-sensitive, so an answer key must match exactly (for example
		// "USER", not "User"). Element 0 is the class Gson fills from a row, and element 1 lists
		// the columns joined into the where clause in storeTables.
		TABLES.put("USER", new Object[] { UserT.class, new String[] { "UserId" } });
		TABLES.put("SCRIPTS", new Object[] { ScriptsT.class, new String[] { "scriptId", "langId" } });
		TABLES.put("AUDIOSSCRIPT", new Object[] { AudioScriptsT.class, new String[] { "fileBody" } });
		TABLES.put("DAILERS", new Object[] { DialersT.class, new String[] { "DialerUniqueId" } });
		TABLES.put("DAILERCONTACTS", new Object[] { ContactsT.class, new String[] { "ContactUniqueId" } });
		TABLES.put("TempCallback", new Object[] { TrackerLogT.class, new String[] { "AgentReportId" } });
		TABLES.put("FORMKEYS", new Object[] { FormKeysT.class, new String[] { "fid", "fieldName" } });
		TABLES.put("OPTIONS", new Object[] { FormsOptionsT.class, new String[] { "fid", "fieldName", "optionId" } });
		TABLES.put("HEADERS", new Object[] { FormHeadersT.class, new String[] { "fid", "formHeader" } });
		TABLES.put("FIELD_SALES_EMP", new Object[] { FieldSalesEmpsT.class, new String[] { "userId" } });
		TABLES.put("RELATIONS", new Object[] { RelationT.class, new String[] { "ChildId", "ParentId" } });
	}

	/**
	 * getDataFromServer, getDataFromServerResponseStatus and getFeedBackStatusFromServer differ
	 * only in name; all three forward their arguments unchanged to postToServer.
	 */
	public static ResponseStatus getDataFromServer(Context context, String url, String body, boolean store) {
		return postToServer(context, url, body, store);
	}

	public static ResponseStatus getDataFromServerResponseStatus(Context context, String url, String body,
			boolean store) {
		return postToServer(context, url, body, store);
	}

	public static ResponseStatus getFeedBackStatusFromServer(Context context, String url, String body,
			boolean store) {
		return postToServer(context, url, body, store);
	}

	/**
	 * Live call records of the user (TrackerLogT rows); an empty list offline or on any error.
	 */
	public static ArrayList<Object> getLiveCalls(Context context, String body) {
		ArrayList<Object> calls = new ArrayList<Object>();
		try {
			ResponseStatus status = postToServer(context,
					Configurations.getInstance(context).getApi_get_live_calls(), body, false);
			// con must be a JSON array here; a primitive or object con makes getAsJsonArray throw,
			// and the catch returns the list as it stands, which is empty.
			if (status.isSucces() && status.getCon() != null) {
				for (JsonElement row : JsonParser.parseString(status.getCon()).getAsJsonArray()) {
					calls.add(gson.fromJson(row, TrackerLogT.class));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getLiveCalls", e);
		}
		return calls;
	}

	/** Fetches the user's leads; the answer's LeadInfo rows are stored locally. */
	public static ResponseStatus getLeads(Context context, String body) {
		return postToServer(context, Configurations.getInstance(context).getApi_get_leads(), body, true);
	}

	/** The stored user's credentials and the app's owner id. */
	public static String RequestAuthentication(Context context) {
		// When neither a user object nor a stored user is available, the body carries only
		// OwnerId.
		return user(context, null).toString();
	}

	public static String RequestAuthenticationForLiveReports(Context context, String type) {
		JsonObject json = user(context, null);
		json.addProperty("Type", type);
		return json.toString();
	}

	public static String RequestAckRecruiter(Context context, RecuriterAudioT audioT) {
		JsonObject json = user(context, null);
		if (audioT != null) {
			json.addProperty("aid", audioT.getAid());
			json.addProperty("stage", audioT.getStage());
		}
		return json.toString();
	}

	public static String RequestAckAgent(Context context, AgentResultsT agentT) {
		JsonObject json = user(context, null);
		if (agentT != null) {
			json.addProperty("stage", agentT.getStage());
			json.addProperty("status", agentT.getStatus());
		}
		return json.toString();
	}

	public static String RequestCallStatus(Context context, String status, UserT userT, ContactsT contactsT) {
		// RequestTLCallStatus builds exactly the same body as this method; both take an explicit
		// user, and a null userT falls back to the stored one.
		return contact(user(context, userT), status, contactsT).toString();
	}

	public static String RequestUserInActive(Context context, UserT userT) {
		return user(context, userT).toString();
	}

	public static String RequestTLCallStatus(Context context, String status, UserT userT, ContactsT contactsT) {
		return contact(user(context, userT), status, contactsT).toString();
	}

	private static JsonObject user(Context context, UserT userT) {
		JsonObject json = new JsonObject();
		try {
			// A null context falls back to the application instance, so the OwnerId string
			// resource can still be read.
			context = context != null ? context : AppController.getInstance();
			if (userT == null) {
				userT = Singleton.getInstance(context).getUserT();
			}
			if (userT != null) {
				json.addProperty("UserId", userT.getUserId());
				json.addProperty("MobileNumber", userT.getMobileNumber());
				json.addProperty("Password", userT.getPassword());
			}
			// Any exception here is logged, and the partly filled object is returned instead of
			// being thrown.
			json.addProperty("OwnerId", context.getString(R.string.ownerId));
		} catch (Exception e) {
			Log.e(TAG, "user", e);
		}
		return json;
	}

	private static JsonObject contact(JsonObject json, String status, ContactsT contactsT) {
		// Status is always added, even when contactsT is null; ContactNumber takes the contact's
		// mobile number.
		json.addProperty("Status", status);
		if (contactsT != null) {
			json.addProperty("ContactUniqueId", contactsT.getContactUniqueId());
			json.addProperty("DialerUniqueId", contactsT.getDialerUniqueId());
			json.addProperty("AgentReportId", contactsT.getAgentReportId());
			json.addProperty("ContactNumber", contactsT.getMobileNumber());
		}
		return json;
	}

	/**
	 * The one request behind the three ResponseStatus calls. On the main thread the request runs
	 * on a worker thread and this waits for it.
	 */
	private static ResponseStatus postToServer(final Context context, final String url, final String body,
			final boolean store) {
		// Off the main thread the request runs directly on the caller's thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return request(context, url, body, store);
		}
		final ResponseStatus[] result = new ResponseStatus[1];
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = request(context, url, body, store);
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The worker is not stopped: it can still finish the
			// request and store tables after this method has already returned the interrupted
			// status.
			Thread.currentThread().interrupt();
		}
		return result[0] != null ? result[0] : new ResponseStatus(false, "Request interrupted", null);
	}

	private static ResponseStatus request(Context context, String url, String body, boolean store) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The timeouts are in milliseconds: 15 s to connect and 30 s to read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(String.valueOf(body).getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Codes of 400 and above are read from the error stream, so the server's JSON message
			// can still reach the caller. If that stream is null, the loop below reads nothing.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			if (in != null) {
				in.close();
			}
			// A body that is not a JSON object makes getAsJsonObject throw, which ends in the
			// second catch with the "could not be read" message.
			JsonObject answer = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
			ResponseStatus status = new ResponseStatus();
			// Both conditions must hold. For example, HTTP 200 with {"success":false} gives false,
			// and HTTP 500 with {"success":true} also gives false.
			status.setSucces(code < 400 && answer.has("success") && answer.get("success").getAsBoolean());
			if (answer.has("message") && !answer.get("message").isJsonNull()) {
				status.setMssg(answer.get("message").getAsString());
			}
			JsonElement con = answer.get("con");
			if (con != null && !con.isJsonNull()) {
				// A string con is stored without quotes, while an array or object con is stored as
				// JSON text. For example, {"con":[{"_id":1}]} yields the text [{"_id":1}].
				status.setCon(con.isJsonPrimitive() ? con.getAsString() : con.toString());
			}
			if (store && status.isSucces()) {
				// Tables are written only after the status is built and only on success.
				// storeTables is not guarded on its own, so an exception in it reaches the catch
				// below: tables written before the failure stay written, and the caller gets a
				// failed status.
				storeTables(context, answer);
			}
			return status;
		} catch (IOException e) {
			Log.e(TAG, "request " + url, e);
			return new ResponseStatus(false, "Could not reach the server, please try again", null);
		} catch (Exception e) {
			Log.e(TAG, "request " + url, e);
			return new ResponseStatus(false, "The server's answer could not be read", null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Stores each top-level array whose key is a local table; a row already there is updated. */
	private static void storeTables(Context context, JsonObject answer) {
		DBUtil dbUtil = DBUtil.getDBUtil(context != null ? context : AppController.getInstance());
		for (Map.Entry<String, JsonElement> entry : answer.entrySet()) {
			String table = entry.getKey();
			if (!entry.getValue().isJsonArray()) {
				continue;
			}
			JsonArray rows = entry.getValue().getAsJsonArray();
			Object[] def = TABLES.get(table);
			if (def == null) {
				// "ScoreT12" matches the pattern, but "ScoreT" or "ScoreTx" do not. Any other
				// array key not in TABLES is skipped.
				if (table.equals("LeadInfo") || table.matches("ScoreT\\d+")) {
					storeRawTable(dbUtil, table, rows, table.equals("LeadInfo") ? "insertId" : null);
				}
				continue;
			}
			for (JsonElement row : rows) {
				JsonObject values = row.getAsJsonObject();
				StringBuilder where = new StringBuilder();
				ArrayList<String> args = new ArrayList<>();
				for (String key : (String[]) def[1]) {
					JsonElement value = values.get(key);
					where.append(where.length() > 0 ? " and " : "").append(key).append(value == null
							|| value.isJsonNull() ? " is null" : "=?");
					if (value != null && !value.isJsonNull()) {
						args.add(value.getAsString());
					}
				}
				Object object = gson.fromJson(values, (Class<?>) def[0]);
				// The first call passes false with the where clause. When it returns 0 or less,
				// meaning no row matched, the row is written again with true and no clause, which
				// adds it.
				if (dbUtil.insertOrUpdateTable(table, object, false, where.toString(), args.toArray(new String[0])) <= 0) {
					dbUtil.insertOrUpdateTable(table, object, true, null);
				}
			}
		}
	}

	/**
	 * Tables whose columns the answer decides (the lead form's table, report scores). With a key
	 * column a row having the same key is updated; without one the table's rows are replaced.
	 */
	private static void storeRawTable(DBUtil dbUtil, String table, JsonArray rows, String key) {
		if (key == null) {
			// Without a key column, the table's existing rows are deleted before the answer's rows
			// go in.
			dbUtil.deleteRecord(table, null);
		}
		for (JsonElement row : rows) {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, JsonElement> column : row.getAsJsonObject().entrySet()) {
				// Only names made of letters, digits and underscores become columns. _id is left
				// out so the local row id is never taken from the server. A nested object value
				// makes getAsString throw, which ends the store.
				if (column.getKey().matches("\\w+") && !column.getKey().equals("_id")) {
					values.put(column.getKey(), column.getValue().isJsonNull() ? null : column.getValue().getAsString());
				}
			}
			// A row is inserted when there is no key column, when the row lacks the key, or when
			// the update matched no row. For example, a LeadInfo row with insertId "55" first
			// updates where insertId=55, and is inserted only if no such row exists.
			if (key == null || values.getAsString(key) == null || dbUtil.updateTable(table, values,
					key + "=?", new String[] { values.getAsString(key) }) <= 0) {
				dbUtil.insertTable(table, null, values);
			}
		}
	}
}
