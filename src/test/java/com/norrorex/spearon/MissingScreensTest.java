/*
 * Stores two agent results in AGENTSRESULT through DBUtil and checks the text that ResultScreen
 * shows for them.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The result screen (screening round 1: ScreeningRound2ActivityTest; the welcome screen, reached from
 * the stage-2 result popup: MyGcmListenerServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void resultScreenShowsLatestResult() {
		// Stage 1 gets status Y and stage 2 gets N, so the status shown tells the two rows apart.
		for (int stage = 1; stage <= 2; stage++) {
			AgentResultsT resultT = new AgentResultsT();
			resultT.setStage(stage);
			resultT.setStatus(stage == 1 ? "Y" : "N");
			resultT.setMessage("Stage " + stage + " reviewed");
			DBUtil.getDBUtil(null).insertOrUpdateTable("AGENTSRESULT", resultT, true, null);
		}
		Activity screen = Robolectric.buildActivity(ResultScreen.class).setup().get();
		// The expected text is the stage 2 row, written as "Stage 2 : N", then a blank line, then
		// its message.
		assertEquals("Stage 2 : N\n\nStage 2 reviewed", text(screen, R.id.txt_result));
	}
}
