/*
 * Runs SendDataToServer's numbered jobs and several WebServices calls against StubServer, and
 * checks what was sent and how local rows changed. setUp starts StubServer and verifies a user
 * from the main thread, which stores that user and its form tables. run executes one job as an
 * AsyncTask and polls until it finishes, so the checks after it see the job's effects. The last
 * two tests cover an error answer and an unreachable server; in both, rows must stay unsynced.
 */
package com.product.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrorex.spearon.Host;
import com.norrorex.spearon.PhoneCalls;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;
import com.product.db.tables.FormKeysT;
import com.product.db.tables.RecuriterAudioT;
import com.product.db.tables.RegistrationTokensT;
import com.product.db.tables.TrackerLogT;
import com.product.model.ResponseStatus;
import com.product.stubserver.StubServer;
import com.product.utilities.Configurations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/** SendDataToServer's method types against the server stand-in, plus its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SendDataToServerTest {

	private DBUtil db;

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		db = DBUtil.getDBUtil(null);
		// Verification from the main thread: the answer's USER and form tables are stored.
		PhoneCalls.verify("9000000006");
		// Eight form keys for form 1 confirm that the verification answer was stored before any
		// test body runs.
		assertEquals(8, db.getAllValuesFromTable("FORMKEYS", "fid='1'", new FormKeysT()).size());
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static void run(int type, String msg) throws Exception {
		SendDataToServer task = new SendDataToServer(type, msg);
		task.execute("");
		// The wait's result is ignored. A job still running afterwards makes the next assertions
		// fail on its missing effects.
		Host.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	private void log(String agentReportId, String dialerId, String userId) {
		TrackerLogT logT = new TrackerLogT();
		logT.setAgentReportId(agentReportId);
		logT.setDialerId(dialerId);
		logT.setUserId(userId);
		logT.setPassword("pw1006");
		// IsSyn 0 marks a log as not yet sent, and unsynced counts exactly these rows.
		logT.setIsSyn(0);
		db.insertOrUpdateTable("TRACKERLOGS", logT, true, null);
	}

	private int unsynced() {
		return db.getAllValuesFromTable("TRACKERLOGS", "IsSyn=0", new TrackerLogT()).size();
	}

	@Test
	public void dialerAndTrackerLogTypes() throws Exception {
		run(4, null); // dial numbers: only this user's dialer and its contacts
		assertEquals(2, DBAPI.getInstance(null).getDailerContacts(null).size());
		assertEquals("Morning leads", DBAPI.getInstance(null).getDailerById("D1").getName());
		log("R1", "D1", "1006");
		log("M1", "manual", "1006");
		run(5, null); // static dialer logs only
		// Only the D1 log was sent, so the manual one remains unsynced.
		assertEquals(1, StubServer.table("TRACKERLOGS").size());
		assertEquals(1, unsynced());
		run(0, null); // every unsynced log
		assertEquals(2, StubServer.table("TRACKERLOGS").size());
		assertEquals(0, unsynced());
		TrackerLogT logT = new TrackerLogT();
		logT.setUserId("1006");
		logT.setAgentReportId("R2");
		// Job 8 takes the log as JSON in msg instead of reading it from the table.
		run(8, new Gson().toJson(logT));
		run(8, new Gson().toJson(logT)); // a repeat is not stored twice
		assertEquals(3, StubServer.table("TRACKERLOGS").size());
		// Four set_trackerlog requests: one from job 5, one from job 0 and two from job 8. The
		// server holds three logs because the repeated R2 was not stored again.
		assertEquals(4, StubServer.received("set_trackerlog").size());
		run(7, "C2");
		JsonObject status = StubServer.table("CALL_STATUS").get(0).getAsJsonObject();
		assertEquals("A", status.get("Status").getAsString());
		assertEquals("R2", status.get("AgentReportId").getAsString());
	}

	@Test
	public void leadsType() throws Exception {
		ContentValues values = new ContentValues();
		values.put("PatientName", "Vijay Rao");
		values.put("MobileNumber", "9311111111");
		values.put("UserId", "1006");
		values.put("isSync", 0);
		values.put("insertId", "-1");
		// The lead is stored under PatientName, and the server receives it as Name.
		db.insertTable("LeadInfo", null, values);
		run(2, null);
		// Index 1 is read because StubServer's LeadInfo table already holds a seeded lead at index
		// 0.
		JsonObject sent = StubServer.table("LeadInfo").get(1).getAsJsonObject();
		assertEquals("Vijay Rao", sent.get("Name").getAsString());
		ArrayList<Object> rows = db.readValuesFromTable("LeadInfo", new ArrayList<Object>(), "PatientName='Vijay Rao'");
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, String> row = (LinkedHashMap<String, String>) rows.get(0);
		// After sending, the local row takes the insertId the server returned, and isSync becomes
		// 1.
		assertEquals(sent.get("insertId").getAsString(), row.get("insertId"));
		assertEquals("1", row.get("isSync"));
		assertEquals(2, DBAPI.getInstance(null).getLeads(null).size()); // the seeded lead came back too
	}

	@Test
	public void ackLocationAndAmountTypes() throws Exception {
		RecuriterAudioT audioT = new RecuriterAudioT();
		audioT.setAid("301");
		// Jobs 6, 9 and 10 each send one acknowledgement: two for recordings and one for an agent
		// result. Together they make the three ACKS rows checked below.
		run(6, new Gson().toJson(audioT));
		audioT.setAid("303");
		run(9, new Gson().toJson(audioT));
		AgentResultsT agentT = new AgentResultsT();
		agentT.setStage(1);
		agentT.setStatus("Y");
		run(10, new Gson().toJson(agentT));
		assertEquals(3, StubServer.table("ACKS").size());
		// The agent result's stage arrives as "1".
		assertEquals("1", StubServer.table("ACKS").get(2).getAsJsonObject().get("stage").getAsString());
		run(1, null);
		// No locations are stored, so job 1 sends an empty Locations array.
		assertEquals(0, StubServer.table("LOCATIONS").get(0).getAsJsonObject().getAsJsonArray("Locations").size());
		run(11, null);
		// Job 11 sends the verified user's id.
		assertEquals("1006", JsonParser.parseString(StubServer.received("get_amountEarned").get(0))
				.getAsJsonObject().get("UserId").getAsString());
		run(3, null); // no such job: nothing is sent
		assertEquals(1, WebServices.getLiveCalls(null, WebServices.RequestAuthenticationForLiveReports(null, "3")).size());
	}

	@Test
	public void repeatedAnswersReplaceStoredRows() throws Exception {
		String body = "{\"userId\":\"1014\",\"formId\":\"64\"}";
		ArrayList<Object> columns = new ArrayList<Object>(Arrays.asList("UserId", "Name", "Score"));
		for (int i = 0; i < 2; i++) {
			// The same answers are fetched twice. The checks below expect one score row and two
			// contacts, so each answer replaces what the previous one stored.
			WebServices.getDataFromServer(null, Configurations.getInstance(null).getApi_get_reports(), body, true);
			ServiceMethodes.getAllContacts(null);
		}
		ArrayList<Object> rows = DBAPI.getInstance(null).getImmediateScoreEmployesFromTableView("ScoreT64", columns, "1014");
		// Each row comes back as a list of the requested columns, in the order given.
		assertEquals(Arrays.asList("1006", "Tarun Telecaller", "76"), rows.get(0));
		assertEquals(1, rows.size());
		assertEquals(2, DBAPI.getInstance(null).getRecruiterContacts(null).size());
	}

	@Test
	public void errorAnswerLeavesRowsUnsynced() throws Exception {
		ResponseStatus status = WebServices.getDataFromServer(null, Configurations.getInstance(null).getApi_verify_user(),
				"{\"MobileNumber\":\"9999999999\"}", true);
		assertFalse(status.isSucces());
		// The server's error message is passed through unchanged in ResponseStatus.
		assertEquals("This mobile number is not registered", status.getMssg());
		RegistrationTokensT tokensT = new RegistrationTokensT();
		tokensT.setUserId("1099");
		tokensT.setRegistrationId("token-1");
		tokensT.setIsSync(0);
		db.insertOrUpdateTable("reg_token", tokensT, true, null);
		// StubServer does not know user 1099, so neither this log nor the token above gets marked
		// as synced.
		log("R1", "D1", "1099"); // a user the server does not know
		run(0, null);
		ServiceMethodes.setRegistrationToken(null);
		assertEquals(1, unsynced());
		assertEquals(1, db.getAllValuesFromTable("reg_token", "IsSync=0", new RegistrationTokensT()).size());
		// The token upload for 1099 stores nothing at StubServer.
		assertEquals(0, StubServer.table("TOKENS").size());
	}

	@Test
	public void unreachableServer() throws Exception {
		// The server is stopped first, so every request below fails to connect.
		StubServer.stop();
		ResponseStatus status = WebServices.getFeedBackStatusFromServer(null,
				Configurations.getInstance(null).getApi_get_tl_connection(), "{}", true);
		assertFalse(status.isSucces());
		// A connection failure still yields a ResponseStatus with a message instead of an
		// exception.
		assertTrue(status.getMssg().length() > 0);
		// Live calls come back as an empty list when the server cannot be reached.
		assertEquals(0, WebServices.getLiveCalls(null, WebServices.RequestAuthentication(null)).size());
		log("R1", "D1", "1006");
		run(0, null);
		assertEquals(1, unsynced());
	}
}
