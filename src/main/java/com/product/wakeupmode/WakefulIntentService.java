package com.product.wakeupmode;

import android.app.IntentService;
import android.content.Context;
import android.os.PowerManager;

/**
 * An IntentService whose work runs under a partial wake lock, taken with acquireStaticLock.
 */
public abstract class WakefulIntentService extends IntentService {

	private static final String LOCK_NAME = "com.product.wakeupmode.WakefulIntentService";

	private static PowerManager.WakeLock lockStatic;

	public WakefulIntentService(String name) {
		super(name);
	}

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			lockStatic.setReferenceCounted(false);
		}
		return lockStatic;
	}

	/**
	 * Keeps the CPU awake (the screen may stay off) while the next call is placed. Nothing
	 * releases the lock, so it lapses by itself after a minute.
	 */
	public static void acquireStaticLock(Context context) {
		getLock(context).acquire(60 * 1000L);
	}
}
