/*
 * Runs the second screening stage: a toolbar, a pager with one tab per SCRIPTS row whose stage is
 * 2, and a link that opens the dialer once recruiter contacts are stored. onCreate loads the user,
 * builds the views in initGUI, wires the listeners in setEvents and then shows an instruction
 * dialog. When online, initGUI starts LoadMockupScreen, which calls the server only when the
 * AUDIOSSCRIPT table is empty and then calls refreshRecyclerView back on the UI thread.
 * refreshRecyclerView also runs from onStart and on every tab change; when it throws, updateUI
 * swaps in a new adapter so the tabs match the current SCRIPTS rows.
 */
package com.norrorex.spearon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.product.customtabs.SlidingTabLayout;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.AudioScriptsT;
import com.product.db.tables.ScriptsT;
import com.product.db.tables.UserT;
import com.product.fragments.ScreeningRound2Fragment;
import com.product.pjsipcore.PjsipUtils;
import com.product.selfupdater.SelfUtilites;
import com.product.services.ServiceMethodes;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

public class ScreeningRound2Activity extends ActionBarActivity {

	/**
	 * Holds the application instance from AppController, used for database, network and toast
	 * calls; dialogs take the activity instead, because a dialog needs an activity window.
	 */
	private Context context;
	private Toolbar toolBar;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private TextView connect;
	private PjsipUtils pjsipUtils;
	/**
	 * Read once in onCreate before initGUI, which reads its sender id, so onCreate must keep that
	 * order.
	 */
	private UserT user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AppController.getInstance();
		setContentView(R.layout.activity_screen_round2);
		user = Singleton.getInstance(context).getUserT();
		initGUI();
		// setEvents uses mSlidingTabLayout and connect, which initGUI assigns, so it has to come
		// after initGUI.
		setEvents();
		SelfUtilites.checkDeviceDetails(context);
		showDialog(ScreeningRound2Activity.this, "Screening round 2", "\u25CF Listen to sample audio files of the predefined script to understand how to give a mock call."
				+ "\n\n"+ "\u25CF Practice the given script and connect with the recruiter to give a mock call.", "OK");
	}

	/**
	 * All steps share one try block, so an exception at any step skips the rest and leaves later
	 * fields unassigned.
	 */
	private void initGUI() {
		try {
			toolBar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
			toolBar.setTitle("Screening Round 2");
			toolBar.setNavigationIcon(R.drawable.ic_menu_backward);
			setSupportActionBar(toolBar);
			mViewPager = (ViewPager) findViewById(R.id.viewpager);

			myFragmentPagerAdaptor = new MyFragmentPagerAdaptor();

			mViewPager.setAdapter(myFragmentPagerAdaptor);

			mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			mSlidingTabLayout.setTitleColor(Color.WHITE);
			mSlidingTabLayout.setFittingChildren(true);
			mSlidingTabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
			mSlidingTabLayout.setViewPager(mViewPager);

			connect = (TextView)findViewById(R.id.txt_connect_rec);

			// SIP registration starts only when the user has no sender id and the device name
			// lacks the excluded string.
			if(MyUtilities.isNull(user.getSenderId())&&!SelfUtilites.getDeviceName().contains("Datawind")){
				pjsipUtils = PjsipUtils.getInstance(this);
				pjsipUtils.startRegistrationDevice();
			}

			// Offline, only a toast is shown, and the tabs come from whatever SCRIPTS rows the
			// adapter built above found locally.
			if (MyUtilities.isOnline(context)) {
				new LoadMockupScreen().execute("");
			} else {
				MyUtilities.showToast(context, "Please check internet.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's back icon arrives as android.R.id.home and closes the screen; the item is
		// still passed to super.
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reloads the list in the current tab. When the pager is missing the whole screen is rebuilt,
	 * and initGUI also starts another LoadMockupScreen when online. When this throws, as with no
	 * tabs yet, updateUI rebuilds the tabs from the SCRIPTS table.
	 */
	public void refreshRecyclerView(){
		try {
			if (mViewPager != null) {
				// getItem returns the stored fragment for that index, so on an empty adapter it
				// throws, which sends control to updateUI.
				int pos = mViewPager.getCurrentItem();
				Fragment fragment = (Fragment)myFragmentPagerAdaptor.getItem(pos);
				if (fragment instanceof ScreeningRound2Fragment) {
					((ScreeningRound2Fragment) fragment).refreshListViewData();
				}
			} else {
				initGUI();
			}
		} catch (Exception e) {
			updateUI();
			e.printStackTrace();
		}       
	}

	/**
	 * Rebuilds the pager and tabs from a fresh adapter, which rereads SCRIPTS; it needs mViewPager
	 * and mSlidingTabLayout already set by initGUI.
	 */
	public void updateUI(){

		myFragmentPagerAdaptor = new MyFragmentPagerAdaptor();
		// Old page views are removed first so the new adapter starts from an empty pager.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(myFragmentPagerAdaptor);
		mSlidingTabLayout.removeAllViews();
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setTitleColor(Color.WHITE);
		mSlidingTabLayout.setFittingChildren(true);
		mSlidingTabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
		mSlidingTabLayout.setViewPager(mViewPager);

	}

	@Override
	protected void onStart(){
		super.onStart();
		// Runs on every start, including the first one, when LoadMockupScreen has usually not
		// finished yet.
		refreshRecyclerView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setEvents(){

		// Each page selection reloads the list of the tab that became visible.
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				refreshRecyclerView();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The dialer opens only when at least one recruiter contact is stored locally;
					// with none, the tap does nothing.
					ArrayList<Object> list = DBAPI.getInstance(context).getRecruiterContacts(null);
					if (list.size() > 0) {
						Intent i = new Intent(context, DailerActivity.class);
						startActivity(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a custom dialog with no system title and the tick icon hidden; its single button only
	 * cancels it, and errors are printed so the screen still opens.
	 */
	public void showDialog(Activity activity, String tittlemsg, String messaage, String btnmsg) {
		try {
			final Dialog alertDialog = new Dialog(activity);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.inflater_popup_alert_layout);
			TextView tittle = (TextView) alertDialog.findViewById(R.id.txtTittle);
			ImageView tick = (ImageView) alertDialog.findViewById(R.id.imgTick);
			TextView mesage = (TextView) alertDialog.findViewById(R.id.txtMessage);
			Button button = (Button) alertDialog.findViewById(R.id.btn_submit);

			tittle.setText(tittlemsg);
			tick.setVisibility(View.GONE);
			mesage.setText(messaage);
			button.setText(btnmsg);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads scripts and contacts off the UI thread behind a progress dialog, then refreshes
	 * the tabs.
	 */
	class LoadMockupScreen extends AsyncTask<String, Void, ArrayList<Object>> {
		private ProgressDialog progr = null;

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			// Returns the rows read before any download; onPostExecute ignores this list and
			// reloads from the database through refreshRecyclerView.
			ArrayList<Object> chklist =  DBUtil.getDBUtil(context).getAllValuesFromTable("AUDIOSSCRIPT", null,
					new AudioScriptsT());
			// The server is called only when no audio script rows exist and the device is online,
			// so after one successful load later screens skip the network.
			if (chklist.size() == 0 && MyUtilities.isOnline(context)) {
				WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_get_scripts(),
						WebServices.RequestAuthentication(context), true);
				ServiceMethodes.getAllContacts(context);
			}
			return chklist;
		}

		protected void onPreExecute() {
			try {
				progr = ProgressDialog.show(ScreeningRound2Activity.this, "", "",
						true);
				progr.setContentView(R.layout.custom_progress_dialog);
				ProgressBar bar = (ProgressBar) progr
						.findViewById(R.id.marker_progress);
				// The bar is fixed at 50, not tied to real progress.
				bar.setProgress(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * On a first run SCRIPTS is empty, so the adapter has 0 tabs; after the download,
		 * refreshRecyclerView calls getItem(0) on an empty list, which throws, and its catch calls
		 * updateUI to rebuild the tabs from the new rows.
		 */
		protected void onPostExecute(ArrayList<Object> result) {
			try {
				if (progr != null) {
					progr.dismiss();
				}
				refreshRecyclerView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Tab count, titles and fragments come from SCRIPTS rows with stage=2, read once in the
	 * constructor. Zero rows give no tabs.
	 */
	class MyFragmentPagerAdaptor extends FragmentStatePagerAdapter{

		/**
		 * Matches langTypes index for index: the fragment at i was built from the row at i.
		 */
		ArrayList<Fragment> fgList;
		ArrayList<Object>   langTypes;

		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
			langTypes = DBUtil.getDBUtil(context).getAllValuesFromTable("SCRIPTS", "stage=2", new ScriptsT());
			fgList = new ArrayList<Fragment>();
			for (Object langType : langTypes) {
				fgList.add(ScreeningRound2Fragment.newInstance(((ScriptsT) langType).getLang()));
			}
		}

		@Override
		public Fragment getItem(int pos) {

			// The same fragment each time, so refreshRecyclerView reaches the one shown.
			return fgList.get(pos);
		}

		@Override
		public int getCount() {
			// langTypes and fgList have equal size, so every index below this count is valid for
			// getItem and getPageTitle.
			return langTypes.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ((ScriptsT)langTypes.get(position)).getLang();
		}
	}
}
