package com.product.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * A long toast for the multi-line contact details shown when a call starts.
 */
public class CustomToast {

	public static void showMyToast(Context context, String message) {
		try {
			Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
