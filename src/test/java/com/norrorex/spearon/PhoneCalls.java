package com.norrorex.spearon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.product.callrecordings.CallRecordService;
import com.product.services.WebServices;
import com.product.stubserver.StubServer;
import com.product.utilities.Configurations;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Test helper of the dialer tests: the server stand-in with the verified tele-caller 9000000006,
 * the phone's call log and the phone's call state (which the app's CallRecordService follows).
 */
public class PhoneCalls {

	/** A dialer contact's push (seed contact C1 of dialer D1). */
	public static final String C1 = "{\"ContactUniqueId\":\"C1\",\"DialerUniqueId\":\"D1\",\"Name\":\"Anil Sharma\",\"MobileNumber\":\"9200000001\","
			+ "\"Address\":\"12 MG Road\",\"AgentReportId\":\"R1\",\"CallType\":\"1\",\"ccPattern\":\"3\",\"dialerMode\":\"1\",\"ScriptId\":\"101\"}";

	/** The phone's call log (the device's provider is not part of the host): it answers the newest call. */
	public static class CallLogProvider extends ContentProvider {
		private final ArrayList<Object[]> calls = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DURATION });
			if (!calls.isEmpty()) {
				cursor.addRow(calls.get(calls.size() - 1));
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			calls.add(new Object[] { values.get(CallLog.Calls.NUMBER), values.get(CallLog.Calls.DURATION) });
			return uri;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The server stand-in verifies the seeded user of the mobile number: the user and its forms are stored. */
	public static void verify(String mobile) {
		assertTrue(WebServices.getDataFromServer(null, Configurations.getInstance(null).getApi_verify_user(),
				"{\"MobileNumber\":\"" + mobile + "\"}", true).isSucces());
	}

	public static void setUp() throws Exception {
		StubServer.start(StubServer.DEFAULT_PORT);
		WebServices.getDataFromServer(null, Configurations.getInstance(null).getApi_verify_user(),
				"{\"MobileNumber\":\"9000000006\"}", true);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		// What AppController's startService starts on a device.
		Robolectric.setupService(CallRecordService.class);
	}

	/** An outgoing call to the number: off-hook, logged with its length (when not negative), then idle. */
	public static void call(String number, int seconds) {
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		if (seconds < 0) {
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			return;
		}
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		values.put(CallLog.Calls.DURATION, seconds);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
	}
}
