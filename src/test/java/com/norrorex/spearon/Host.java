package com.norrorex.spearon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The host's part of running the app under Robolectric: time passes, started screens open. */
class Host {

	/**
	 * Runs the main looper (and waits for background tasks) until the activity starts a screen or
	 * a new toast shows, for at most 10 s; returns the started screen's intent, or null.
	 */
	static Intent next(Activity from) throws InterruptedException {
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null || ShadowToast.shownToastCount() > toasts) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Opens the screen an intent names, as the system would. */
	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
