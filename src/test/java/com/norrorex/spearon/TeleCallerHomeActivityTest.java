/*
 * Exercises TeleCallerHomeActivity under Robolectric: its four pager tabs, filled from
 * DAILERCONTACTS, TRACKERLOGS, TempCallback and the phone's SMS provider or showing their empty
 * text; a call-back downloaded from the stub server and tapped in its tab, then closed through
 * SingleCallFormActivity by Save or by its countdown; and a dialer's contact list opened by long
 * press and closed. tab and firstRow read the pager's fragments, log builds the TrackerLogT rows
 * the tests store or serve, and placeCallBack is the shared start of both call-back tests.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.RunningDialersT;
import com.product.db.tables.TrackerLogT;
import com.product.pjsipcore.RegistrationIntentService;
import com.product.stubserver.StubServer;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.UTILSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The tele-caller home's four tabs, a call-back from its row, a dialer's list closed. */
@RunWith(RobolectricTestRunner.class)
public class TeleCallerHomeActivityTest {

	/** The phone's SMS store: one received message. */
	public static class SmsProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Any query gets the same single row, whatever the URI or selection; values are matched by
		 * position to the requested columns, and addRow throws if the caller asks for other than
		 * five.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// The fourth value is the current time, so the row's time text varies, which is why
			// the test matches the SMS row by pattern.
			cursor.addRow(new Object[] { 1, "9200000009", "Call me at 5", System.currentTimeMillis(), 1 });
			return cursor;
		}

		/**
		 * Writes change nothing and report null or zero, since only reading is needed here.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public String getType(Uri uri) { return null; }
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The list view of tab i, once its rows (or its empty text) show. */
	private static View tab(Activity home, int i) throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// Each tab's list and no-data text live in the view of the fragment the adapter returns
		// for index i.
		View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
		RecyclerView list = (RecyclerView) view.findViewById(R.id.recycle_listview);
		// The poll's result is not checked here, so callers assert on what they then read from the
		// view.
		Host.waitFor(() -> list.getChildCount() > 0 || view.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
		return view;
	}

	private static String firstRow(View tab) {
		// Reads the first child, so the tab must already show a row; title and message are joined
		// with | for a single comparison.
		View row = ((RecyclerView) tab.findViewById(R.id.recycle_listview)).getChildAt(0);
		return ((TextView) row.findViewById(R.id.txt_title)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_msg)).getText();
	}

	/**
	 * Every log carries report R1, user 1006, type 2 and a fixed call-back time, which the tests
	 * look for in rows and uploads; the timestamp is the current time.
	 */
	private static TrackerLogT log(String name, String number) {
		TrackerLogT logT = new TrackerLogT();
		logT.setName(name);
		logT.setNumber(number);
		logT.setAgentReportId("R1");
		logT.setUserId("1006");
		logT.setType(2);
		logT.setCallBackTime("2024-5-1 10:30");
		logT.setTimeStamp("" + System.currentTimeMillis());
		return logT;
	}

	@Test
	public void tabsShowTheirRowsOrEmptyText() throws Exception {
		SplashActivityTest.storeUser("1099", "6", "4", true); // a user the server has no dialers for
		Activity home = Robolectric.buildActivity(TeleCallerHomeActivity.class).setup().get();
		// Two started services are read and joined, so the check passes whichever of the two the
		// registration service is.
		String started = "" + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				+ shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // after CallRecordService
		assertTrue(started.contains(RegistrationIntentService.class.getName()));
		for (int i = 0; i < 4; i++) {
			// With nothing stored yet, every tab must show its no-data text.
			assertEquals("tab " + i, View.VISIBLE, tab(home, i).findViewById(R.id.txt_nodata).getVisibility());
		}
		// One row is stored for each of the first three tabs and the SMS provider registered for
		// the fourth; the home is then built again so its tabs load this data.
		DBUtil db = DBUtil.getDBUtil(null);
		ContactsT contact = new ContactsT();
		contact.setName("Anil Sharma");
		contact.setMobileNumber("9200000001");
		db.insertOrUpdateTable("DAILERCONTACTS", contact, true, null);
		db.insertOrUpdateTable("TRACKERLOGS", log("Priya Nair", "9200000002"), true, null);
		db.insertOrUpdateTable("TempCallback", log("Ramesh Gupta", "9200000003"), true, null);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		home = Robolectric.buildActivity(TeleCallerHomeActivity.class).setup().get();
		assertEquals("Anil Sharma|9200000001", firstRow(tab(home, 0)));
		assertTrue(firstRow(tab(home, 1)).startsWith("Priya Nair|"));
		// The call-back row's message is the number and the call-back time joined by two spaces.
		assertEquals("Ramesh Gupta|9200000003  2024-5-1 10:30", firstRow(tab(home, 2)));
		// The SMS row's message ends with " : " and the body; the part before it depends on the
		// current time and is matched loosely.
		assertTrue(firstRow(tab(home, 3)).matches("9200000009\\|.* : Call me at 5"));
	}

	/** A call the server has logged as "Call_Back" comes down with the dial numbers and is tapped in its tab. */
	private static Activity placeCallBack() throws Exception {
		PhoneCalls.setUp();
		TrackerLogT callBack = log("Ramesh Gupta", "9200000003");
		callBack.setCallStatus("Call_Back");
		// Served from the stub's TRACKERLOGS table, the Call_Back log is downloaded when the home
		// opens and listed in the call-back tab.
		StubServer.table("TRACKERLOGS").add(new Gson().toJsonTree(callBack));
		Activity home = Robolectric.buildActivity(TeleCallerHomeActivity.class).setup().get();
		RecyclerView callBacks = (RecyclerView) tab(home, 2).findViewById(R.id.recycle_listview);
		// The download ends after the tab first shows, so the list is polled for exactly one row
		// before it is tapped.
		assertTrue(Host.waitFor(() -> callBacks.getChildCount() == 1));
		callBacks.getChildAt(0).performClick();
		return home;
	}

	@Test
	public void callBackIsPlacedAndItsDispositionSaved() throws Exception {
		Activity home = placeCallBack();
		DBUtil db = DBUtil.getDBUtil(null);
		Intent call = shadowOf(home).getNextStartedActivity();
		// The tap must start ACTION_CALL to the call-back's number and mark the single call as a
		// call-back on the single form.
		assertEquals(Intent.ACTION_CALL + " tel:9200000003", call.getAction() + " " + call.getDataString());
		assertEquals(SingleCallInfo.CALLBACK, SingleCallInfo.getType());
		assertEquals("single_form", UTILSharedPreference.getPreference("call_form"));

		// A 20-second call ends in the form, whose title reads Call Back for this call type.
		PhoneCalls.call("9200000003", 20);
		Activity form = Host.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("Call Back", ((TextView) form.findViewById(R.id.txt_title)).getText().toString());
		((RadioGroup) form.findViewById(R.id.radio_caller_options)).check(6); // "Call Disconnected"
		// The note box is ticked and a note entered; the uploaded log below must carry this note.
		form.findViewById(R.id.check_note).performClick();
		((TextView) form.findViewById(R.id.edt_note)).setText("Line dropped");
		form.findViewById(R.id.btn_save).performClick();
		// Save must store the log with the new status, empty TempCallback and reset call_form to
		// none.
		TrackerLogT saved = (TrackerLogT) db.getAllValuesFromTable("TRACKERLOGS", null, new TrackerLogT()).get(0);
		assertEquals("Call_Disconnected|R1", saved.getCallStatus() + "|" + saved.getAgentReportId());
		assertEquals(0, db.getAllValuesFromTable("TempCallback", null, new TrackerLogT()).size());
		assertEquals("none", UTILSharedPreference.getPreference("call_form"));
		assertTrue(Host.waitFor(() -> form.isFinishing())); // after the log is sent
		// The body sent to set_trackerlog is parsed back into a TrackerLogT to compare report id,
		// status, duration and note with the saved row.
		TrackerLogT sent = new Gson().fromJson(StubServer.received("set_trackerlog").get(0), TrackerLogT.class);
		assertEquals("R1|Call_Disconnected|" + saved.getDuration() + "|Line dropped",
				sent.getAgentReportId() + "|" + sent.getCallStatus() + "|" + sent.getDuration() + "|" + sent.getNote());
		assertEquals(2, StubServer.table("TRACKERLOGS").size()); // the call-back and this call's log
	}

	/** The form's countdown runs out and its question goes unanswered: the call is saved all the same. */
	@Test
	public void callBackFormClosedByItsCountdownKeepsTheLog() throws Exception {
		placeCallBack();
		PhoneCalls.call("9200000003", -1); // a phone whose call log holds no outgoing call
		Activity form = Host.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((RadioGroup) form.findViewById(R.id.radio_caller_options)).check(6); // "Call Disconnected"
		// Forty-one seconds pass with a status picked but no button pressed; the countdown must
		// still save the log and send an INACTIVE record.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		TrackerLogT saved = (TrackerLogT) DBUtil.getDBUtil(null).getAllValuesFromTable("TRACKERLOGS", null, new TrackerLogT()).get(0);
		assertEquals("Call_Disconnected|R1", saved.getCallStatus() + "|" + saved.getAgentReportId());
		assertTrue(Host.waitFor(() -> StubServer.table("INACTIVE").size() == 1));
		assertTrue(form.isFinishing());
	}

	@Test
	public void dialerListOpensFromAContactAndCloses() throws Exception {
		PhoneCalls.setUp();
		DBUtil db = DBUtil.getDBUtil(null);
		// D1 is marked as a running dialer, and closing it must empty RUNNINGDAILERS.
		RunningDialersT running = new RunningDialersT();
		running.setDialerUniqueId("D1");
		db.insertOrUpdateTable("RUNNINGDAILERS", running, true, null);
		StubServer.table("DAILERS").get(1).getAsJsonObject().addProperty("UserId", "1006"); // D2 too
		// Opening the home fetches the user's dialers, and the DIALER tab then lists their contacts.
		ActivityController<TeleCallerHomeActivity> home = Robolectric.buildActivity(TeleCallerHomeActivity.class).setup();
		RecyclerView contacts = (RecyclerView) tab(home.get(), 0).findViewById(R.id.recycle_listview);
		// Three contacts come down from the two dialers: two of D1's and one of D2's, as the
		// counts after the close show.
		assertTrue(Host.waitFor(() -> contacts.getChildCount() == 3));
		// A long press on the first contact opens its dialer's list, and the intent's id extra
		// must name D1.
		contacts.getChildAt(0).performLongClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("D1", open.getStringExtra("id"));
		// The home is paused and stopped as it would be behind the list, so it can be restarted
		// once the list closes.
		home.pause().stop();
		Activity list = Host.open(open);
		assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycle_listview)).getAdapter().getItemCount());

		// Close must finish the list, post D1 to CLOSED_DIALERS, delete it from DAILERS, empty
		// RUNNINGDAILERS and toast the dialer's name.
		list.findViewById(R.id.close_btn).performClick();
		assertTrue(Host.waitFor(() -> list.isFinishing()));
		assertEquals("D1", StubServer.table("CLOSED_DIALERS").get(0).getAsJsonObject().get("DialerUniqueId").getAsString());
		assertEquals(0, db.getAllValuesFromTable("DAILERS", "DialerUniqueId='D1'", new ContactsT()).size());
		assertEquals(0, db.getAllValuesFromTable("RUNNINGDAILERS", null, new RunningDialersT()).size());
		assertEquals("Morning leads is closed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		home.restart().start().resume(); // back on the home: D1's contacts are gone, D2's stay
		// The same RecyclerView, read again after the restart, must drop to one row, D2's contact.
		assertTrue(Host.waitFor(() -> contacts.getChildCount() == 1));
		assertEquals("Ramesh Gupta|9200000003", firstRow(tab(home.get(), 0)));
	}
}
