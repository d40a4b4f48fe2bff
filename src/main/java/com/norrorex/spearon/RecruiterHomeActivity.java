/*
 * Builds two tabs over a ViewPager. Each tab is a fragment created once with the activity and held
 * in the fragments array, and its title comes from the parallel titles array at the same index.
 * refreshLists reloads both fragments. It is called from the push listener, on the main thread,
 * and from onRestart, so both lists reflect rated or newly pushed recordings.
 */
package com.norrorex.spearon;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.product.customtabs.SlidingTabLayout;
import com.product.db.tables.UserT;
import com.product.fragments.Stage1Fragment;
import com.product.fragments.Stage2Fragment;
import com.product.listeners.GCMPushListener;
import com.product.pjsipcore.PjsipUtils;
import com.product.selfupdater.SelfUtilites;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

/**
 * The recruiter's home (role "7"): stage 1 and stage 2 recordings as two tabs. Registers the
 * device for pushes, and reloads the lists when a pushed recording arrives or a rating screen
 * closes.
 */
public class RecruiterHomeActivity extends ActionBarActivity {

	/**
	 * Created when the fields are initialised and handed out by getItem, so refreshLists reaches
	 * the same instances the pager shows. The order must match titles and the casts in
	 * refreshLists: index 0 is Stage1Fragment and index 1 is Stage2Fragment.
	 */
	private Fragment[] fragments = { Stage1Fragment.newInstance(), Stage2Fragment.newInstance() };
	private String[] titles = { "STAGE 1", "STAGE 2" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruiter_home);
		try {
			Context context = AppController.getInstance();
			Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setTitle(R.string.leads_recruiter);
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
			// getItem returns the pre-built instance instead of creating a new one, so the pager
			// and refreshLists work on the same two fragments.
			viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return fragments[position];
				}

				@Override
				public int getCount() {
					return fragments.length;
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return titles[position];
				}
			});
			SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			slidingTabLayout.setTitleColor(Color.WHITE);
			slidingTabLayout.setFittingChildren(true);
			slidingTabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
			slidingTabLayout.setViewPager(viewPager);
			UserT user = Singleton.getInstance(context).getUserT();
			// Registered as ScreeningRound2Activity does.
			if (MyUtilities.isNull(user.getSenderId()) && !SelfUtilites.getDeviceName().contains("Datawind")) {
				PjsipUtils.getInstance(this).startRegistrationDevice();
			}
			// Any push item other than "audioReceived" is ignored. The refresh is posted to the
			// main thread because it changes list views.
			Singleton.getInstance(context).setGcmPushListener(new GCMPushListener() {
				@Override
				public void setItem(String item) {
					if ("audioReceived".equals(item)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshLists();
							}
						});
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A rated recording leaves its list.
		refreshLists();
	}

	/**
	 * Casts by fixed index, so reordering or adding fragments without updating these casts fails
	 * with a ClassCastException.
	 */
	private void refreshLists() {
		((Stage1Fragment) fragments[0]).refreshListViewData();
		((Stage2Fragment) fragments[1]).refreshListViewData();
	}
}
