/*
 * Robolectric tests that drive real screens against a local stub server: fromHomeMenu starts the
 * server, registers the mobile through verify_user, builds the home and opens the screen its menu
 * item starts, and tearDown stops the server. One test creates a dialer after its refusals; the
 * other reads a report table and drills into its rows.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.product.db.DBUtil;
import com.product.db.DBAPI;
import com.product.db.tables.ContactsT;
import com.product.services.WebServices;
import com.product.stubserver.StubServer;
import com.product.utilities.Configurations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A dialer created from the home's menu, and a report with its drill-down. */
@RunWith(RobolectricTestRunner.class)
public class CommonReportsActivityTest {

	@After
	public void tearDown() {
		// Runs after each test, passed or failed, so the server fromHomeMenu started never
		// outlives it.
		StubServer.stop();
	}

	/** The verified user's home, then the screen its menu item opens. */
	private static Activity fromHomeMenu(String mobile, int item) throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		// The user returned for this mobile must exist before the home is built; the dialer test
		// later expects userId 1006 for it.
		WebServices.getDataFromServer(null, Configurations.getInstance(null).getApi_verify_user(),
				"{\"MobileNumber\":\"" + mobile + "\"}", true);
		Activity home = Robolectric.buildActivity(TeleCallerHomeActivity.class).setup().get();
		shadowOf(home).clickMenuItem(item);
		return Host.open(shadowOf(home).getNextStartedActivity());
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// showToast posts through a main-looper Handler, so the looper is idled before any toast
		// text is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void dialerIsCreatedAfterItsRefusals() throws Exception {
		Activity create = fromHomeMenu("9000000006", R.id.menu_create_dailer);
		click(create, R.id.uiBTN_submit_server);
		assertEquals("Please add contacts.", ShadowToast.getTextOfLatestToast());
		EditText name = (EditText) create.findViewById(R.id.uiETName);
		EditText number = (EditText) create.findViewById(R.id.uiETNumber);
		name.setText("Ravi");
		click(create, R.id.uiBTN_submit);
		assertEquals("Please enter number.", ShadowToast.getTextOfLatestToast());
		number.setText("9300000001"); // ten digits with a name: added at once
		name.setText("Sita");
		number.setText("9300000002");
		RecyclerView list = (RecyclerView) create.findViewById(R.id.recycle_listview);
		// The expected "|2" means the name field was cleared after each addition and both contacts
		// are listed.
		assertEquals("|2", name.getText() + "|" + list.getAdapter().getItemCount());
		// Lets the list lay out its rows so getChildAt(0) is not null.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.getChildAt(0).performClick(); // a tap removes Ravi
		assertEquals(1, list.getAdapter().getItemCount());

		click(create, R.id.uiBTN_submit_server);
		// Submission finishes asynchronously, so the test waits until the screen is closing.
		assertTrue(Host.waitFor(() -> create.isFinishing()));
		JsonObject sent = JsonParser.parseString(StubServer.received("create_dailer").get(0)).getAsJsonObject();
		assertEquals("1006", sent.get("userId").getAsString());
		// Only Sita is sent, showing the tap removed Ravi from the submission as well as the list.
		assertEquals("[{\"name\":\"Sita\",\"phone\":\"9300000002\"}]", sent.get("contacts").toString());
		assertEquals("Dialer created", ShadowToast.getTextOfLatestToast());
		// The answer's new dialer and its contact are stored.
		ArrayList<Object> contacts = DBUtil.getDBUtil(null).getAllValuesFromTable("DAILERCONTACTS", "Name='Sita'", new ContactsT());
		// The dialer id comes from the stored contact, tying the contact to the dialer row checked
		// next.
		String dialerId = ((ContactsT) contacts.get(0)).getDialerUniqueId();
		assertEquals("Dialer " + dialerId, DBAPI.getInstance(null).getDailerById(dialerId).getName());
	}

	/** The report table's rows (the header row first): table view, horizontal scroller, rows. */
	private static ViewGroup lines(Activity report) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) report.findViewById(R.id.table)).getChildAt(0)).getChildAt(0);
	}

	/** The texts of the report table's cells, row by row, once shown. */
	private static String table(Activity report) throws Exception {
		// Cells appear only after get_reports answers, so this waits for the first row.
		Host.waitFor(() -> lines(report).getChildCount() > 0);
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < lines(report).getChildCount(); r++) {
			ViewGroup line = (ViewGroup) lines(report).getChildAt(r);
			for (int c = 0; c < line.getChildCount(); c++) {
				// Commas separate cells and a semicolon ends each row, so a header row of four
				// cells reads "Name,UserId,Calls,Score;".
				text.append(((TextView) line.getChildAt(c)).getText()).append(c + 1 < line.getChildCount() ? "," : ";");
			}
		}
		return text.toString();
	}

	@Test
	public void reportShowsTheTeamAndDrillsIntoAMember() throws Exception {
		Activity report = fromHomeMenu("9000000014", R.id.menu_reports);
		// The adapter's row -1 supplies the header; one team member follows.
		assertEquals("Name,UserId,Calls,Score;Tarun Telecaller,1006,154,76;", table(report));
		assertTrue(StubServer.received("get_reports").get(0).contains("\"formId\":\"64\""));

		((ViewGroup) lines(report).getChildAt(1)).getChildAt(2).performClick(); // Tarun's calls
		Intent drill = Host.next(report);
		// The drill intent carries the clicked row's user id plus the same form name and id the
		// report used.
		assertEquals("1006|Reports|64", drill.getStringExtra("userid") + "|" + drill.getStringExtra("formName") + "|"
				+ drill.getStringExtra("formId"));
		Activity team = Host.open(drill);
		assertEquals("Name,UserId,Calls,Score;Harish Candidate,1084,37,64;", table(team));

		((ViewGroup) lines(team).getChildAt(1)).getChildAt(2).performClick(); // Harish has no team
		Host.next(team);
		// A member with no team gets only this toast instead of a table.
		assertEquals("No child ...!", ShadowToast.getTextOfLatestToast());
	}
}
