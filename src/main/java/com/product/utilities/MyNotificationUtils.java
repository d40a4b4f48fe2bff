package com.product.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norrorex.spearon.R;

/**
 * The app's status-bar notifications: a plain message, or the ongoing "active" one.
 */
public class MyNotificationUtils {

	private static final int ID_MESSAGE = 1;
	private static final int ID_ONGOING = 2;

	private final Context context;

	public MyNotificationUtils(Context context) {
		this.context = context;
	}

	/** Posts a message that opens nothing when tapped. */
	public void notifyWithoutIntent(String msg) {
		notify(ID_MESSAGE, msg, false);
	}

	/** Posts a message that cannot be swiped away. */
	public void startOngoingNotification(String msg) {
		notify(ID_ONGOING, msg, true);
	}

	/** Cancels every notification of the app. */
	public void clearAll() {
		try {
			manager().cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void notify(int id, String msg, boolean ongoing) {
		try {
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(msg)
					.setOngoing(ongoing)
					.setAutoCancel(!ongoing)
					.build();
			manager().notify(id, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NotificationManager manager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
