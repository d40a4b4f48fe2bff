/*
 * Drives CallInfoTabsActivity under Robolectric from a dialer push and checks three areas of it:
 * saving a call disposition, showing the call script in two languages, and asking for assistance.
 * setUp pushes contact C1 and lets the main looper run so the push starts the tabs, then opens
 * that activity through Host. The tests learn what the screen sent by reading StubServer's tables
 * and received requests, and tearDown stops that server after each test.
 */
package com.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrorex.spearon.Host;
import com.norrorex.spearon.PhoneCalls;
import com.norrorex.spearon.R;
import com.product.db.DBUtil;
import com.product.db.tables.TrackerLogT;
import com.product.pjsipcore.MyGcmListenerServiceTest;
import com.product.stubserver.StubServer;
import com.product.utilities.Configurations;
import com.product.utilities.UTILSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** CallInfoTabsActivity's tabs during a dialer call: dispositions, script and assistance. */
@RunWith(RobolectricTestRunner.class)
public class CallInfoTabsTest {

	private Context app;
	/**
	 * The opened tabs activity; every view lookup in the tests goes through it.
	 */
	private Activity tabs;

	/** A ccPattern "4" dialer push (contact C1) opens the tabs, as the app does; the call is live. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PhoneCalls.setUp();
		// Only the ccPattern value in C1 is rewritten; the rest of the contact is pushed
		// unchanged.
		MyGcmListenerServiceTest.push(PhoneCalls.C1.replace("\"ccPattern\":\"3\"", "\"ccPattern\":\"4\""));
		// Advancing the main looper by 600 ms lets delayed work posted by the push run, so the
		// tabs activity has been started before it is taken below.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		tabs = Host.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Idling again runs anything the activity posted while it was being created.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private View view(int id) {
		return tabs.findViewById(id);
	}

	/**
	 * Under ccPattern "4" Save goes through the form's auto-close: no validation, the log stored and
	 * sent, the logout flag set, the user marked inactive, the screen closed.
	 */
	@Test
	public void dispositionIsSavedSentAndTheUserLoggedOut() throws Exception {
		// The first save, with no call status chosen, must be refused with a toast before any
		// field is filled in.
		view(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please select call status", ShadowToast.getTextOfLatestToast());
		((RadioGroup) view(R.id.radio_caller_options)).check(7); // "Not interested"
		((TextView) view(R.id.edt_note)).setText("Not now");
		// The timer check that follows depends on this call having been run through to its end.
		PhoneCalls.call("9200000001", 42);
		assertEquals(View.VISIBLE, view(R.id.txt_timer1).getVisibility()); // "callEnd" reached the tabs
		view(R.id.btn_save).performClick();
		// Saving sends data off the main thread, so the test polls until StubServer holds one
		// tracker log and one inactive entry.
		assertTrue(Host.waitFor(() -> StubServer.table("TRACKERLOGS").size() == 1 && StubServer.table("INACTIVE").size() == 1));
		assertTrue(tabs.isFinishing());
		TrackerLogT log = (TrackerLogT) DBUtil.getDBUtil(app).getAllValuesFromTable("TRACKERLOGS", null, new TrackerLogT()).get(0);
		// The parts are joined so one assertion checks contact, status and note together. The
		// status is stored with an underscore where the option label has a space.
		assertEquals("C1|Not_interested|Not now", log.getContactUniqueId() + "|" + log.getCallStatus() + "|" + log.getNote());
		assertEquals("Not_interested", StubServer.table("TRACKERLOGS").get(0).getAsJsonObject().get("CallStatus").getAsString());
		assertTrue(UTILSharedPreference.getBooleanPreference(app, Configurations.CNST_IS_LOGOUT));
	}

	@Test
	public void scriptInTwoLanguagesIsFetchedWhenNotStored() throws Exception {
		TextView script = (TextView) view(R.id.uiET_script);
		// The default language's script arrives asynchronously, so the text is polled rather than
		// read once.
		assertTrue(Host.waitFor(() -> script.getText().toString().startsWith("Script :\n\u27A4 Hello, I am calling")));
		((RadioGroup) view(R.id.uiRG_lang_type)).check(R.id.uiRBTN_telugu);
		assertTrue(Host.waitFor(() -> script.getText().toString().startsWith("Script :\n\u27A4 Namaskaram")));
		shadowOf(tabs).clickMenuItem(R.id.menu_refresh);
		assertTrue(Host.waitFor(() -> script.getText().toString().startsWith("Script :\n\u27A4 Namaskaram")));
		// Only one get_live_scripts request is counted across both languages and the refresh. One
		// fetch therefore brings both scripts, and later views read them from storage.
		assertEquals(1, StubServer.received("get_live_scripts").size());
	}

	@Test
	public void assistanceRequestStoresTheTeamLeadsNumber() throws Exception {
		RecyclerView list = (RecyclerView) view(R.id.recycle_listview);
		// The assistance list fills asynchronously, so the test waits for a first row before
		// clicking it.
		assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick(); // "Connect to TL"
		// The preference receives the team lead's number from the answer to the assistance
		// request.
		assertTrue(Host.waitFor(() -> "9000000014".equals(UTILSharedPreference.getPreference("assistance"))));
		// The request StubServer stored for this first option carries CallType "1".
		assertEquals("1", StubServer.table("ASSISTANCE").get(0).getAsJsonObject().get("CallType").getAsString());
	}
}
