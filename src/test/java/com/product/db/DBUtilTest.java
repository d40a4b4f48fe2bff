/*
 * Checks DBUtil's generic table access under Robolectric. Table objects are written with
 * insertOrUpdateTable and read back into fresh objects with getAllValuesFromTable. Rows are also
 * updated through a where clause and deleted, and form tables are read as maps keyed by column
 * name. Each test takes its DBUtil in setUp and builds its own rows. The first tests assert that
 * their tables start empty.
 */
package com.product.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.product.db.tables.FeedBackT;
import com.product.db.tables.FormKeysT;
import com.product.db.tables.ScriptsT;
import com.product.db.tables.TrackerLogT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	private DBUtil db;

	@Before
	public void setUp() {
		// getDBUtil is called with a null context, and the tests expect a working database from it
		// under Robolectric.
		db = DBUtil.getDBUtil(null);
	}

	@Test
	public void rowsMapToObjectsAndBack() {
		// The table starts empty, so the two rows counted below come only from the two inserts
		// that follow.
		assertEquals(0, db.getAllValuesFromTable("TempCallback", null, new TrackerLogT()).size());
		TrackerLogT logT = new TrackerLogT();
		// The id of 99 set here is not what gets read back. The assertion below expects the id the
		// insert returns, and inserting the same object twice gives two rows.
		logT.set_id(99);
		logT.setName("Ravi");
		logT.setType(2);
		// The quote is stored as is. The where clause below doubles it as r''1, the SQL way to
		// write a quote inside a literal.
		logT.setAgentReportId("r'1");
		int id = db.insertOrUpdateTable("TempCallback", logT, true, null);
		db.insertOrUpdateTable("TempCallback", logT, true, null);
		ArrayList<Object> rows = db.getAllValuesFromTable("TempCallback", "AgentReportId='r''1'", new TrackerLogT());
		assertEquals(2, rows.size());
		TrackerLogT read = (TrackerLogT) rows.get(0);
		assertEquals(Integer.valueOf(id), read.get_id());
		assertEquals("Ravi", read.getName());
		assertEquals(Integer.valueOf(2), read.getType());
		// A field that was never set reads back as null, not as an empty string or zero.
		assertNull(read.getNumber());
	}

	@Test
	public void updateWritesSetFieldsOrReportsNoRow() {
		FeedBackT feedT = new FeedBackT();
		feedT.setAid("7");
		feedT.setStage(3);
		feedT.setRemarks("good");
		// With the insert flag false the call updates instead of inserting. On an empty table
		// nothing matches aid='7', so it returns 0.
		assertEquals(0, db.insertOrUpdateTable("AUDIOS_FEEDBACK", feedT, false, "aid='7'"));
		db.insertOrUpdateTable("AUDIOS_FEEDBACK", feedT, true, null);
		FeedBackT change = new FeedBackT();
		change.setParam1("4");
		// Only param1 is set on this object. The reads below show the update writes just that
		// field and leaves stage and remarks as stored, and 1 is the count of rows changed.
		assertEquals(1, db.insertOrUpdateTable("AUDIOS_FEEDBACK", change, false, "aid='7'"));
		FeedBackT read = (FeedBackT) db.getAllValuesFromTable("AUDIOS_FEEDBACK", null, new FeedBackT()).get(0);
		// Stage was set as the int 3 and reads back as the string "3".
		assertEquals("3", read.getStage());
		assertEquals("good", read.getRemarks());
		assertEquals("4", read.getParam1());
	}

	@Test
	public void deletesByWhereAllAndDuplicates() {
		// Deleting with no where clause on an empty table reports 0 rows.
		assertEquals(0, db.deleteRecord("USER", null));
		for (String lang : new String[] { "Telugu", "Hindi", "Hindi", "Hindi" }) {
			ScriptsT scriptsT = new ScriptsT();
			scriptsT.setLang(lang);
			scriptsT.setStage("2");
			db.insertOrUpdateTable("SCRIPTS", scriptsT, true, null);
		}
		// Four rows, three of them identical Hindi rows, drop to two here, one per language.
		db.deleteDuplicates("SCRIPTS", null);
		assertEquals(2, db.getAllValuesFromTable("SCRIPTS", "stage=2", new ScriptsT()).size());
		// The return value is the count deleted: one Hindi row was left after deleteDuplicates.
		assertEquals(1, db.deleteRecord("SCRIPTS", "lang='Hindi'"));
		// A null where clause removes every remaining row, here the single Telugu one.
		assertEquals(1, db.deleteRecord("SCRIPTS", null));
		assertEquals(0, db.getAllValuesFromTable("SCRIPTS", null, new ScriptsT()).size());
	}

	@Test
	public void formTablesReadByFieldNames() {
		// The schema has no Email column, yet the reads below expect Email to be stored and
		// returned.
		db.createTable("CREATE TABLE IF NOT EXISTS LeadInfo(_id INTEGER PRIMARY KEY,Name TEXT ,MobileNumber TEXT ,"
				+ "UserId TEXT ,isSync INTEGER ,mDate DATETIME ,insertId TEXT)");
		ContentValues map = new ContentValues();
		map.put("Name", "Asha");
		map.put("Email", "a@b.c");
		map.put("insertId", "-1");
		assertEquals(1, db.insertTable("LeadInfo", null, map));
		map.put("Name", "Asha K");
		assertEquals(1, db.updateTable("LeadInfo", "insertId ='-1'", map));
		FormKeysT email = new FormKeysT();
		// The field name contains a space, but the map key checked below is Email, so form fields
		// are matched to columns with the space dropped.
		email.setFieldName("E mail");
		FormKeysT name = new FormKeysT();
		name.setFieldName("Name");
		ArrayList<Object> keys = new ArrayList<>();
		keys.add(email);
		keys.add(name);
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, String> row = (LinkedHashMap<String, String>) db.readValuesFromTable("LeadInfo", keys, "insertId ='-1'").get(0);
		// The keys come first in the order of the form fields passed in, then the remaining
		// columns in table order.
		assertEquals("[Email, Name, _id, MobileNumber, UserId, isSync, mDate, insertId]", row.keySet().toString());
		assertEquals("Asha K", row.get("Name"));
		assertEquals("a@b.c", row.get("Email"));
	}
}
