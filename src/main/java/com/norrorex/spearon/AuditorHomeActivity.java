/*
 * Shows the auditor's recordings in one AuditFragment and keeps that list current. The same
 * fragment instance is refreshed from two places: the push listener, when an "audioReceived" item
 * arrives, and onRestart. Any failure during setup is only printed, which can leave the screen
 * partly built.
 */
package com.norrorex.spearon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.product.db.tables.UserT;
import com.product.fragments.AuditFragment;
import com.product.listeners.GCMPushListener;
import com.product.pjsipcore.PjsipUtils;
import com.product.selfupdater.SelfUtilites;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

/**
 * The auditor's home (role "5"): the recordings to audit. Registers the device for pushes, and
 * reloads the list when a pushed recording arrives or a rating screen closes.
 */
public class AuditorHomeActivity extends ActionBarActivity {

	/**
	 * Kept so that the push callback and onRestart reload the fragment instance that was committed
	 * to the container.
	 */
	private AuditFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_common);
		try {
			// The application context is used for the Singleton lookups below, while the activity
			// itself builds the UI.
			Context context = AppController.getInstance();
			Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setTitle(R.string.leads_audit);
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
			fragment = AuditFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			UserT user = Singleton.getInstance(context).getUserT();
			// Registered as ScreeningRound2Activity does.
			if (MyUtilities.isNull(user.getSenderId()) && !SelfUtilites.getDeviceName().contains("Datawind")) {
				PjsipUtils.getInstance(this).startRegistrationDevice();
			}
			// The listener is stored in the Singleton. Only the "audioReceived" item reloads the
			// list; any other item is ignored.
			Singleton.getInstance(context).setGcmPushListener(new GCMPushListener() {
				@Override
				public void setItem(String item) {
					if ("audioReceived".equals(item)) {
						// The reload is posted to the main thread because list views may only be
						// changed there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fragment.refreshListViewData();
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
		// A rated recording leaves the list.
		fragment.refreshListViewData();
	}
}
