/*
 * Follows one dialer call under Robolectric: a pushed contact stored through PjsipMessageUtils
 * starts a tel: call, PhoneCalls.call ends it after a given number of seconds, and the call end
 * opens SingleCallFormActivity, whose buttons save a TrackerLogT locally and on the stub server.
 * callEndsInForm holds that shared path, and each test runs it with a different button to check
 * what follows: dialing the next buffered contact, ending the session when none is left or on
 * pause, or redialing the same contact. One more test leaves the form while its auto-close is
 * pending and expects no saved log.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.product.callrecordings.CallRecordService;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.TrackerLogT;
import com.product.pjsipcore.PjsipMessageUtils;
import com.product.stubserver.StubServer;
import com.product.utilities.Configurations;
import com.product.utilities.UTILSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A dialer call from a pushed contact through call end to the saved log, for each form button. */
@RunWith(RobolectricTestRunner.class)
public class SingleCallFormActivityTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PhoneCalls.setUp();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Robolectric hands out started activities oldest first and removes each one it returns, so
	 * successive calls walk through the opened screens in order.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Push, dial, call end: the form opens; the button saves the chosen status and closes it. */
	private void callEndsInForm(int button) throws Exception {
		// Storing pushed contact C1 makes the app dial it at once, which the next read confirms.
		PjsipMessageUtils.storeMessage(app, PhoneCalls.C1);
		assertEquals("tel:9200000001", next().getDataString());
		// A 42-second call; the saved log below carries 42000, so the duration is kept in
		// milliseconds.
		PhoneCalls.call("9200000001", 42);
		// startTime is positive while the call is recorded and must be back to 0 once the form has
		// saved.
		assertTrue(CallRecordService.startTime > 0);
		Intent form = next();
		assertEquals(SingleCallFormActivity.class.getName(), form.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(SingleCallFormActivity.class, form).setup().get();
		// Pressing the button before any status is chosen must only toast; idling the main looper
		// lets that toast post.
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please select call status", ShadowToast.getTextOfLatestToast());
		((RadioGroup) activity.findViewById(R.id.radio_caller_options)).check(6); // "Call Disconnected"
		activity.findViewById(button).performClick();
		// The upload finishes later, so the server table is polled until the one log has arrived
		// before the local row is read.
		assertTrue(Host.waitFor(() -> StubServer.table("TRACKERLOGS").size() == 1));
		TrackerLogT log = (TrackerLogT) DBUtil.getDBUtil(app).getAllValuesFromTable("TRACKERLOGS", null, new TrackerLogT()).get(0);
		assertEquals("Call_Disconnected|42000|R1", log.getCallStatus() + "|" + log.getDuration() + "|" + log.getAgentReportId());
		// The recording path ends in .3gp and the end time must be 19 characters long.
		assertTrue(log.getFileBody().endsWith(".3gp") && log.getCallEndTime().length() == 19);
		assertEquals("R1", StubServer.table("TRACKERLOGS").get(0).getAsJsonObject().get("AgentReportId").getAsString());
		assertEquals(0, CallRecordService.startTime);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveAndNextDialsTheNextBufferedContact() throws Exception {
		// Contact C2 is built from C1's JSON by swapping its id and number, then buffered so that
		// Save can dial it next.
		DBUtil.getDBUtil(app).insertOrUpdateTable("BUFFERED_DAILERCONTACTS",
				new Gson().fromJson(PhoneCalls.C1.replace("C1", "C2").replace("9200000001", "9200000002"), ContactsT.class), true, null);
		callEndsInForm(R.id.btn_save);
		assertEquals("tel:9200000002", next().getDataString());
		// After dialing C2 the preferences must name the single form and C2 as the current
		// contact.
		assertEquals("single_form|C2", UTILSharedPreference.getPreference("call_form") + "|" + UTILSharedPreference.getPreference("contact_id"));
	}

	@Test
	public void saveAndNextWithNoneLeftAndPauseEndTheSession() throws Exception {
		// Both buttons follow the same path in one test, each pass starting the server and then
		// checking the end of the session.
		for (int button : new int[] { R.id.btn_save, R.id.btn_pause }) {
			StubServer.start(StubServer.DEFAULT_PORT);
			callEndsInForm(button);
			// With no buffered contact left, an INACTIVE record must reach the server and the
			// logout flag must be set.
			assertTrue(Host.waitFor(() -> StubServer.table("INACTIVE").size() == 1));
			assertTrue(UTILSharedPreference.getBooleanPreference(app, Configurations.CNST_IS_LOGOUT));
				// Local logs are deleted at the end of each pass, so the next pass reads its own
				// log at index 0.
				DBUtil.getDBUtil(app).deleteRecord("TRACKERLOGS", null);
		}
	}

	@Test
	public void formLeftWhileItsAutoCloseIsPendingSavesNothing() throws Exception {
		PjsipMessageUtils.storeMessage(app, PhoneCalls.C1);
		// The first started activity is the tel: call; it is read only to move on to the form's
		// intent.
		next();
		PhoneCalls.call("9200000001", 42);
		ActivityController<SingleCallFormActivity> form = Robolectric.buildActivity(SingleCallFormActivity.class, next()).setup();
		// Advancing the main looper 31 seconds lets the form's countdown raise its question.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // "Do you want stop calling?"
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The form is left with Back and taken through pause, stop and destroy while the question
		// is up; 11 more seconds then pass, and no log may have been stored.
		form.get().onBackPressed();
		form.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(0, DBUtil.getDBUtil(app).getAllValuesFromTable("TRACKERLOGS", null, new TrackerLogT()).size());
	}

	@Test
	public void redialCallsTheSameContactAgain() throws Exception {
		// Redial must dial 9200000001 again and keep the single form as the call form.
		callEndsInForm(R.id.btn_redial);
		assertEquals("tel:9200000001", next().getDataString());
		assertEquals("single_form", UTILSharedPreference.getPreference("call_form"));
	}
}
