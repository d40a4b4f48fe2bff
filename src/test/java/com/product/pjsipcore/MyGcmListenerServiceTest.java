/*
 * Feeds push messages to MyGcmListenerService under Robolectric and checks what each kind leaves
 * behind. That can be stored rows, acknowledgements at StubServer, started activities, or a popup
 * from ResultPopUpService and what its buttons do. push and popup are public and static so other
 * tests can reuse them. push starts the service with the message, and popup takes the
 * ResultPopUpService start that the push queued and returns its overlay view. A TelecomManager
 * shadow counts ended calls, so a test can see when a push hangs up the current call. StubServer
 * runs on its default port for each test.
 */
package com.product.pjsipcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.norrorex.spearon.Host;
import com.norrorex.spearon.InBoundDialerActivity;
import com.norrorex.spearon.PhoneCalls;
import com.norrorex.spearon.R;
import com.norrorex.spearon.TeleCallerHomeActivity;
import com.norrorex.spearon.WelcomeScreen;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.UserT;
import com.product.services.ResultPopUpService;
import com.product.services.ServiceMethodes;
import com.product.stubserver.StubServer;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each push kind through MyGcmListenerService, and the three popups' buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyGcmListenerServiceTest.CountingTelecom.class)
public class MyGcmListenerServiceTest {

	/** Counts the calls ended through TelecomManager. */
	@Implements(TelecomManager.class)
	public static class CountingTelecom extends ShadowTelecomManager {
		/**
		 * The count is static so tests can read it without reaching the shadow instance; setUp
		 * sets it to zero before each test.
		 */
		static int ended;

		@Implementation
		public boolean endCall() {
			ended++;
			// Returning true lets the code under test carry on as if the call really ended.
			return true;
		}
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		app = RuntimeEnvironment.getApplication();
		CountingTelecom.ended = 0;
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Stores a stage 1 candidate. Pushes that need a user are dropped until one exists, as the
	 * agent-result test shows.
	 */
	private void storeUser() {
		UserT user = new UserT();
		user.setUserId("1082");
		user.setPassword("pw1082");
		user.setMobileNumber("9000000082");
		user.setDisplayName("Farhan Candidate");
		user.setRole("8");
		user.setStage("1");
		DBUtil.getDBUtil(app).insertOrUpdateTable("USER", user, true, null);
	}

	/** Delivers a push as the stand-in does: MyGcmListenerService started with a "message" extra. */
	public static void push(String message) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MyGcmListenerService.class).putExtra("message", message);
		// create followed by startCommand runs the service's handling of the intent on the test
		// thread, so its effects are visible as soon as push returns.
		Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
	}

	private int rows(String table) {
		// With no where clause, readRawRows returns every row, so this is the table's row count.
		return DBUtil.getDBUtil(app).readRawRows(table, null, null).size();
	}

	/** Starts the popup the push asked for and returns its overlay view. */
	public static View popup() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Started services queue up, and any that are not ResultPopUpService are skipped. If none
		// is found, the queue returns null and reading its component throws a
		// NullPointerException, failing the test.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(ResultPopUpService.class.getName()));
		ResultPopUpService service = Robolectric.buildService(ResultPopUpService.class, intent).create()
				.startCommand(0, 1).get();
		// The service keeps its overlay in a private field named view, which is read by
		// reflection.
		return ReflectionHelpers.getField(service, "view");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Intent nextActivity() {
		// Advancing the main looper by 600 ms lets delayed activity starts happen before the queue
		// is read.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the screen that was started, which must be the welcome screen. */
	private static Activity screen(Intent intent) {
		assertEquals(WelcomeScreen.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeScreen.class, intent).setup().get();
	}

	/** What the endpoint received, once it received n requests (waits up to 10 s). */
	private static List<String> received(String endpoint, int n) throws InterruptedException {
		// The wait's result is ignored. On timeout the shorter list is returned, and the caller's
		// own assertions fail on it.
		Host.waitFor(() -> StubServer.received(endpoint).size() >= n);
		return StubServer.received(endpoint);
	}

	@Test
	public void recordingsAreStoredOnceAndAcknowledged() throws Exception {
		PhoneCalls.verify("9000000005"); // the auditor
		final List<String> told = new ArrayList<>();
		Singleton.getInstance(app).setGcmPushListener(item -> told.add(item));
		// This audit push is wrapped in an array and carries two recordings. A2 comes again in the
		// next push with a different stage.
		push("[{\"auditObject\":[{\"aid\":\"A1\",\"stage\":\"3\"},{\"aid\":\"A2\",\"stage\":\"3\"}]}]");
		push("{\"recruiterObject\":{\"aid\":\"A2\",\"stage\":\"11\"}}");
		push("{\"recruiterObject\":{\"aid\":\"A3\",\"stage\":\"12\"}}");
		// Three rows, not four: the second A2 does not add a row of its own.
		assertEquals(3, rows("RECRUITERLOGS"));
		// The listener is told once per push, three times in all, and the last call passes
		// "audioReceived".
		assertEquals(3, told.size());
		assertEquals("audioReceived", told.get(2));
		received("ack_push_status", 4);
		String acks = StubServer.table("ACKS").toString();
		for (String aid : new String[] { "A1", "A2", "A3" }) {
			assertTrue(acks, acks.contains("\"aid\":\"" + aid + "\""));
		}
		// Four acknowledgements for four recordings across three pushes, with A2 acknowledged both
		// times it arrived.
		assertEquals(4, StubServer.table("ACKS").size());
	}

	@Test
	public void agentResultOpensTheNextStage() throws Exception {
		String passed1 = "{\"agentObject\":{\"stage\":1,\"status\":\"Y\",\"message\":\"Passed\"}}";
		push(passed1);
		// With no user stored, the push is dropped and nothing is written.
		assertEquals("no user: ignored", 0, rows("AGENTSRESULT"));
		storeUser();
		push(passed1);
		View view = popup();
		assertEquals("Screening Result", text(view, R.id.uiTVTittleBar));
		assertEquals("Name - Farhan Candidate\nPh.No - 9000000082\nStage - 1\nStatus - Passed",
				text(view, R.id.txt_title));
		view.findViewById(R.id.btn_open).performClick();
		assertEquals("com.norrorex.spearon.ScreeningRound2Activity", nextActivity().getComponent().getClassName());
		// Opening the next round moves the stored user from stage 1 to stage 2.
		assertEquals("2", Singleton.getInstance(app).getUserT().getStage());
		assertTrue(received("ack_push_status", 1).get(0).contains("\"status\":\"Y\""));

		// stage 2 passed: the tele-caller's welcome, and the recruiter contacts go
		ServiceMethodes.getAllContacts(app);
		assertEquals(2, DBAPI.getInstance(app).getRecruiterContacts(null).size());
		push("{\"agentObject\":{\"stage\":2,\"status\":\"Y\",\"message\":\"Selected\"}}");
		popup().findViewById(R.id.btn_next).performClick();
		Activity welcome = screen(nextActivity());
		assertTrue(((TextView) welcome.findViewById(R.id.txt_welcome)).getText().toString().contains("cleared"));
		welcome.findViewById(R.id.btn_next).performClick();
		assertEquals(TeleCallerHomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// Passing stage 2 sets the stage to 4. The failed result in the next test leaves 3
		// instead.
		assertEquals("4", Singleton.getInstance(app).getUserT().getStage());
		assertEquals(0, rows("DAILERCONTACTS"));
		// There is one result row for each agent push made after storeUser; the push before it
		// left none.
		assertEquals(2, rows("AGENTSRESULT"));
	}

	@Test
	public void failedStage2ResultEndsScreeningFromEitherButton() throws Exception {
		storeUser();
		for (int button : new int[] { R.id.btn_open, R.id.btn_next }) {
			// Results and contacts are reset each round, so the second button starts from the same
			// state as the first.
			DBUtil.getDBUtil(app).deleteRecord("AGENTSRESULT", null); // a candidate not told yet
			ServiceMethodes.getAllContacts(app);
			push("{\"agentObject\":{\"stage\":2,\"status\":\"N\",\"message\":\"Not selected\"}}");
			popup().findViewById(button).performClick();
			Activity result = screen(nextActivity());
			String shown = ((TextView) result.findViewById(R.id.txt_welcome)).getText().toString();
			// The message shown has the failure text and none of the wording used for a pass.
			assertTrue(shown, shown.contains("Not selected") && !shown.contains("cleared"));
			// There is no way forward.
			assertEquals(View.GONE, result.findViewById(R.id.btn_next).getVisibility());
			// Whichever button is pressed, a failed stage 2 leaves the user at stage 3.
			assertEquals("3", Singleton.getInstance(app).getUserT().getStage());
			assertEquals(0, rows("DAILERCONTACTS"));
		}
	}

	@Test
	public void assistanceCallIsDialledOrDeclinedOnTimeout() throws Exception {
		storeUser();
		String tl = "{\"assistedTlobject\":{\"ContactUniqueId\":\"C7\",\"Name\":\"Agent Ravi\",\"MobileNumber\":\"9800000007\"}}";
		push(tl);
		View view = popup();
		assertEquals("Assistance Call", text(view, R.id.uiTVTittleBar));
		assertEquals("Name - Agent Ravi\nPh.No - 9800000007", text(view, R.id.txt_title));
		// The timer is shown only for this kind of popup; the timeout round below depends on it.
		assertEquals(View.VISIBLE, view.findViewById(R.id.txt_timer).getVisibility());
		view.findViewById(R.id.btn_open).performClick();
		// Accepting dials the agent's number from the push.
		assertEquals("tel:9800000007", nextActivity().getDataString());

		push(tl);
		popup();
		// In the second round no button is pressed, and the main looper is moved 31 s ahead so the
		// popup's timer runs out.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		List<String> acks = received("get_tl_ack", 2);
		// The accepted round's ack carries Status 1 and the timed-out round's ack carries Status
		// 0.
		assertTrue(acks.get(0).contains("\"Status\":\"1\"") && acks.get(1).contains("\"Status\":\"0\""));
	}

	@Test
	public void assignedLeadOpensFollowUpLeads() {
		storeUser();
		push("{\"leadObject\":{\"insertId\":\"55\",\"Name\":\"Mr Lead\",\"MobileNumber\":\"9700000055\"}}");
		// The lead row is written before any popup is shown.
		assertEquals(1, rows("LeadInfo"));
		View view = popup();
		assertEquals("Assigned Lead", text(view, R.id.uiTVTittleBar));
		assertEquals("Name - Mr Lead\nPh.No - 9700000055", text(view, R.id.txt_title));
		view.findViewById(R.id.btn_open).performClick();
		Intent leads = nextActivity();
		assertEquals("com.norrorex.spearon.RecordingHistoryActivity", leads.getComponent().getClassName());
		// The extra's key is spelled tittle.
		assertEquals("Follow-up Leads", leads.getStringExtra("tittle"));
	}

	@Test
	public void dialerContactsAreCalledAndEndCallEndsTheCall() {
		storeUser();
		// The slots are contact number, last digit of the mobile number, report id, ccPattern and
		// CallType; the three pushes differ only in these.
		String contact = "{\"ContactUniqueId\":\"C%d\",\"DialerUniqueId\":\"D1\",\"Name\":\"Ravi\",\"MobileNumber\":"
				+ "\"980000000%d\",\"AgentReportId\":\"AR%d\",\"ccPattern\":\"%s\",\"CallType\":\"%s\"}";
		// ccPattern 3 with CallType 1 places an outgoing call straight away.
		push(String.format(contact, 1, 1, 1, "3", "1"));
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9800000001", call.getDataString());
		// The agent report id, not the phone number, is what gets kept as LAST_DAIL_NUM.
		assertEquals("AR1", UTILSharedPreference.getPreference("LAST_DAIL_NUM"));
		assertEquals("single_form", UTILSharedPreference.getPreference("call_form"));
		assertTrue(!shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());

		// CallType 2 under the same pattern opens the inbound screen for C2 instead of dialling.
		push(String.format(contact, 2, 2, 2, "3", "2"));
		Intent inbound = nextActivity();
		assertEquals("C2", inbound.getStringExtra("id"));
		InBoundDialerActivity screen = Robolectric.buildActivity(InBoundDialerActivity.class, inbound).setup().get();
		assertEquals("Ravi\n9800000002", text(screen.getWindow().getDecorView(), R.id.txt_caller_name));
		// The inbound screen sets the shared call state to this contact as a dialer call.
		assertEquals("C2", ((ContactsT) SingleCallInfo.getTrackerLog()).getContactUniqueId());
		assertEquals(SingleCallInfo.DIALERCALL, SingleCallInfo.getType());

		// ccPattern 4 opens the call tabs instead.
		push(String.format(contact, 3, 3, 3, "4", "1"));
		assertEquals("com.norrorex.spearon.CallInfoTabsActivity", nextActivity().getComponent().getClassName());
		assertEquals(3, rows("BUFFERED_DAILERCONTACTS"));
		// Between them, the three contact pushes ended a call three times, and every contact was
		// buffered. The endCall push then adds one more end.
		assertEquals(3, CountingTelecom.ended);
		push("{\"endCall\":\"1\"}");
		assertEquals(4, CountingTelecom.ended);
	}
}
