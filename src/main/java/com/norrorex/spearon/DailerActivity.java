/*
 * Lists the recruiter contacts from the local database in a RecyclerView, and the up arrow closes
 * the screen. The contacts are read once in onCreate, so rows stored later appear only when the
 * screen is opened again.
 */
package com.norrorex.spearon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.product.adaptores.DailerContactsAdaptore;
import com.product.db.DBAPI;

/**
 * Screening round 2: the recruiter contacts the candidate can call for the mock call. Tapping one
 * calls it.
 */
public class DailerActivity extends ActionBarActivity {

	private Context context;
	private RecyclerView mListView;
	private DailerContactsAdaptore adaptore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AppController.getInstance();
		setContentView(R.layout.activity_dailer);
		Toolbar toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle("Recruiters");
		toolBar.setNavigationIcon(R.drawable.ic_menu_backward);
		setSupportActionBar(toolBar);
		mListView = (RecyclerView) findViewById(R.id.recycle_listview);
		// The adapter is built on the application context rather than the activity, and null is
		// passed to getRecruiterContacts.
		adaptore = new DailerContactsAdaptore(context, DBAPI.getInstance(context).getRecruiterContacts(null));
		mListView.setLayoutManager(new LinearLayoutManager(this));
		mListView.setAdapter(adaptore);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's navigation icon arrives as android.R.id.home and finishes the screen;
		// every item still goes on to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
