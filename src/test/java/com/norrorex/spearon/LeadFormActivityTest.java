/*
 * Drives the lead form, the leads list and the recording history against StubServer, which is
 * started and stopped around each test, with the tele-caller 9000000006 verified first. Form tests
 * type into fields found by position, submit, read the latest toast, then poll the local LeadInfo
 * table and the server's tables until the background upload or fetch shows. List tests cycle the
 * screen's lifecycle so it reloads what a fetch stored, then follow a row into the form.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.product.db.DBUtil;
import com.product.db.tables.FormKeysT;
import com.product.services.WebServices;
import com.product.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

/** The lead form, the leads list and the recording history. */
@RunWith(RobolectricTestRunner.class)
public class LeadFormActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		// The tele-caller's verification stores the user and the "Lead Info" form (fid 1).
		PhoneCalls.verify("9000000006");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * RatingScreenTest also uses this. Host.waitFor runs the looper up to 200 times, 50 ms apart,
	 * with the clock still, and a condition that is still false after about 10 s fails the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		assertTrue(Host.waitFor(done));
	}

	private static Activity form(String insertId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadFormActivity.class);
		return Robolectric.buildActivity(LeadFormActivity.class, insertId == null ? intent : intent.putExtra("insertId", insertId)).setup().get();
	}

	/** The form's field i (0 Patient Name, 1 Mobile Number, 2 Email Id, ... 5 City, 6 Gender, 7 Interests). */
	private static TextView field(Activity form, int i) {
		// Each field's view id is its position in the form, so keys appended at StubServer become
		// fields 8 and 9.
		return (TextView) form.findViewById(R.id.formRootView).findViewById(i);
	}

	private static String submit(Activity form) {
		form.findViewById(R.id.uiBTN_Submit).performClick();
		// Runs what the click posted so that its toast shows; if no new toast appears, the earlier
		// one, or null, is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static LinkedHashMap<?, ?> lead(String where) {
		// Reads LeadInfo with the stored fid 1 form keys as columns, and returns the first row
		// matching where as a column-to-value map.
		return (LinkedHashMap<?, ?>) DBUtil.getDBUtil(null).readValuesFromTable("LeadInfo",
				DBUtil.getDBUtil(null).getAllValuesFromTable("FORMKEYS", "fid='1'", new FormKeysT()), where).get(0);
	}

	@Test
	public void newLeadIsSavedAndReachesTheServer() throws Exception {
		final Activity form = form(null);
		String[] values = { "ravi kumar", "9300000009", "ravi@example.com", "Gachibowli", "2024-06-01", "Chennai", "Male",
				"Consultation, Follow-up" };
		for (int i = 0; i < values.length; i++) {
			field(form, i).setText(values[i]);
		}
		assertEquals("Succesfully saved ", submit(form));
		assertTrue(form.isFinishing());
		// Sent with its choices as option ids; the server's insertId comes back.
		await(() -> StubServer.table("LeadInfo").size() == 2 && !"-1".equals(lead("PatientName='ravi kumar'").get("insertId")));
		// Row 0 is the seeded lead that the edit test changes, so the new lead is row 1.
		JsonObject sent = StubServer.table("LeadInfo").get(1).getAsJsonObject();
		assertEquals("9300000009", sent.get("MobileNumber").getAsString());
		// The expected seeded option ids are Chennai 12 and Male 21, with the two interests 31 and
		// 32 joined by ", ".
		assertEquals("12", sent.get("City").getAsString());
		assertEquals("21", sent.get("Gender").getAsString());
		assertEquals("31, 32", sent.get("Interests").getAsString());
		assertEquals("1", lead("PatientName='ravi kumar'").get("isSync"));
		// The leads are fetched back, with the name the server gives.
		await(() -> "ravi kumar".equals("" + lead("PatientName='ravi kumar'").get("Name")));
	}

	/** The server's form may name a choice field with spaces, or give a field no type. */
	@Test
	public void choiceFieldWithSpacesAndFieldWithNoTypeAreSaved() throws Exception {
		// Remarks gets no componentType, while Visit Type is a dropdown whose name has a space and
		// which is given one option.
		StubServer.table("FORMKEYS").add(JsonParser.parseString("{\"fid\":\"1\",\"fieldName\":\"Remarks\"}"));
		StubServer.table("FORMKEYS").add(JsonParser.parseString("{\"fid\":\"1\",\"fieldName\":\"Visit Type\",\"componentType\":\"dropdown\"}"));
		StubServer.table("OPTIONS").add(JsonParser.parseString("{\"fid\":\"1\",\"fieldName\":\"Visit Type\",\"optionVal\":\"Walk-in\",\"optionId\":\"41\"}"));
		// Verifying again makes the local form include the two added keys.
		PhoneCalls.verify("9000000006");
		Activity form = form(null);
		field(form, 0).setText("ravi kumar");
		field(form, 1).setText("9300000009");
		field(form, 8).setText("first visit");
		field(form, 9).performClick();
		// The first option row sits in the dialog's content view, under the popup layout's first
		// child.
		ViewGroup popup = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) popup.getChildAt(0)).getChildAt(0).performClick(); // "Walk-in"
		assertEquals("Walk-in", field(form, 9).getText().toString());
		assertEquals("Succesfully saved ", submit(form));
		await(() -> StubServer.table("LeadInfo").size() == 2);
		JsonObject sent = StubServer.table("LeadInfo").get(1).getAsJsonObject();
		// The spaced name is sent as VisitType, and it carries option id 41 rather than the label.
		assertEquals("first visit|41", sent.get("Remarks").getAsString() + "|" + sent.get("VisitType").getAsString());
	}

	@Test
	public void requiredFieldsAndEmailAreRefusedAndResetClears() {
		// "-1" is the insertId a saved lead holds until the server's id replaces it, as the first
		// test's wait shows.
		Activity form = form("-1");
		assertEquals("Please fill out Patient Name", submit(form));
		field(form, 0).setText("Ravi");
		assertEquals("Please fill out Mobile Number", submit(form));
		field(form, 1).setText("9300000009");
		field(form, 2).setText("ravi@");
		assertEquals("Please enter valid email", submit(form));
		assertFalse(form.isFinishing());
		// An empty column list and a null where read all LeadInfo rows, so finding none proves the
		// refusals saved nothing.
		assertEquals(0, DBUtil.getDBUtil(null).readValuesFromTable("LeadInfo", new java.util.ArrayList<Object>(), null).size());
		form.findViewById(R.id.uiBTN_Reset).performClick();
		assertEquals("", field(form, 0).getText().toString());
	}

	@Test
	public void leadsListOpensALeadForEditingWithItsSavedValues() throws Exception {
		// The same screen lists leads or call recordings depending on this tittle extra, which is
		// spelled as the screen reads it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingHistoryActivity.class).putExtra("tittle", "Follow-up Leads");
		ActivityController<RecordingHistoryActivity> screen = Robolectric.buildActivity(RecordingHistoryActivity.class, intent).setup();
		Activity list = screen.get();
		TextView noData = (TextView) list.findViewById(R.id.txt_nodata);
		// Before any fetch there are no local leads, so the no-data text shows.
		await(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("No Leads to display", noData.getText().toString());
		// The leads fetched from the server are listed when the screen comes back.
		WebServices.getLeads(null, WebServices.RequestAuthentication(null));
		// The pause-to-resume cycle makes the screen reload the leads that were just stored.
		screen.pause().stop().restart().start().resume();
		final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle_listview);
		await(() -> rows.getChildCount() == 1);
		assertEquals("Follow-up Leads", ((android.support.v7.widget.Toolbar) list.findViewById(R.id.my_awesome_toolbar)).getTitle());
		assertEquals("Asha Rao", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		rows.getChildAt(0).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		// The tapped row carries the server's insertId, 701, and the form built from this intent
		// shows that lead's saved values.
		assertEquals("701", open.getStringExtra("insertId"));
		Activity form = Robolectric.buildActivity(LeadFormActivity.class, open).setup().get();
		assertEquals("Asha Rao", field(form, 0).getText().toString());
		assertEquals("Hyderabad", field(form, 5).getText().toString());
		assertEquals("Female", field(form, 6).getText().toString());
		assertEquals("Consultation, Diagnostics", field(form, 7).getText().toString());
		field(form, 1).setText("9300000002");
		assertEquals("Succesfully edited ", submit(form));
		// The edit updates the existing server row 0 instead of adding a new one.
		await(() -> "9300000002".equals(StubServer.table("LeadInfo").get(0).getAsJsonObject().get("MobileNumber").getAsString()));
	}

	@Test
	public void recordingHistoryListsTheServersCallsAndPlaysOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingHistoryActivity.class).putExtra("tittle", "Recording History");
		Activity history = Robolectric.buildActivity(RecordingHistoryActivity.class, intent).setup().get();
		final RecyclerView rows = (RecyclerView) history.findViewById(R.id.recycle_listview);
		await(() -> rows.getChildCount() == 3);
		// All three rows came from a single get_live_calls request.
		assertEquals(1, StubServer.received("get_live_calls").size());
		assertEquals("Anil Sharma", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.img_play).getVisibility());
		rows.getChildAt(0).findViewById(R.id.img_play).performClick();
		assertEquals("Audio Player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
