package com.product.utilities;

import android.content.Context;

import com.norrorex.spearon.AppController;
import com.product.db.DBUtil;
import com.product.db.tables.RegistrationTokensT;
import com.product.db.tables.UserT;
import com.product.listeners.GCMPushListener;

import java.util.ArrayList;

/**
 * App-wide state: the signed-in user (USER table), the verified flag, the push token, the current
 * call's recording file and caller number, and the listener told about pushes.
 */
public class Singleton {

	private static final String PREF_VERIFIED = "verified_mobile";

	private static Singleton singleton;

	private Context context;
	private RegistrationTokensT token;
	private String fileBody;
	private String callerNumber;
	private GCMPushListener gcmPushListener;

	/** Does nothing; stands in while no screen listens, so pushes never meet null. */
	private static final GCMPushListener NO_LISTENER = new GCMPushListener() {
		@Override
		public void setItem(String item) {
		}
	};

	private Singleton(Context context) {
		this.context = context;
	}

	/**
	 * @param context may be null: the application is used. A new application (a new process or
	 *            test) gives a fresh singleton.
	 */
	public static synchronized Singleton getInstance(Context context) {
		Context app = AppController.getInstance();
		if (app == null && context != null) {
			app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		if (singleton == null || singleton.context != app) {
			singleton = new Singleton(app);
		}
		return singleton;
	}

	/** @return the first USER row, or null when nobody is stored. */
	public UserT getUserT() {
		try {
			ArrayList<Object> users = DBUtil.getDBUtil(context).getAllValuesFromTable("USER", null, new UserT());
			if (users != null && users.size() > 0) {
				return (UserT) users.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** @return true when the mobile was verified and a user is stored. */
	public boolean isVerifiedMobile() {
		return UTILSharedPreference.getBooleanPreference(context, PREF_VERIFIED) && getUserT() != null;
	}

	public void setVerifiedMobile(boolean verified) {
		UTILSharedPreference.setBooleanPreference(context, PREF_VERIFIED, verified);
	}

	/** @return the push token, read from reg_token when not yet held; null when none. */
	public RegistrationTokensT getToken() {
		if (token == null) {
			try {
				ArrayList<Object> tokens = DBUtil.getDBUtil(context).getAllValuesFromTable("reg_token", null,
						new RegistrationTokensT());
				if (tokens != null && tokens.size() > 0) {
					token = (RegistrationTokensT) tokens.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return token;
	}

	public void setToken(RegistrationTokensT token) {
		this.token = token;
	}

	public String getFileBody() {
		return fileBody;
	}

	public void setFileBody(String fileBody) {
		this.fileBody = fileBody;
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public GCMPushListener getGcmPushListener() {
		return gcmPushListener != null ? gcmPushListener : NO_LISTENER;
	}

	public void setGcmPushListener(GCMPushListener gcmPushListener) {
		this.gcmPushListener = gcmPushListener;
	}
}
