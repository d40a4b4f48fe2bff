package com.product.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.norrorex.spearon.AppController;
import com.product.db.tables.ContactsT;
import com.product.db.tables.DialersT;
import com.product.db.tables.LeadsT;
import com.product.db.tables.RecuriterAudioT;
import com.product.db.tables.RelationT;
import com.product.db.tables.TrackerLogT;

import java.util.ArrayList;

/**
 * The reads the screens need, over DBUtil. Tables: DAILERS (DialersT), DAILERCONTACTS and
 * BUFFERED_DAILERCONTACTS (ContactsT; a candidate's DAILERCONTACTS are its recruiter contacts for
 * screening round 2), LeadInfo (LeadsT), TempCallback and TRACKERLOGS (TrackerLogT), RECRUITERLOGS
 * (RecuriterAudioT), RELATIONS (RelationT: ChildId is directly under ParentId) and the report
 * tables ScoreT&lt;formId&gt; (one row per user, the user's id in column UserId). Every list is
 * non-null.
 */
public class DBAPI {

	private static DBAPI dbapi;
	private Context context;

	private DBAPI(Context context) {
		this.context = context;
	}

	/** The one DBAPI of the running application; ctx may be null. */
	public static synchronized DBAPI getInstance(Context ctx) {
		Context app = AppController.getInstance();
		if (app == null && ctx != null)
			app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (dbapi == null || (app != null && dbapi.context != app))
			dbapi = new DBAPI(app);
		return dbapi;
	}

	private DBUtil db() {
		return DBUtil.getDBUtil(context);
	}

	/** The contact with this ContactUniqueId, from BUFFERED_DAILERCONTACTS or else DAILERCONTACTS; null when none. */
	public ContactsT getContactIdByID(String id) {
		String[] args = { "" + id };
		ArrayList<Object> list = db().query("BUFFERED_DAILERCONTACTS", "ContactUniqueId=?", args, null, new ContactsT());
		if (list.isEmpty())
			list = db().query("DAILERCONTACTS", "ContactUniqueId=?", args, null, new ContactsT());
		return list.isEmpty() ? null : (ContactsT) list.get(0);
	}

	/** The dialer (DAILERS) with this DialerUniqueId; null when none. */
	public DialersT getDailerById(String id) {
		ArrayList<Object> list = db().query("DAILERS", "DialerUniqueId=?", new String[] { "" + id }, null, new DialersT());
		return list.isEmpty() ? null : (DialersT) list.get(0);
	}

	/** ContactsT rows of DAILERCONTACTS. */
	public ArrayList<Object> getDailerContacts(String where) {
		return db().getAllValuesFromTable("DAILERCONTACTS", where, new ContactsT());
	}

	/**
	 * ContactsT rows of DAILERCONTACTS: a candidate's recruiter contacts, which the stage-2 result
	 * wipes with the dialers.
	 */
	public ArrayList<Object> getRecruiterContacts(String where) {
		return db().getAllValuesFromTable("DAILERCONTACTS", where, new ContactsT());
	}

	/** LeadsT rows of LeadInfo. */
	public ArrayList<Object> getLeads(String where) {
		return db().getAllValuesFromTable("LeadInfo", where, new LeadsT());
	}

	/** TrackerLogT rows of TempCallback. */
	public ArrayList<Object> getCallBack(String where) {
		return db().getAllValuesFromTable("TempCallback", where, new TrackerLogT());
	}

	/** TrackerLogT rows of TRACKERLOGS, newest first. */
	public ArrayList<Object> getCallLogs(String where) {
		return db().query("TRACKERLOGS", where, null, "_id DESC", new TrackerLogT());
	}

	/**
	 * The phone's SMS messages (Telephony.Sms, where on its columns), newest first, as TrackerLogT rows:
	 * _id, Number and Name = address, Note = body, TimeStamp = date in ms, Type = Sms type (1
	 * received, 2 sent). Empty when the provider is missing or not readable.
	 */
	public ArrayList<Object> getSMSLogs(String where) {
		ArrayList<Object> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
					new String[] { Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE },
					where, null, Telephony.Sms.DATE + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				TrackerLogT logT = new TrackerLogT();
				logT.set_id(cursor.getInt(0));
				logT.setNumber(cursor.getString(1));
				logT.setName(cursor.getString(1));
				logT.setNote(cursor.getString(2));
				logT.setTimeStamp(cursor.getString(3));
				logT.setType(cursor.getInt(4));
				list.add(logT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * RecuriterAudioT rows of RECRUITERLOGS. The second argument (always "5" at the callers) is not
	 * used.
	 */
	public ArrayList<Object> getRecruitersLogs(String where, String type) {
		return db().getAllValuesFromTable("RECRUITERLOGS", where, new RecuriterAudioT());
	}

	/**
	 * The rows of the report table (ScoreT&lt;formId&gt;) of the users whose ParentId in RELATIONS is
	 * userId; each row is an ArrayList&lt;String&gt; of the named columns' values, in that order.
	 * Empty when the table is missing.
	 */
	public ArrayList<Object> getImmediateScoreEmployesFromTableView(String table, ArrayList<Object> columns, String userId) {
		ArrayList<Object> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			DBUtil util = db();
			if (!util.hasTable(table))
				return list;
			util.ensureTable("RELATIONS", RelationT.class);
			StringBuilder sb = new StringBuilder();
			for (Object column : columns)
				sb.append(sb.length() > 0 ? "," : "").append(DBUtil.quote("" + column));
			synchronized (util) {
				cursor = util.getDb().rawQuery("SELECT " + (sb.length() > 0 ? sb : "*") + " FROM " + DBUtil.quote(table)
						+ " WHERE UserId IN (SELECT ChildId FROM RELATIONS WHERE ParentId=?)", new String[] { "" + userId });
				while (cursor.moveToNext()) {
					ArrayList<String> row = new ArrayList<>();
					for (int i = 0; i < cursor.getColumnCount(); i++)
						row.add(cursor.getString(i));
					list.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
}
