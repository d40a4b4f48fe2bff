/*
 * Shows four tabbed fragments through MyFragmentPagerAdaptor, whose fgList holds the instances;
 * refreshTabs walks that list and reloads each fragment according to its type. On create, after
 * the optional push registration, it starts two SendDataToServer tasks: type 0 with no follow-up,
 * and type 4, whose completion refreshes the tabs. onRestart refreshes the tabs again. The options
 * menu opens other screens with the extras each of them reads.
 */
package com.norrorex.spearon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.product.customtabs.SlidingTabLayout;
import com.product.db.tables.UserT;
import com.product.fragments.CallBackFragment;
import com.product.fragments.CallLogHistoryFragment;
import com.product.fragments.DailerContactsFragment;
import com.product.fragments.SmsLogHistoryFragment;
import com.product.pjsipcore.PjsipUtils;
import com.product.selfupdater.SelfUtilites;
import com.product.services.SendDataToServer;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

/**
 * Tele-caller home: dialer contacts, call logs, call-backs and SMS logs as tabs. The menu opens
 * the create-dialer and reports screens, the leads, the recording history and the lead form.
 */
public class TeleCallerHomeActivity extends ActionBarActivity {
	/**
	 * The application context from AppController, used for the Singleton user lookups.
	 */
	private Context context;
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	/**
	 * Kept so that refreshTabs can reach its fgList.
	 */
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AppController.getInstance();
		setContentView(R.layout.activity_tele_caller_home);
		// initGUI runs first so the adapter exists before the type 4 task can call refreshTabs,
		// which reads its fgList.
		initGUI();
		try {
			// Registers for pushes as ScreeningRound2Activity does.
			UserT user = Singleton.getInstance(context).getUserT();
			// A null user is checked before its sender id is read. A failure here is only printed
			// and does not stop the server tasks below.
			if (user != null && MyUtilities.isNull(user.getSenderId()) && !SelfUtilites.getDeviceName().contains("Datawind")) {
				new PjsipUtils(this).startRegistrationDevice();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Send the unsynced tracker logs, then fetch the dial numbers and call-backs, which the
		// tabs show once they are in.
		new SendDataToServer(0, "").execute();
		// super.onPostExecute is not called, so on completion only the tab refresh runs, and the
		// result string is ignored.
		new SendDataToServer(4, "") {
			@Override
			protected void onPostExecute(String result) {
				refreshTabs();
			}
		}.execute();
	}

	private void initGUI() {
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setLogo(R.drawable.ic_launcher);
			toolbar.setTitle(R.string.app_name);
			setSupportActionBar(toolbar);
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			myFragmentPagerAdaptor = new MyFragmentPagerAdaptor();
			mViewPager.setAdapter(myFragmentPagerAdaptor);
			// A limit of 4 keeps up to four pages on each side of the current one alive, so with
			// four tabs all of them stay created.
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen (a dialer made, a call-back saved): each tab reads its rows again.
		refreshTabs();
	}

	private void refreshTabs() {
		// Each fragment is reloaded inside its own try, so a failure in one does not stop the
		// others.
		for (Fragment fragment : myFragmentPagerAdaptor.fgList) {
			try {
				// Each fragment class has its own refreshListViewData, so the call is made after a
				// cast chosen by type; a fragment of any other class is skipped.
				if (fragment instanceof DailerContactsFragment) {
					((DailerContactsFragment) fragment).refreshListViewData();
				} else if (fragment instanceof CallLogHistoryFragment) {
					((CallLogHistoryFragment) fragment).refreshListViewData();
				} else if (fragment instanceof CallBackFragment) {
					((CallBackFragment) fragment).refreshListViewData();
				} else if (fragment instanceof SmsLogHistoryFragment) {
					((SmsLogHistoryFragment) fragment).refreshListViewData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tele_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent intent = null;
		// Both items open CommonReportsActivity with formId "64". formName is "Reports" for the
		// reports item and "Create dailer" for the other, and a missing user sends an empty
		// userid.
		if (id == R.id.menu_create_dailer || id == R.id.menu_reports) {
			// CommonReportsActivity picks its fragment by formName.
			intent = new Intent(this, CommonReportsActivity.class);
			intent.putExtra("formName", id == R.id.menu_reports ? "Reports" : "Create dailer");
			intent.putExtra("formId", "64");
			UserT user = Singleton.getInstance(context).getUserT();
			intent.putExtra("userid", user == null ? "" : user.getUserId());
		} else if (id == R.id.menu_follow_up_leads || id == R.id.menu_recording_history) {
			// The tittle extra, spelled as RecordingHistoryActivity reads it, picks that screen's
			// fragment: "Follow-up Leads" for the leads item and "Recording History" for the
			// recording item.
			intent = new Intent(this, RecordingHistoryActivity.class);
			intent.putExtra("tittle", id == R.id.menu_follow_up_leads ? "Follow-up Leads" : "Recording History");
		} else if (id == R.id.menu_add_lead) {
			intent = new Intent(this, LeadFormActivity.class);
			// "-1" asks LeadFormActivity for a new lead instead of the edit of a saved one.
			intent.putExtra("insertId", "-1");
		}
		// An item with no matching id starts nothing and falls through to the default handling.
		if (intent != null) {
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The fragments are built once, when the adapter is created, and getItem returns them by
	 * index, so the pager and refreshTabs share the same instances.
	 */
	class MyFragmentPagerAdaptor extends FragmentStatePagerAdapter {
		/**
		 * Filled during construction, right after the super call, in tab order: dialer, call logs,
		 * call backs, SMS logs.
		 */
		ArrayList<Fragment> fgList = getFragmentListToShow();

		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}

		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all = new ArrayList<Fragment>();
			all.add(withTitle(DailerContactsFragment.newInstance(), "DIALER"));
			all.add(withTitle(CallLogHistoryFragment.newInstance(), "CALL LOGS"));
			all.add(withTitle(CallBackFragment.newInstance(), "CALL BACKS"));
			all.add(withTitle(SmsLogHistoryFragment.newInstance(), "SMS LOGS"));
			return all;
		}

		/**
		 * The tab title travels in the fragment's arguments, where getPageTitle reads it back.
		 * setArguments has to run before the fragment is added to a manager, which is why this
		 * happens at construction.
		 */
		private Fragment withTitle(Fragment fragment, String title) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			fragment.setArguments(bundle);
			return fragment;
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
			// Reads the title stored by withTitle; a fragment without arguments would throw a
			// NullPointerException here.
			return fgList.get(position).getArguments().getString("title");
		}
	}
}
