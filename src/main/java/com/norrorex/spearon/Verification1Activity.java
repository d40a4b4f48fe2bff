package com.norrorex.spearon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import org.json.JSONObject;

/**
 * Verifies the user's mobile number with the server. The server's answer (the USER row and the
 * forms data) is stored by WebServices; the mobile is then marked verified and SplashActivity
 * routes the user.
 */
public class Verification1Activity extends ActionBarActivity {

	private Context context;
	private EditText mobile;
	private Button verify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AppController.getInstance();
		setContentView(R.layout.activity_verification1);
		Toolbar toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle("Verification");
		setSupportActionBar(toolBar);
		mobile = (EditText) findViewById(R.id.edt_mobile);
		verify = (Button) findViewById(R.id.btn_verify);
		verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = mobile.getText().toString().trim();
				// isNull is true when the text has content.
				if (!MyUtilities.isNull(number)) {
					MyUtilities.showToast(context, "Please enter your mobile number.");
				} else if (MyUtilities.isOnline(context)) {
					new VerifyUser().execute(number);
				} else {
					MyUtilities.showToast(context, "Please check internet.");
				}
			}
		});
	}

	/**
	 * Posts {"MobileNumber":"<n>"}; on success marks the mobile verified and starts SplashActivity,
	 * otherwise shows the server's message.
	 */
	class VerifyUser extends AsyncTask<String, Void, ResponseStatus> {

		@Override
		protected ResponseStatus doInBackground(String... params) {
			try {
				String body = new JSONObject().put("MobileNumber", params[0]).toString();
				return WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_verify_user(), body, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseStatus status) {
			try {
				if (status != null && status.isSucces()) {
					Singleton.getInstance(context).setVerifiedMobile(true);
					Intent intent = new Intent(context, SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					MyUtilities.showToast(context, status != null ? status.getMssg() : "Please try again.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
