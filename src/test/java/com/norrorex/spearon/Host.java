package com.norrorex.spearon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part of running the app under Robolectric: time passes, started screens open. */
public class Host {

	/**
	 * Runs the main looper (background tasks run meanwhile) until the condition holds, for at most
	 * 10 s; the looper's clock stands still. Returns whether the condition holds.
	 */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		return waitFor(200, Duration.ZERO, done);
	}

	/**
	 * Runs the main looper at most {@code steps} times, 50 ms apart (background tasks run meanwhile),
	 * each time moving its clock on by {@code clock} (zero: running only what is due), until the
	 * condition holds after a run. Returns whether it does.
	 */
	static boolean waitFor(int steps, Duration clock, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			if (clock.isZero()) {
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(clock);
			}
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Runs the main looper by 100 ms steps (and waits for background tasks) until the activity starts
	 * a screen or a new toast shows, for at most 10 s; returns the started screen's intent, or null.
	 */
	static Intent next(Activity from) throws InterruptedException {
		int toasts = ShadowToast.shownToastCount();
		Intent[] started = new Intent[1];
		waitFor(200, Duration.ofMillis(100),
				() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > toasts);
		return started[0];
	}

	/** Opens the screen an intent names, as the system would. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
