/*
 * Checks SplashActivity's routing: it shows the version, then after its delay opens a screen
 * chosen from the stored user's role and stage, clearing the task. An unverified user, or a role
 * and stage pair outside those routed, instead opens HelpActivity and empties USER. storeUser and
 * route are static helpers the other screen tests use to seed a user and read where the splash
 * sends it.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.UserT;
import com.product.utilities.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The splash shows the version and routes by role and stage. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Stores one user in USER, verified or not. */
	static void storeUser(String userId, String role, String stage, boolean verified) {
		// USER is emptied first so it holds only this user, whatever an earlier test or loop pass
		// stored.
		DBUtil.getDBUtil(null).deleteRecord("USER", null);
		UserT user = new UserT();
		user.setUserId(userId);
		user.setRole(role);
		user.setStage(stage);
		user.setSenderId("sender-" + userId);
		DBUtil.getDBUtil(null).insertOrUpdateTable("USER", user, true, null);
		// The verified flag is set on Singleton apart from the stored row.
		Singleton.getInstance(null).setVerifiedMobile(verified);
	}

	/** Launches the splash, lets its delay pass and returns the screen it opens. */
	static Intent route() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Ver : 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText().toString());
		// Advancing the main looper 1500 ms lets the splash's delay pass before the started
		// activity is read from its shadow.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void routesEachRoleAndStage() {
		// Each row is role, stage and expected screen: role 8 is routed by stage, for example
		// stage 2 to ScreeningRound2Activity, while roles 6, 14, 5 and 7 are checked at one stage
		// each.
		Object[][] routes = { { "8", "0", ScreeningRound1Activity.class }, { "8", "1", ResultScreen.class },
				{ "8", "2", ScreeningRound2Activity.class }, { "8", "3", ResultScreen.class },
				{ "8", "4", TeleCallerHomeActivity.class }, { "6", "0", TeleCallerHomeActivity.class },
				{ "14", "4", TeleCallerHomeActivity.class }, { "5", "4", AuditorHomeActivity.class },
				{ "7", "4", RecruiterHomeActivity.class } };
		for (Object[] r : routes) {
			storeUser("1", (String) r[0], (String) r[1], true);
			Intent intent = route();
			assertEquals("role " + r[0] + " stage " + r[1], ((Class<?>) r[2]).getName(), intent.getComponent().getClassName());
			// The flags must be exactly NEW_TASK and CLEAR_TASK, with no others set.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
		}
	}

	@Test
	public void unverifiedOrUnknownRoleOpensHelpAndEmptiesUser() {
		// The cases are an unverified role 6 user, role 8 at stage 9, and role 9 at stage 4.
		String[][] cases = { { "6", "4", "false" }, { "8", "9", "true" }, { "9", "4", "true" } };
		for (String[] c : cases) {
			storeUser("1", c[0], c[1], Boolean.parseBoolean(c[2]));
			assertEquals(HelpActivity.class.getName(), route().getComponent().getClassName());
			assertEquals(0, DBUtil.getDBUtil(null).getAllValuesFromTable("USER", null, new UserT()).size());
		}
	}
}
