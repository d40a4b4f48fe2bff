/*
 * Splash screen that fades in the logo above the app version, then after 1.5 seconds picks the
 * first screen from the stored user's role and stage. onCreate starts the animation and posts a
 * delayed runnable on a Handler, and onDestroy removes it. navigateToLoginPage sets the logout
 * preference, chooses the target activity, starts it in a new cleared task and finishes the
 * splash. A user matching no branch has the USER table cleared and goes to HelpActivity.
 */
package com.norrorex.spearon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;

public class SplashActivity extends Activity {

	/**
	 * In milliseconds, equal to the fade duration, so navigation starts as the logo becomes fully
	 * opaque.
	 */
	private final int NAVIGATE_TIMEOUT = 1500;
	private Handler _handler;
	private Runnable _runnable;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		context = getBaseContext();
		// Errors are swallowed; if a view lookup throws, the handler is never created and no
		// navigation is scheduled.
		try {
			ImageView logo = (ImageView) findViewById(R.id.act_splash_logo);
			TextView textView = (TextView) findViewById(R.id.txt_version);
			textView.setText("Ver : " + MyUtilities.getAppVersion(context));

			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(1500);
			logo.setAnimation(anim);

			_handler = new Handler();
			navigateAfterTimeout();
		} catch (Exception e) {
		}
	}

	private void navigateAfterTimeout() {

		_runnable = new Runnable() {

			@Override
			public void run() {
				try {
					navigateToLoginPage();
				} catch (Exception e) {
				}
			}
		};
		_handler.postDelayed(_runnable, NAVIGATE_TIMEOUT);
	}

	@Override
	protected void onDestroy() {
		// A splash left or recreated before the delay does not navigate; a new one posts again.
		if (_handler != null) {
			_handler.removeCallbacks(_runnable);
		}
		super.onDestroy();
	}

	private void navigateToLoginPage() {
		
		// Set to true on every launch, before and regardless of which screen is chosen.
		UTILSharedPreference.setBooleanPreference(context, Configurations.CNST_IS_LOGOUT, true);
		
		Intent intent = null;
		try {
			// Choose the start screen from the user's role and screening stage
			if (Singleton.getInstance(context).isVerifiedMobile()&&"8".equals(Singleton.getInstance(context).getUserT().getRole())&&Singleton.getInstance(context).getUserT().getStage().equals("0")) {
				intent = new Intent(context, ScreeningRound1Activity.class);
			} else if (Singleton.getInstance(context).isVerifiedMobile()&&"8".equals(Singleton.getInstance(context).getUserT().getRole())&&Singleton.getInstance(context).getUserT().getStage().equals("1")) {
				intent = new Intent(context, ResultScreen.class);
			} else if (Singleton.getInstance(context).isVerifiedMobile()&&"8".equals(Singleton.getInstance(context).getUserT().getRole())&&Singleton.getInstance(context).getUserT().getStage().equals("2")) {
				intent = new Intent(context, ScreeningRound2Activity.class);
			} else if (Singleton.getInstance(context).isVerifiedMobile()&&"8".equals(Singleton.getInstance(context).getUserT().getRole())&&Singleton.getInstance(context).getUserT().getStage().equals("3")) {
				intent = new Intent(context, ResultScreen.class);
			} else if (Singleton.getInstance(context).isVerifiedMobile()&&"6".equals(Singleton.getInstance(context).getUserT().getRole())) {
				intent = new Intent(context, TeleCallerHomeActivity.class);
			} else if (Singleton.getInstance(context).isVerifiedMobile()&&"5".equals(Singleton.getInstance(context).getUserT().getRole())) {
				intent = new Intent(context, AuditorHomeActivity.class);
			} else if (Singleton.getInstance(context).isVerifiedMobile()&&"8".equals(Singleton.getInstance(context).getUserT().getRole())&&Singleton.getInstance(context).getUserT().getStage().equals("4")) {
				intent = new Intent(context, TeleCallerHomeActivity.class);
			}else if (Singleton.getInstance(context).isVerifiedMobile()&&"7".equals(Singleton.getInstance(context).getUserT().getRole())) {
				intent = new Intent(context, RecruiterHomeActivity.class);
			}else if (Singleton.getInstance(context).isVerifiedMobile()&&"14".equals(Singleton.getInstance(context).getUserT().getRole())) {
				intent = new Intent(context, TeleCallerHomeActivity.class);
			}  
			else {
				DBUtil.getDBUtil(context).deleteRecord("USER", null);
				intent = new Intent(context, HelpActivity.class);
			}
			// Clearing the task means Back from the chosen screen does not return to the splash.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
