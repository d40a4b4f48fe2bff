/*
 * Builds HelpActivity, checks the welcome title, waits for the list to fill, checks its rows, then
 * taps Next and checks that Verification1Activity is started. The row checks must follow the wait,
 * because the list fills only as the main looper runs.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The welcome text, LaunchFragment's three lines, and Next to the verification screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsWelcomeAndLinesAndNextOpensVerification() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(((TextView) help.findViewById(R.id.help_txt_title)).getText().toString().startsWith("Welcome to Spearon"));
		RecyclerView list = (RecyclerView) help.findViewById(R.id.recycle_listview);
		// This makes up to 100 looper runs, 50 ms apart, with the clock still, so it waits about 5
		// s at most; the next line asserts the outcome.
		Host.waitFor(100, Duration.ZERO, () -> list.getChildCount() >= 3); // LaunchFragment's task delivers the lines
		assertEquals(3, list.getChildCount());
		assertEquals("\u27A4 Login to undergo screening process.", ((TextView) list.getChildAt(2)).getText().toString());
		help.findViewById(R.id.btn_next).performClick();
		// Host.next moves the clock 100 ms per step until a screen starts, and returns null if
		// none does.
		Intent intent = Host.next(help);
		assertEquals(Verification1Activity.class.getName(), intent.getComponent().getClassName());
	}
}
