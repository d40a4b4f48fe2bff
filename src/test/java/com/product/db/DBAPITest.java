/*
 * Checks DBAPI's read queries against tables filled through DBUtil in each test: contact and
 * dialer lookups by id, call logs, call-backs, leads and recruiter recordings with optional where
 * clauses, the scores of a user's direct reports, and SMS logs read from the phone's SMS provider,
 * registered here by the nested Sms class. Both singletons are taken with a null context in setUp.
 */
package com.product.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.product.db.tables.ContactsT;
import com.product.db.tables.DialersT;
import com.product.db.tables.LeadsT;
import com.product.db.tables.RecuriterAudioT;
import com.product.db.tables.RelationT;
import com.product.db.tables.TrackerLogT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBAPITest {

	private DBUtil db;
	private DBAPI api;

	@Before
	public void setUp() {
		db = DBUtil.getDBUtil(null);
		api = DBAPI.getInstance(null);
	}

	/**
	 * Puts the table's own name in the contact's Name, so each lookup's result shows which table
	 * it came from.
	 */
	private void contact(String table, String id, String dialer) {
		ContactsT contactsT = new ContactsT();
		contactsT.setContactUniqueId(id);
		contactsT.setDialerUniqueId(dialer);
		contactsT.setName(table);
		db.insertOrUpdateTable(table, contactsT, true, null);
	}

	@Test
	public void contactsAndDialers() {
		contact("DAILERCONTACTS", "c1", "d1");
		contact("DAILERCONTACTS", "c2", "d2");
		// c1 is in both contact tables; getContactIdByID returns the BUFFERED_DAILERCONTACTS copy,
		// and an unknown id gives null.
		contact("BUFFERED_DAILERCONTACTS", "c1", "d1");
		DialersT dialersT = new DialersT();
		dialersT.setDialerUniqueId("d1");
		dialersT.setName("Morning");
		db.insertOrUpdateTable("DAILERS", dialersT, true, null);

		assertEquals("BUFFERED_DAILERCONTACTS", api.getContactIdByID("c1").getName());
		assertEquals("DAILERCONTACTS", api.getContactIdByID("c2").getName());
		assertNull(api.getContactIdByID("c9"));
		assertEquals("Morning", api.getDailerById("d1").getName());
		assertNull(api.getDailerById("d9"));
		// With no clause both DAILERCONTACTS rows come back; the clause DialerUniqueId ='d2' keeps
		// only c2.
		assertEquals(2, api.getDailerContacts(null).size());
		assertEquals("c2", ((ContactsT) api.getDailerContacts("DialerUniqueId ='d2'").get(0)).getContactUniqueId());
		assertEquals(2, api.getRecruiterContacts(null).size());
	}

	@Test
	public void logsLeadsAndRecordings() {
		for (String name : new String[] { "old", "new" }) {
			TrackerLogT logT = new TrackerLogT();
			logT.setName(name);
			db.insertOrUpdateTable("TRACKERLOGS", logT, true, null);
			// Each name goes into both TRACKERLOGS and TempCallback, old first and new second.
			db.insertOrUpdateTable("TempCallback", logT, true, null);
		}
		LeadsT leadsT = new LeadsT();
		leadsT.setInsertId("12");
		db.insertOrUpdateTable("LeadInfo", leadsT, true, null);
		for (String stage : new String[] { "11", "12" }) {
			RecuriterAudioT audioT = new RecuriterAudioT();
			audioT.setStage(stage);
			db.insertOrUpdateTable("RECRUITERLOGS", audioT, true, null);
		}

		// getCallLogs returns the newer row first while getCallBack returns the older one first.
		assertEquals("new", ((TrackerLogT) api.getCallLogs(null).get(0)).getName());
		assertEquals("old", ((TrackerLogT) api.getCallBack(null).get(0)).getName());
		assertEquals("12", ((LeadsT) api.getLeads(null).get(0)).getInsertId());
		// With no clause both recordings come back; stage=11 keeps only the first.
		assertEquals(2, api.getRecruitersLogs(null, "5").size());
		assertEquals("11", ((RecuriterAudioT) api.getRecruitersLogs("stage=11", "5").get(0)).getStage());
	}

	@Test
	public void scoresOfImmediateEmployees() {
		// Before any relations or scores are stored, the lookup for u1 returns no rows.
		assertEquals(0, api.getImmediateScoreEmployesFromTableView("ScoreT64", new ArrayList<Object>(), "u1").size());
		// u2 reports to u1 and u3 to u2, so only u2 is an immediate employee of u1.
		String[][] relations = { { "u2", "u1" }, { "u3", "u2" } };
		for (String[] r : relations) {
			RelationT relationT = new RelationT();
			relationT.setChildId(r[0]);
			relationT.setParentId(r[1]);
			db.insertOrUpdateTable("RELATIONS", relationT, true, null);
		}
		for (String user : new String[] { "u2", "u3" }) {
			ContentValues values = new ContentValues();
			values.put("UserId", user);
			values.put("Calls", user.equals("u2") ? "40" : "9");
			// Scores go in as raw ContentValues: Calls 40 for u2 and 9 for u3.
			db.insertTable("ScoreT64", null, values);
		}
		ArrayList<Object> columns = new ArrayList<>();
		columns.add("UserId");
		columns.add("Calls");
		ArrayList<Object> rows = api.getImmediateScoreEmployesFromTableView("ScoreT64", columns, "u1");
		// Each row is a list of the requested column values, so u1 gets one row, u2 with 40; u3,
		// two levels down, is left out.
		assertEquals("[[u2, 40]]", rows.toString());
	}

	@Test
	public void smsLogsFromTheProvider() {
		// Before the provider is registered the query yields no SMS rows.
		assertEquals(0, api.getSMSLogs(null).size());
		Robolectric.setupContentProvider(Sms.class, "sms");
		TrackerLogT sms = (TrackerLogT) api.getSMSLogs(null).get(0);
		// The message's number and body map to the log's number and note, and its type 1 to the
		// log's type.
		assertEquals("98480", sms.getNumber());
		assertEquals("hello", sms.getNote());
		assertEquals(Integer.valueOf(1), sms.getType());
	}

	/** An SMS provider with one received message. */
	public static class Sms extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Values are matched by position to the projection DBAPI asks for; addRow throws
			// unless that projection has five columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "98480", "hello", 1700000000000L, 1 });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
