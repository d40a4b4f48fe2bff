package com.norrorex.spearon;

import android.app.Application;
import android.content.Intent;

import com.product.callrecordings.CallRecordService;
import com.product.utilities.Configurations;

/**
 * The application object. Its single instance serves as the Context of the code that runs outside
 * an Activity (services, AsyncTasks, singletons).
 */
public class AppController extends Application {

	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Builds the server addresses, including the static audio roots, from the server_url setting.
		Configurations.getInstance(this);
		// The call recorder follows the phone's call state for as long as the app runs.
		startService(new Intent(this, CallRecordService.class));
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}
}
