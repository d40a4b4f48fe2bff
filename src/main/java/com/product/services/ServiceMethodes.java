package com.product.services;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.product.db.DBUtil;
import com.product.db.tables.DialersT;
import com.product.db.tables.RegistrationTokensT;
import com.product.db.tables.RunningDialersT;
import com.product.db.tables.TrackerLogT;
import com.product.model.ResponseStatus;
import com.product.utilities.Configurations;
import com.product.utilities.UTILSharedPreference;

/**
 * The background server jobs SendDataToServer runs: each sends what is stored locally and not yet
 * synced, and marks it synced once the server accepted it, or stores what the server answers.
 * Failures are logged and leave the local rows unsynced for the next run.
 */
public class ServiceMethodes {

	private static final String TAG = "ServiceMethodes";
	private static final Gson gson = new Gson();

	/** Sends every TRACKERLOGS row not yet synced (IsSyn 0) and marks the sent ones 1. */
	public static void setTrackerLog(Context context) {
		sendTrackerLogs(context, null);
	}

	/**
	 * The app keeps no location data, so this reports an empty list of locations with the user's
	 * credentials.
	 */
	public static void sendAllLocationInfo(Context context) {
		JsonObject body = JsonParser.parseString(WebServices.RequestAuthentication(context)).getAsJsonObject();
		body.add("Locations", new JsonArray());
		WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_send_locations(),
				body.toString(), false);
	}

	/**
	 * Sends the lead form's rows not yet synced (isSync 0). The server answers, for each row, the
	 * local _id with its insertId; the row then gets that insertId and isSync 1.
	 */
	public static void sendLeadsToServer(Context context) {
		try {
			DBUtil dbUtil = DBUtil.getDBUtil(context);
			ArrayList<Object> rows = dbUtil.readValuesFromTable("LeadInfo", new ArrayList<Object>(), "isSync=0");
			if (rows.size() == 0) {
				return;
			}
			JsonObject body = JsonParser.parseString(WebServices.RequestAuthentication(context)).getAsJsonObject();
			body.add("LeadInfo", gson.toJsonTree(rows));
			ResponseStatus status = WebServices.getDataFromServer(context,
					Configurations.getInstance(context).getApi_send_leads(), body.toString(), false);
			if (!status.isSucces() || status.getCon() == null) {
				return;
			}
			for (JsonElement sent : JsonParser.parseString(status.getCon()).getAsJsonArray()) {
				JsonObject ids = sent.getAsJsonObject();
				ContentValues values = new ContentValues();
				values.put("insertId", ids.get("insertId").getAsString());
				values.put("isSync", 1);
				dbUtil.updateTable("LeadInfo", values, "_id=?", new String[] { ids.get("_id").getAsString() });
			}
		} catch (Exception e) {
			Log.e(TAG, "sendLeadsToServer", e);
		}
	}

	/** Downloads the user's dialers and their contacts into DAILERS and DAILERCONTACTS. */
	public static void getDialNumbers(Context context) {
		WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_get_dial_numbers(),
				WebServices.RequestAuthentication(context), true);
	}

	/**
	 * Sends the unsynced TRACKERLOGS rows of calls placed from the downloaded (static) dialers,
	 * those whose DialerId is a DAILERS or RUNNINGDAILERS dialer, and marks them synced.
	 */
	public static void setTrackerLogStaticDailer(Context context) {
		try {
			ArrayList<String> dialerIds = new ArrayList<String>();
			DBUtil dbUtil = DBUtil.getDBUtil(context);
			for (Object dialer : dbUtil.getAllValuesFromTable("DAILERS", null, new DialersT())) {
				dialerIds.add(((DialersT) dialer).getDialerUniqueId());
			}
			for (Object dialer : dbUtil.getAllValuesFromTable("RUNNINGDAILERS", null, new RunningDialersT())) {
				dialerIds.add(((RunningDialersT) dialer).getDialerUniqueId());
			}
			sendTrackerLogs(context, dialerIds);
		} catch (Exception e) {
			Log.e(TAG, "setTrackerLogStaticDailer", e);
		}
	}

	/** Sends the reg_token rows not yet synced (IsSync 0) and marks them 1 once accepted. */
	public static void setRegistrationToken(Context context) {
		try {
			DBUtil dbUtil = DBUtil.getDBUtil(context);
			for (Object row : dbUtil.getAllValuesFromTable("reg_token", "IsSync=0", new RegistrationTokensT())) {
				RegistrationTokensT tokensT = (RegistrationTokensT) row;
				ResponseStatus status = WebServices.getDataFromServer(context,
						Configurations.getInstance(context).getApi_set_registration_token(), gson.toJson(tokensT),
						false);
				if (status.isSucces()) {
					tokensT.setIsSync(1);
					dbUtil.insertOrUpdateTable("reg_token", tokensT, false, "_id=?", new String[] { "" + tokensT.get_id() });
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "setRegistrationToken", e);
		}
	}

	/**
	 * Tells the server the dialer is closed. Its DAILERS row is already gone; the RUNNINGDAILERS row
	 * (if any) still tells where the dialer stopped.
	 */
	public static void setClosedDialers(Context context, String dialerUniqueId) {
		try {
			JsonObject body = JsonParser.parseString(WebServices.RequestAuthentication(context)).getAsJsonObject();
			body.addProperty("DialerUniqueId", dialerUniqueId);
			for (Object row : DBUtil.getDBUtil(context).getAllValuesFromTable("RUNNINGDAILERS", null,
					new RunningDialersT())) {
				if (String.valueOf(dialerUniqueId).equals(((RunningDialersT) row).getDialerUniqueId())) {
					body.addProperty("LastContactId", ((RunningDialersT) row).getLastContactId());
				}
			}
			WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_set_closed_dialer(),
					body.toString(), false);
		} catch (Exception e) {
			Log.e(TAG, "setClosedDialers", e);
		}
	}

	/** Downloads the recruiter contacts a candidate calls in screening round 2. */
	public static void getAllContacts(Context context) {
		WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_get_all_contacts(),
				WebServices.RequestAuthentication(context), true);
	}

	/**
	 * Forgets the pending dialer call once its contact has left the buffer. Local only: it runs on
	 * the main thread just before the call log is read for the duration, so it touches no network
	 * and no call log.
	 */
	public static void deleteCall(Context context) {
		try {
			UTILSharedPreference.setPreference("contact_id", "");
		} catch (Exception e) {
			Log.e(TAG, "deleteCall", e);
		}
	}

	/** Sends the unsynced tracker logs (only those of the given dialers, when given). */
	private static void sendTrackerLogs(Context context, ArrayList<String> dialerIds) {
		try {
			DBUtil dbUtil = DBUtil.getDBUtil(context);
			ArrayList<TrackerLogT> logs = new ArrayList<TrackerLogT>();
			for (Object row : dbUtil.getAllValuesFromTable("TRACKERLOGS", "IsSyn=0", new TrackerLogT())) {
				if (dialerIds == null || dialerIds.contains(((TrackerLogT) row).getDialerId())) {
					logs.add((TrackerLogT) row);
				}
			}
			if (logs.size() == 0) {
				return;
			}
			ResponseStatus status = WebServices.getDataFromServer(context,
					Configurations.getInstance(context).getApi_set_trackerlog(), gson.toJson(logs), false);
			if (status.isSucces()) {
				for (TrackerLogT logT : logs) {
					logT.setIsSyn(1);
					dbUtil.insertOrUpdateTable("TRACKERLOGS", logT, false, "_id=?", new String[] { "" + logT.get_id() });
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "sendTrackerLogs", e);
		}
	}
}
