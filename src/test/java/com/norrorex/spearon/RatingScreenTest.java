/*
 * Exercises the auditor's home and the recruiter's two stage tabs against StubServer. Recordings
 * arrive as pushed messages stored through PjsipMessageUtils, their audio is downloaded into
 * MediaPaths.AUDIO_RECORDS, and tapping a row opens RatingScreen. The auditor's rating is kept
 * locally, while stage 1 and stage 2 ratings go to the server's FEEDBACK table with different
 * parameters. Rating a recording removes it from RECRUITERLOGS and deletes its audio. Homes are
 * cycled from pause to resume so that they list again and fetch missing audio.
 */
package com.norrorex.spearon;

import static com.norrorex.spearon.LeadFormActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norrorex.spearon.PhoneCalls.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.product.db.DBUtil;
import com.product.db.tables.FeedBackT;
import com.product.db.tables.RecuriterAudioT;
import com.product.listeners.PopupSelectListner;
import com.product.pjsipcore.PjsipMessageUtils;
import com.product.stubserver.StubServer;
import com.product.utilities.MediaPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The auditor's and the recruiter's homes, their recordings and RatingScreen. */
@RunWith(RobolectricTestRunner.class)
public class RatingScreenTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Returns the JSON text of the first StubServer RECORDINGS row whose aid matches, or null when
	 * no row does.
	 */
	private static String recording(String aid) {
		for (JsonElement row : StubServer.table("RECORDINGS")) {
			if (aid.equals(row.getAsJsonObject().get("aid").getAsString())) {
				return row.toString();
			}
		}
		return null;
	}

	private static File file(String aid) {
		return file(JsonParser.parseString(recording(aid)));
	}

	/**
	 * The local audio file is named by the recording's fileBody and sits under
	 * MediaPaths.AUDIO_RECORDS.
	 */
	private static File file(JsonElement recording) {
		return new File(MediaPaths.AUDIO_RECORDS, recording.getAsJsonObject().get("fileBody").getAsString());
	}

	/** A seeded recording under a new audio name, which the server does not have yet. */
	private static JsonObject late(String aid) {
		JsonObject recording = JsonParser.parseString(recording(aid)).getAsJsonObject();
		// A fileBody of X becomes late_X.
		recording.addProperty("fileBody", "late_" + recording.get("fileBody").getAsString());
		return recording;
	}

	/**
	 * The held recordings' audio was not on the server when the home listed them: no file is left
	 * behind, and once the server has it, coming back to the home fetches it.
	 */
	private static void fetchedOnceServed(ActivityController<?> home, BooleanSupplier listed, JsonElement... held) throws Exception {
		await(listed);
		for (JsonElement recording : held) {
			assertFalse(file(recording).exists());
			StubServer.table("RECORDINGS").add(recording);
		}
		// The restart cycle makes the home list its recordings again and fetch any audio it lacks.
		home.pause().stop().restart().start().resume();
		for (JsonElement recording : held) {
			// These tests treat a file longer than 44 bytes as downloaded.
			await(() -> file(recording).length() > 44);
		}
	}

	private static RecyclerView list(Fragment fragment) {
		return (RecyclerView) fragment.getView().findViewById(R.id.recycle_listview);
	}

	private static int logs() {
		// Counts every row of the local RECRUITERLOGS table, that is, the recordings still waiting
		// for a rating.
		return DBUtil.getDBUtil(null).getAllValuesFromTable("RECRUITERLOGS", null, new RecuriterAudioT()).size();
	}

	/** Taps the list's first row and opens the RatingScreen it starts. */
	private static Activity rate(Activity home, RecyclerView rows) {
		rows.getChildAt(0).performClick();
		// The started intent is taken at once, without running the looper.
		return Robolectric.buildActivity(RatingScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void stars(Activity screen, int id, float rating) {
		((RatingBar) screen.findViewById(id)).setRating(rating);
	}

	@Test
	public void auditorGetsPushedRecordingsOnceAndSavesARatingLocally() throws Exception {
		// Verifies 9000000005 as the auditor, so that user is stored before the home is built.
		verify("9000000005");
		ActivityController<AuditorHomeActivity> controller = Robolectric.buildActivity(AuditorHomeActivity.class).setup();
		AuditorHomeActivity home = controller.get();
		Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
		final RecyclerView rows = list(fragment);
		// A pushed recording is listed and downloaded from the audit root.
		PjsipMessageUtils.storeMessage(RuntimeEnvironment.getApplication(), "[{\"auditObject\":[" + recording("303") + "]}]");
		await(() -> rows.getChildCount() == 1 && file("303").length() > 44);
		// Cutting the file to one byte makes any second download show up in the length check
		// below.
		try (FileWriter out = new FileWriter(file("303"))) {
			out.write("x");
		}
		// "statusChanged" reloads the list; a recording already there is not fetched again.
		DBUtil.getDBUtil(null).insertOrUpdateTable("RECRUITERLOGS", new Gson().fromJson(recording("301"), RecuriterAudioT.class), true, null);
		// The fragment's listener field is private, so it is reached by reflection under the name
		// listner.
		Field listener = fragment.getClass().getDeclaredField("listner");
		listener.setAccessible(true);
		((PopupSelectListner) listener.get(fragment)).setItem("statusChanged");
		await(() -> rows.getChildCount() == 2);
		assertEquals(1, file("303").length());
		assertTrue(file("301").length() > 44);

		// The first row is 303, the pushed recording, and its disposition is Sale.
		Activity screen = rate(home, rows);
		assertEquals("Selected disposition - Sale", ((TextView) screen.findViewById(R.id.uiTVDispostion)).getText().toString());
		stars(screen, R.id.uiRBOpenRating, 4);
		stars(screen, R.id.uiRBClariyRating, 3.5f);
		((RadioGroup) screen.findViewById(R.id.dis_map)).check(R.id.yes);
		((TextView) screen.findViewById(R.id.uiETNote)).setText("Clear pitch");
		screen.findViewById(R.id.uiBTN_Submit).performClick();
		assertTrue(screen.isFinishing());
		// The auditor's feedback is stored with stage "3". Its stars land in Param1 and Param3 as
		// strings such as "4.0", and the Yes mapping becomes Param5 "5".
		FeedBackT feedT = (FeedBackT) DBUtil.getDBUtil(null).getAllValuesFromTable("AUDIOS_FEEDBACK", null, new FeedBackT()).get(0);
		assertEquals("3", feedT.getStage());
		assertEquals("4.0", feedT.getParam1());
		assertEquals("3.5", feedT.getParam3());
		assertEquals("5", feedT.getParam5());
		assertEquals("Clear pitch", feedT.getRemarks());
		// Rating removed 303 from RECRUITERLOGS, leaving only 301.
		assertEquals(1, logs());
		assertFalse(file("303").exists());
		// Nothing was sent to set_stage_feedback, because the auditor's rating stays local.
		assertEquals(0, StubServer.received("set_stage_feedback").size());
		// Back home, the rated recording has left the list.
		controller.pause().stop().restart().start().resume();
		await(() -> rows.getChildCount() == 1);
	}

	@Test
	public void auditAudioMissingOnTheServerIsFetchedLater() throws Exception {
		verify("9000000005");
		// late gives 303 a file name the server lacks, so the pushed recording is listed without
		// its audio.
		JsonObject held = late("303");
		ActivityController<AuditorHomeActivity> home = Robolectric.buildActivity(AuditorHomeActivity.class).setup();
		RecyclerView rows = list(home.get().getSupportFragmentManager().findFragmentById(R.id.container));
		PjsipMessageUtils.storeMessage(RuntimeEnvironment.getApplication(), "[{\"auditObject\":[" + held + "]}]");
		fetchedOnceServed(home, () -> rows.getChildCount() == 1, held);
	}

	@Test
	public void stageAudioMissingOnTheServerIsFetchedLater() throws Exception {
		verify("9000000007");
		JsonObject stage1 = late("301"), stage2 = late("302");
		// Both pushes are stored before the home exists, so its first load lists one recording in
		// each stage tab.
		PjsipMessageUtils.storeMessage(RuntimeEnvironment.getApplication(), "{\"recruiterObject\":" + stage1 + "}");
		PjsipMessageUtils.storeMessage(RuntimeEnvironment.getApplication(), "{\"recruiterObject\":" + stage2 + "}");
		ActivityController<RecruiterHomeActivity> home = Robolectric.buildActivity(RecruiterHomeActivity.class).setup();
		// Fragment 0 is the stage 1 tab and fragment 1 is the stage 2 tab.
		List<Fragment> tabs = home.get().getSupportFragmentManager().getFragments();
		fetchedOnceServed(home, () -> list(tabs.get(0)).getChildCount() == 1 && list(tabs.get(1)).getChildCount() == 1, stage1, stage2);
	}

	@Test
	public void recruiterRatesStage1AndStage2RecordingsToTheServer() throws Exception {
		verify("9000000007");
		PjsipMessageUtils.storeMessage(RuntimeEnvironment.getApplication(), "{\"recruiterObject\":" + recording("301") + "}");
		PjsipMessageUtils.storeMessage(RuntimeEnvironment.getApplication(), "{\"recruiterObject\":" + recording("302") + "}");
		AppCompatActivity home = Robolectric.buildActivity(RecruiterHomeActivity.class).setup().get();
		List<Fragment> tabs = home.getSupportFragmentManager().getFragments();
		final RecyclerView stage1 = list(tabs.get(0)), stage2 = list(tabs.get(1));
		// The wait also covers 302's file, so the downloads have finished before any rating
		// starts.
		await(() -> stage1.getChildCount() == 1 && stage2.getChildCount() == 1 && file("302").exists());

		// Stage 1: clarity and attitude only.
		Activity screen = rate(home, stage1);
		// The open rating bar is hidden for stage 1.
		assertEquals(View.GONE, screen.findViewById(R.id.uiRBOpenRating).getVisibility());
		stars(screen, R.id.uiRBClariyRating, 4);
		stars(screen, R.id.uiRBProductAttitudeRating, 3.5f);
		screen.findViewById(R.id.uiBTN_Submit).performClick();
		// Submitting sends the rating to the server in the background, so the test waits for both
		// the FEEDBACK row and the screen closing.
		await(() -> StubServer.table("FEEDBACK").size() == 1 && screen.isFinishing());
		JsonObject sent = StubServer.table("FEEDBACK").get(0).getAsJsonObject();
		assertEquals("1", sent.get("stage").getAsString());
		assertEquals("301", sent.get("aid").getAsString());
		// Stage 1 stars go to Param3 and Param4, and Param1 is left out.
		assertEquals("4.0", sent.get("Param3").getAsString());
		assertEquals("3.5", sent.get("Param4").getAsString());
		assertNull(sent.get("Param1"));
		// One log is left after stage 1, and none after stage 2, whose audio file is then deleted.
		assertEquals(1, logs());

		// Stage 2: the four ratings, no disposition mapping.
		Activity screen2 = rate(home, stage2);
		assertEquals(View.GONE, screen2.findViewById(R.id.dis_map).getVisibility());
		stars(screen2, R.id.uiRBOpenRating, 5);
		stars(screen2, R.id.uiRBProductExplainRating, 2);
		screen2.findViewById(R.id.uiBTN_Submit).performClick();
		await(() -> StubServer.table("FEEDBACK").size() == 2 && screen2.isFinishing());
		sent = StubServer.table("FEEDBACK").get(1).getAsJsonObject();
		assertEquals("2", sent.get("stage").getAsString());
		assertEquals("5.0", sent.get("Param1").getAsString());
		assertEquals("2.0", sent.get("Param2").getAsString());
		assertEquals(0, logs());
		assertFalse(file("302").exists());
	}
}
