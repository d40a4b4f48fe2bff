package com.norrorex.spearon;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.product.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * README's start launcher (not a test: run it with -Dtest=Launch, optionally -Dmobile=<number>).
 * Starts the server stand-in, launches SplashActivity and prints the screen the app reaches; with
 * a mobile number it first verifies that user on Verification1Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		try {
			Activity screen = Host.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
			screen = Host.open(Host.next(screen));
			System.out.println("App reached: " + screen.getClass().getSimpleName());
			String mobile = System.getProperty("mobile");
			if (mobile == null || mobile.isEmpty() || !(screen instanceof HelpActivity)) {
				return;
			}
			screen.findViewById(R.id.btn_next).performClick();
			screen = Host.open(Host.next(screen));
			((EditText) screen.findViewById(R.id.edt_mobile)).setText(mobile);
			screen.findViewById(R.id.btn_verify).performClick();
			Intent splash = Host.next(screen);
			if (splash == null) {
				System.out.println("Verification of " + mobile + " refused: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			screen = Host.open(Host.next(Host.open(splash)));
			System.out.println("App reached: " + screen.getClass().getSimpleName() + " (verified as " + mobile + ")");
		} finally {
			StubServer.stop();
		}
	}
}
