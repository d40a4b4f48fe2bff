/*
 * Drives Verification1Activity against a stub server started and stopped around each test. A
 * number the server knows is stored as the verified user with its form keys and then routed
 * through the splash, while a blank or unknown number gets a toast, leaves the user unset and
 * opens no screen. verify is the shared helper other tests use to sign a number in.
 */
package com.norrorex.spearon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.product.db.DBUtil;
import com.product.db.tables.FormKeysT;
import com.product.stubserver.StubServer;
import com.product.utilities.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A known number is stored, verified and routed; an empty or unknown one is refused. */
@RunWith(RobolectricTestRunner.class)
public class Verification1ActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	static Intent verify(String number) throws Exception {
		// Types the number into the mobile field and presses Verify; the refusal tests expect null
		// back when no screen opens.
		Verification1Activity screen = Robolectric.buildActivity(Verification1Activity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_mobile)).setText(number);
		screen.findViewById(R.id.btn_verify).performClick();
		return Host.next(screen);
	}

	@Test
	public void knownNumberIsStoredAndRoutedToItsHome() throws Exception {
		Intent splash = verify("9000000007");
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(Singleton.getInstance(null).isVerifiedMobile());
		assertEquals("1007", Singleton.getInstance(null).getUserT().getUserId());
		// Eight FORMKEYS rows are stored along with user 1007's verification.
		assertEquals(8, DBUtil.getDBUtil(null).getAllValuesFromTable("FORMKEYS", null, new FormKeysT()).size());
		assertEquals(RecruiterHomeActivity.class.getName(), SplashActivityTest.route().getComponent().getClassName());
	}

	@Test
	public void emptyNumberIsRefusedWithoutRequest() throws Exception {
		// A number of blank spaces counts as empty: the screen toasts and sends no verify_user
		// request.
		assertNull(verify("  "));
		assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.received("verify_user").size());
	}

	@Test
	public void unknownNumberIsRefusedWithServerMessage() throws Exception {
		assertNull(verify("9999999999"));
		assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
		// A refused number leaves Singleton unverified and holding no user.
		assertFalse(Singleton.getInstance(null).isVerifiedMobile());
		assertNull(Singleton.getInstance(null).getUserT());
	}
}
