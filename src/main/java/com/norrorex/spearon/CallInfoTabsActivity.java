package com.norrorex.spearon;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.product.customtabs.SlidingTabLayout;
import com.product.db.DBUtil;
import com.product.fragments.AssistanceFragment;
import com.product.fragments.CustomerInfoFragment;
import com.product.fragments.DispositionsFragment;
import com.product.fragments.ScriptFragment;
import com.product.listeners.GCMPushListener;
import com.product.selfupdater.SelfUtilites;
import com.product.utilities.MyNotificationUtils;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;

import java.util.ArrayList;

/**
 * Call screen with four tabs and a countdown that starts at the end of a call. Back navigation is
 * disabled here.
 */
public class CallInfoTabsActivity extends ActionBarActivity {
	private Context context;
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	public CountDownTimer downTimer;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private TextView txt_lapsedTime;
	private Button btnTimer;
	/**
	 * Overwritten on every tick with the time left, so an extension adds to what remains rather
	 * than to the full 30 s.
	 */
	private long defaultTimerValue = 30000;
	private long extraTimerValue = 30000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = AppController.getInstance();
			setContentView(R.layout.activity_call_tabs);
			// Records in preferences that this screen has been opened.
			UTILSharedPreference.setBooleanPreference(context, "TABS_ACTIVITY_OPENED", true);
			initGUI();
			setEvents();
			GCMPushListener gcmPushListener = new GCMPushListener() {
				@Override
				public void setItem(String name) {
					if (name.equals("callEnd")) {
						showTimerView();
					}
				}
			};
			Singleton.getInstance(context).setGcmPushListener(gcmPushListener);
			// During a live call the timer waits for the "callEnd" push from the listener above;
			// otherwise it starts at once.
			if (!UTILSharedPreference.getBooleanPreference(context, "CALL_IN_CALL")) {
				showTimerView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showTimerView() {
		txt_lapsedTime.setVisibility(View.VISIBLE);
		btnTimer.setVisibility(View.VISIBLE);
		showTimer(defaultTimerValue);
	}

	private void initGUI() {
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
			txt_lapsedTime = (TextView) findViewById(R.id.txt_timer1);
			btnTimer = (Button) findViewById(R.id.btn_extra_time);
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			myFragmentPagerAdaptor = new MyFragmentPagerAdaptor();
			mViewPager.setAdapter(myFragmentPagerAdaptor);
			// Pages up to four away stay alive, which covers all four tabs, so none is destroyed
			// while swiping.
			mViewPager.setOffscreenPageLimit(4);
			mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			mSlidingTabLayout.setTitleColor(Color.WHITE);
			mSlidingTabLayout.setFittingChildren(true);
			mSlidingTabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
			mSlidingTabLayout.setViewPager(mViewPager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTimer(final long duration) {
		final MyNotificationUtils myNotificationUtils = new MyNotificationUtils(
				context);
		// The notification is cleared in onFinish when the countdown ends.
		myNotificationUtils.notifyWithoutIntent("You are going to stop");
		// A 60 ms tick keeps the seconds display current.
		downTimer = new CountDownTimer(duration, 60) {
			@Override
			public void onTick(long millisUntilFinished) {
				try {
					txt_lapsedTime.setText("Lapsed Time : "
							+ milliSecondsToTimer(millisUntilFinished));
					// Keeping the remaining time lets the extra-time button resume from here. For
					// example, 12000 ms left plus 30000 gives a 42000 ms timer.
					defaultTimerValue = millisUntilFinished;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				try {
					// Nulling the timer means the button handler has nothing left to cancel.
					if (downTimer != null) {
						downTimer.cancel();
						downTimer = null;
					}
					myNotificationUtils.clearAll();
					btnTimer.setVisibility(View.GONE);
					// Index 2 is DISPOSITIONS by its order in getFragmentListToShow; the cast
					// below depends on that order.
					mViewPager.setCurrentItem(2);
					Fragment fragment = myFragmentPagerAdaptor.getItem(2);
					if (fragment != null) {
						((DispositionsFragment) fragment)
								.refreshListViewData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		downTimer.start();
	}

	/**
	 * Formats as [h:]m:ss, with only seconds zero-padded. For example, 65000 gives "1:05", 3725000
	 * gives "1:2:05", and 0 gives "0:00".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		try {
			int hours = (int) (milliseconds / (1000 * 60 * 60));
			int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
			int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
			// Add hours if there
			if (hours > 0) {
				finalTimerString = hours + ":";
			}
			// Prepending 0 to seconds if it is one digit
			String secondsString = "";
			if (seconds < 10) {
				secondsString = "0" + seconds;
			} else {
				secondsString = "" + seconds;
			}
			finalTimerString = finalTimerString + minutes + ":"
					+ secondsString;
		} catch (Exception e) {
		}
		// return timer string
		return finalTimerString;
	}

	private void setEvents() {
		try {
			// Cancels the running timer before starting a longer one, so two timers never tick at
			// once. The button hides after one use until showTimerView shows it again.
			btnTimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downTimer != null) {
						downTimer.cancel();
						downTimer = null;
					}
					showTimer(defaultTimerValue + extraTimerValue);
					btnTimer.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	/**
	 * Returns the screen width minus the action bar height, or the full width if the theme has no
	 * actionBarSize.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public int calculateDrawerWidth() {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getTheme()
				.resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		Display display = getWindowManager().getDefaultDisplay();
		int width = 0, height = 0;

		// Display.getSize is only available from API 13.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = display.getWidth(); // deprecated
			height = display.getHeight(); // deprecated
		}

		return width - actionBarHeight;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home_act, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			refreshRecyclerView();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only acts when the Script tab is showing. Duplicate SCRIPTS rows are deleted before the list
	 * reloads.
	 */
	public void refreshRecyclerView() {
		try {
			if (mViewPager != null) {
				int pos = mViewPager.getCurrentItem();
				Fragment fragment = myFragmentPagerAdaptor.getItem(pos);
				if (fragment instanceof ScriptFragment) {
					DBUtil.getDBUtil(context).deleteDuplicates("SCRIPTS",
							null);
					((ScriptFragment) fragment).refreshListViewData();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			SelfUtilites.checkDeviceDetails(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class MyFragmentPagerAdaptor extends FragmentStatePagerAdapter {
		/**
		 * Built once per adapter, so getItem always returns the same fragment instances.
		 */
		ArrayList<Fragment> fgList = getFragmentListToShow();

		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}

		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all = new ArrayList<Fragment>();
			ScriptFragment scriptFragment = ScriptFragment.newInstance();
			Bundle script = new Bundle();
			script.putString("title", "SCRIPT");
			scriptFragment.setArguments(script);
			all.add(scriptFragment);
			CustomerInfoFragment customerInfo = CustomerInfoFragment
					.newInstance();
			Bundle info = new Bundle();
			info.putString("title", "CUSTOMER INFO");
			customerInfo.setArguments(info);
			all.add(customerInfo);
			DispositionsFragment dispositionsFragment = DispositionsFragment.newInstance();
			Bundle dispositions = new Bundle();
			dispositions.putString("title", "DISPOSITIONS");
			dispositionsFragment.setArguments(dispositions);
			all.add(dispositionsFragment);
			AssistanceFragment talkTL = AssistanceFragment.newInstance();
			Bundle tl = new Bundle();
			tl.putString("title", "ASSISTANCE");
			talkTL.setArguments(tl);
			all.add(talkTL);
			return all;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fgList.get(arg0);
		}

		@Override
		public int getCount() {
			return fgList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles come from the "title" argument set on each fragment.
			return fgList.get(position).getArguments().getString("title");
		}
	}
}
