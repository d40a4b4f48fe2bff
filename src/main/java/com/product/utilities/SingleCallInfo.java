package com.product.utilities;

/**
 * The call in progress: what is being called (a ContactsT for a dialer call, a TrackerLogT for a
 * call-back or missed call) and which kind of call it is.
 */
public class SingleCallInfo {

	public static final int CALLBACK = 1;
	public static final int MISSEDCALL = 2;
	public static final int DIALERCALL = 3;

	private static final SingleCallInfo singleCallInfo = new SingleCallInfo();

	private static Object trackerLog;
	private static int type;

	public static SingleCallInfo getInstance() {
		return singleCallInfo;
	}

	public static synchronized Object getTrackerLog() {
		return trackerLog;
	}

	public static synchronized void setTrackerLog(Object log) {
		trackerLog = log;
	}

	public static synchronized int getType() {
		return type;
	}

	public static synchronized void setType(int callType) {
		type = callType;
	}

	/** Resets the call so the next one starts clean. */
	public static synchronized void clearData() {
		trackerLog = null;
		type = 0;
	}
}
