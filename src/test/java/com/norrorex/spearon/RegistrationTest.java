/*
 * Checks, under Robolectric, that asking the app to register the device starts
 * RegistrationIntentService, and that handling that service's intent stores the token in reg_token
 * and posts it to the stub server with the user's id. The same token must also be the one
 * Singleton holds afterwards. A second registration request after that must start no service at
 * all.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.product.db.DBUtil;
import com.product.db.tables.RegistrationTokensT;
import com.product.pjsipcore.PjsipUtils;
import com.product.pjsipcore.RegistrationIntentService;
import com.product.stubserver.StubServer;
import com.product.utilities.Singleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** PjsipUtils.startRegistrationDevice -> RegistrationIntentService -> reg_token, Singleton, server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@After
	public void tearDown() {
		// Runs after every test, even one whose assertion failed, so the server started inside the
		// test does not outlive it.
		StubServer.stop();
	}

	@Test
	public void tokenIsStoredAndReachesServerOnce() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		// Stores verified user 1006, the id the server-side check below expects to find in the
		// posted UserId.
		SplashActivityTest.storeUser("1006", "6", "4", true);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing here makes the next started service read below the one this registration call
		// starts, not one left over from activity setup.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's CallRecordService
		PjsipUtils.getInstance(home).startRegistrationDevice();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run the service by itself; building it from the captured intent and
		// calling handleIntent runs its work synchronously on the test thread.
		Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();

		// Read only after the service has run, so this is the token it just set; the database row
		// and the server record must both carry the same value.
		String token = Singleton.getInstance(null).getToken().getRegistrationId();
		ArrayList<Object> rows = DBUtil.getDBUtil(null).getAllValuesFromTable("reg_token", null, new RegistrationTokensT());
		assertEquals(token, ((RegistrationTokensT) rows.get(0)).getRegistrationId());
		// The stored row must also have IsSync set to 1 once the upload below has happened.
		assertEquals(Integer.valueOf(1), ((RegistrationTokensT) rows.get(0)).getIsSync());
		// The stub's TOKENS table holds what the app posted; index 0 is the first post.
		JsonObject sent = StubServer.table("TOKENS").get(0).getAsJsonObject();
		assertEquals("1006", sent.get("UserId").getAsString());
		assertEquals(token, sent.get("RegistrationId").getAsString());

		// Registered with this app version: no second registration.
		PjsipUtils.getInstance(home).startRegistrationDevice();
		// getNextStartedService returns null when no service was started since the last read,
		// which shows the second call skipped registration.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
