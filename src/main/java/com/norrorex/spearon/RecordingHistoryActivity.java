package com.norrorex.spearon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.product.fragments.FilterCallstFragment;
import com.product.fragments.LeadsFragment;

/**
 * Titled by the "tittle" extra: "Follow-up Leads" lists the local leads, any other title the call
 * recordings the server returns for the optional "type" extra.
 */
public class RecordingHistoryActivity extends ActionBarActivity {

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_common);
		try {
			Bundle extras = getIntent().getExtras();
			String title = extras != null ? extras.getString("tittle") : null;
			Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setTitle(title);
			toolbar.setNavigationIcon(R.drawable.ic_menu_backward);
			setSupportActionBar(toolbar);
			if ("Follow-up Leads".equals(title)) {
				fragment = LeadsFragment.newInstance();
			} else {
				fragment = FilterCallstFragment.newInstance(extras != null ? extras.getString("type") : null);
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the lead form: the list shows the saved or edited lead.
		if (fragment instanceof LeadsFragment) {
			((LeadsFragment) fragment).refreshListViewData();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
