/*
 * Drives the screening flow under Robolectric against a stub server started before and stopped
 * after each test. A candidate verified by mobile number sees round 1's script, a pushed pass
 * result leads to round 2, whose language tabs, audio and script come from the server, and its
 * recruiter link opens a dialer list that places a tel: call. Two more tests cover a server with
 * no round 2 scripts, where the screen must fetch once and stop, and an offline start, where tabs
 * come from the local SCRIPTS table and no recruiter screen opens.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.ScriptsT;
import com.product.pjsipcore.MyGcmListenerServiceTest;
import com.product.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screening round 1, then round 2's tabs from the server, and the call to a recruiter. */
@RunWith(RobolectricTestRunner.class)
public class ScreeningRound2ActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Opens the screen and runs it until its downloads are over (at most 10 s). */
	private static ScreeningRound2Activity start(Intent intent) throws Exception {
		ScreeningRound2Activity screen = (ScreeningRound2Activity) Host.open(intent);
		// The condition is true only when no ProgressDialog among those shown so far is still
		// showing, which is how the end of the screen's downloads is detected.
		Host.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
		return screen;
	}

	private static String tabs(ScreeningRound2Activity screen) {
		// The sliding_tabs view holds a strip as its first child, and each strip child is a
		// TextView with one title; titles are joined with spaces and trimmed, so two tabs read as
		// "ENGLISH HINDI" and no tabs as an empty string.
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(0);
		String titles = "";
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles += ((TextView) strip.getChildAt(i)).getText() + " ";
		}
		return titles.trim();
	}

	/** A new candidate: round 1's script, the pass push, the popup's Next, round 2, a recruiter called. */
	@Test
	public void candidatePassingRound1ReachesRound2AndCallsARecruiter() throws Exception {
		// Signs in number 9000000080 through the verification screen, so the server's user for
		// that number is stored before the splash routes it.
		Verification1ActivityTest.verify("9000000080");
		Activity round1 = Host.open(SplashActivityTest.route());
		assertEquals("Screening Round 1", ((Toolbar) round1.findViewById(R.id.my_awesome_toolbar)).getTitle());
		TextView script1 = (TextView) round1.findViewById(R.id.txt_script);
		// The script is filled in after a download, so its text is polled rather than read once.
		assertTrue(Host.waitFor(() -> script1.getText().toString().startsWith("English Script :\n\u27A4 Good morning")));

		// A push with stage 1 and status Y raises the popup whose Next button leads to round 2;
		// the intent for that screen is then taken from round 1.
		MyGcmListenerServiceTest.push("{\"agentObject\":{\"stage\":1,\"status\":\"Y\",\"message\":\"Passed\"}}");
		MyGcmListenerServiceTest.popup().findViewById(R.id.btn_next).performClick();
		Intent round2 = Host.next(round1);
		// A slow network: the downloads end after the first tab shows, and that tab is refreshed.
		PausedExecutorService network = new PausedExecutorService();
		// Every AsyncTask the screen starts now waits in this executor, so after the main looper
		// idles the first tab is on screen with no audio rows yet.
		ShadowPausedAsyncTask.overrideExecutor(network);
		ScreeningRound2Activity screen = (ScreeningRound2Activity) Host.open(round2);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout audios = (LinearLayout) screen.findViewById(R.id.lay_audios);
		assertEquals(0, audios.getChildCount());
		// The override is dropped before the queued tasks run, so tasks started later in this test
		// are not held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		network.runAll();
		// One audio row and round 2's script in the visible tab show that the late results reached
		// the tab already on screen.
		assertTrue(Host.waitFor(() -> audios.getChildCount() == 1));
		assertEquals("ENGLISH HINDI", tabs(screen));
		assertTrue(((TextView) screen.findViewById(R.id.txt_script)).getText().toString()
				.startsWith("Script :\n\u27A4 Hello, this is a follow-up call"));
		// The recruiter contacts must have been requested exactly once during this load.
		assertEquals(1, StubServer.received("get_all_contacts").size());

		screen.findViewById(R.id.txt_connect_rec).performClick();
		// Connect-to-recruiter starts DailerActivity; its list holds the server's two recruiter
		// contacts, and tapping the first row starts a call to 9100000001.
		DailerActivity recruiters = (DailerActivity) Host.open(shadowOf(screen).getNextStartedActivity());
		RecyclerView list = (RecyclerView) recruiters.findViewById(R.id.recycle_listview);
		assertEquals(2, list.getAdapter().getItemCount());
		list.getChildAt(0).performClick();
		assertEquals("tel:9100000001", shadowOf(recruiters.getApplication()).getNextStartedActivity().getDataString());

		// Opening round 2 a second time must show the same tabs, and the server must have seen
		// get_scripts only twice in total.
		assertEquals("ENGLISH HINDI", tabs(start(round2)));
		assertEquals("round 1 once, round 2 once", 2, StubServer.received("get_scripts").size());
	}

	/** Without tabs the screen does not load again and again (the timeout ends such a loop). */
	@Test(timeout = 30000)
	public void serverWithNoRound2ScriptsIsAskedOnce() throws Exception {
		// User 1082 at stage 2 is stored directly, with no sign-in through the server.
		SplashActivityTest.storeUser("1082", "8", "2", true);
		// The higher index is removed first, so removing it does not shift the row at index 1 that
		// goes next.
		StubServer.table("SCRIPTS").remove(2);
		StubServer.table("SCRIPTS").remove(1);
		ScreeningRound2Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), ScreeningRound2Activity.class));
		assertEquals("", tabs(screen));
		int progress = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			progress += dialog instanceof ProgressDialog ? 1 : 0;
		}
		// Exactly one ProgressDialog over the whole run shows the screen loaded once instead of
		// loading again each time it found no tabs.
		assertEquals(1, progress);
		assertEquals(1, StubServer.received("get_scripts").size());
	}

	@Test
	public void offlineTabsAndNoRecruiterToConnect() throws Exception {
		SplashActivityTest.storeUser("1082", "8", "2", true);
		// A Telugu stage 2 script is stored locally, so the offline screen has one tab to build
		// from the database.
		ScriptsT script = new ScriptsT();
		script.setLang("Telugu");
		script.setLangId("2");
		script.setScriptId("200");
		script.setStage("2");
		script.setContent("Namaskaram");
		DBUtil.getDBUtil(null).insertOrUpdateTable("SCRIPTS", script, true, null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the app sees no connection; it toasts instead of downloading
		// and builds its tabs from the stored script alone.
		shadowOf(cm).setActiveNetworkInfo(null);
		ScreeningRound2Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), ScreeningRound2Activity.class));
		assertEquals("TELUGU", tabs(screen));
		assertEquals("Please check internet.", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.txt_connect_rec).performClick();
		assertNull("no recruiter contacts: nothing opens", shadowOf(screen).getNextStartedActivity());
	}
}
