package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The result screen and the welcome screen (screening round 1: ScreeningRound2ActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void resultScreenShowsLatestResult() {
		for (int stage = 1; stage <= 2; stage++) {
			AgentResultsT resultT = new AgentResultsT();
			resultT.setStage(stage);
			resultT.setStatus(stage == 1 ? "Y" : "N");
			resultT.setMessage("Stage " + stage + " reviewed");
			DBUtil.getDBUtil(null).insertOrUpdateTable("AGENTSRESULT", resultT, true, null);
		}
		Activity screen = Robolectric.buildActivity(ResultScreen.class).setup().get();
		assertEquals("Stage 2 : N\n\nStage 2 reviewed", text(screen, R.id.txt_result));
	}

	@Test
	public void welcomeScreenOpensTeleCallerHome() throws Exception {
		SplashActivityTest.storeUser("1084", "8", "4", true);
		Activity screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		assertTrue(text(screen, R.id.txt_welcome).startsWith("Welcome on board"));
		screen.findViewById(R.id.btn_next).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeleCallerHomeActivity.class.getName(), intent.getComponent().getClassName());
	}
}
