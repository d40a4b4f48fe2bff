package com.product.selfupdater;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.product.utilities.MyUtilities;

/**
 * Device details of the phone the app runs on.
 */
public class SelfUtilites {

	/** Logs the device and app version; never throws. */
	public static void checkDeviceDetails(Context context) {
		try {
			Log.i("SelfUtilites", getDeviceName() + ", Android " + Build.VERSION.RELEASE + ", app "
					+ MyUtilities.getAppVersion(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @return the manufacturer and model, e.g. "Datawind UbiSlate". */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return MyUtilities.capitalizeFirstLetter(model);
		}
		return MyUtilities.capitalizeFirstLetter(manufacturer) + " " + model;
	}
}
