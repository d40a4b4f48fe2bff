package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.ScriptsT;
import com.product.db.tables.UserT;
import com.product.services.ServiceMethodes;
import com.product.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: screening round 2's tabs from the server, and the call to a recruiter. */
@RunWith(RobolectricTestRunner.class)
public class ScreeningRound2ActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		UserT user = new UserT();
		user.setUserId("1082");
		user.setPassword("pw1082");
		user.setRole("8");
		user.setStage("2");
		user.setSenderId("sender-1082");
		DBUtil.getDBUtil(null).insertOrUpdateTable("USER", user, true, null);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Starts the screen and runs it until its downloads are over (at most 10 s). */
	private static ScreeningRound2Activity start() throws InterruptedException {
		ScreeningRound2Activity screen = Robolectric.buildActivity(ScreeningRound2Activity.class).setup().get();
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
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(0);
		String titles = "";
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles += ((TextView) strip.getChildAt(i)).getText() + " ";
		}
		return titles.trim();
	}

	@Test
	public void tabsComeFromTheServerOnce() throws Exception {
		ScreeningRound2Activity screen = start();
		assertEquals("ENGLISH HINDI", tabs(screen));
		assertTrue(((TextView) screen.findViewById(R.id.txt_script)).getText().toString()
				.startsWith("Script :\n\u27A4 Hello, this is a follow-up call"));
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.lay_audios)).getChildCount());
		assertEquals(1, StubServer.received("get_all_contacts").size());

		assertEquals("ENGLISH HINDI", tabs(start()));
		assertEquals(1, StubServer.received("get_scripts").size());
	}

	@Test
	public void offlineTabsAndConnectToARecruiter() throws Exception {
		ScriptsT script = new ScriptsT();
		script.setLang("Telugu");
		script.setLangId("2");
		script.setScriptId("200");
		script.setStage("2");
		script.setContent("Namaskaram");
		DBUtil.getDBUtil(null).insertOrUpdateTable("SCRIPTS", script, true, null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ScreeningRound2Activity screen = start();
		assertEquals("TELUGU", tabs(screen));
		assertEquals("Please check internet.", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.txt_connect_rec).performClick();
		assertNull("no recruiter contacts: nothing opens", shadowOf(screen).getNextStartedActivity());
		ServiceMethodes.getAllContacts(screen);
		screen.findViewById(R.id.txt_connect_rec).performClick();
		Intent dialer = shadowOf(screen).getNextStartedActivity();
		assertEquals(DailerActivity.class.getName(), dialer.getComponent().getClassName());

		DailerActivity recruiters = (DailerActivity) Host.open(dialer);
		RecyclerView list = (RecyclerView) recruiters.findViewById(R.id.recycle_listview);
		assertEquals(2, list.getAdapter().getItemCount());
		list.getChildAt(0).performClick();
		assertEquals("tel:9100000001", shadowOf(recruiters.getApplication()).getNextStartedActivity().getDataString());
	}
}
