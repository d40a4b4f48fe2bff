/*
 * Shows the contacts belonging to one dialer and lets the user close that dialer. The dialer is
 * found from the "id" intent extra in startUp. iniGUI then titles the toolbar with its name and
 * fills a RecyclerView with the contacts that share its DialerUniqueId, showing a "no data" text
 * instead when there are none. The close button runs SyncData, which deletes the dialer and its
 * related rows in the background behind a progress dialog, notifies the server when online, and
 * then finishes the activity.
 */
package com.norrorex.spearon;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.product.adaptores.DailerContactsAdaptore;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.DialersT;
import com.product.services.ServiceMethodes;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class DialerContactListActivity extends ActionBarActivity{
	private RecyclerView mListView;
	private TextView txtNoData;
	private ArrayList<Object> allObjects;
	private DailerContactsAdaptore adaptore;
	private LinearLayoutManager mLayoutManager;
	private Context context;
	private DialersT dialersT;
	private Toolbar toolBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialer_list_activity);
		context = AppController.getInstance();
		startUp();
		// finish() is requested here when no dialer was found for the given id.
		if(dialersT==null){
			finish();
		}
		iniGUI();
		setEvents();
	}
	/**
	 * Missing extras or a failed lookup leave dialersT null; exceptions here are printed.
	 */
	private void startUp() {
		try {
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				String dialerId=bundle.getString("id");			
				dialersT=DBAPI.getInstance(context).getDailerById(dialerId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void	setEvents(){
		Button close_btn=(Button)findViewById(R.id.close_btn);
		// Closing runs on an AsyncTask so the database deletes and the server call stay off the UI
		// thread.
		close_btn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				try {
					SyncData sd = new SyncData();	
					sd.execute("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void iniGUI(){
		try {
			toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);		
			toolBar.setLogo(R.drawable.ic_launcher);
			toolBar.setTitle(dialersT.getName()+"");
			toolBar.setNavigationIcon(R.drawable.ic_menu_backward);
			setSupportActionBar(toolBar);
			// Contacts are matched on the dialer's DialerUniqueId, not on the "id" extra used in
			// startUp.
			allObjects=	DBAPI.getInstance(context).getDailerContacts("DialerUniqueId ='"+escapeSql(dialersT.getDialerUniqueId())+"'");
			txtNoData=(TextView)findViewById(R.id.txt_nodata);
			mListView=(RecyclerView)findViewById(R.id.recycle_listview);
			adaptore=new DailerContactsAdaptore(DialerContactListActivity.this,allObjects);
			mListView.setAdapter(adaptore);
			mListView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(DialerContactListActivity.this);
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			mListView.setItemAnimator(new DefaultItemAnimator());	
			// The empty-text view and the list are mutually exclusive: exactly one is visible.
			if(allObjects.size()<=0){
				txtNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);

			}else{
				txtNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private static String escapeSql(Object value){
		// String.valueOf turns null into "null", then single quotes are doubled for the SQL
		// literal.
		return String.valueOf(value).replace("'", "''");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's back icon finishes the activity.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	class SyncData extends AsyncTask<String,Integer,String>{
		ProgressDialog progr = null;
		@Override
		protected String doInBackground(String... params) {
			try {
				// DAILERS is deleted first, then RUNNINGDAILERS and DAILERCONTACTS. The server is told
				// only when online, so an offline close is not reported by this task.
				DBUtil.getDBUtil(context).deleteRecord("DAILERS", "DialerUniqueId ='"+escapeSql(dialersT.getDialerUniqueId())+"'");
				if(MyUtilities.isOnline(context)){
					ServiceMethodes.setClosedDialers(context,dialersT.getDialerUniqueId());
				}
				DBUtil.getDBUtil(context).deleteRecord("RUNNINGDAILERS", "DialerUniqueId ='"+escapeSql(dialersT.getDialerUniqueId())+"'");
				DBUtil.getDBUtil(context).deleteRecord("DAILERCONTACTS", "DialerUniqueId ='"+escapeSql(dialersT.getDialerUniqueId())+"'");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			try {
				progr = ProgressDialog.show(DialerContactListActivity.this,
						"", "", true);
				progr.setContentView(R.layout.custom_progress_dialog);
				ProgressBar bar=(ProgressBar)progr.findViewById(R.id.marker_progress);
				// The progress bar is fixed at 50 and never updated.
				bar.setProgress(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (progr != null) {
					progr.dismiss();	
				}
				// The toast and finish run after the background deletes, even if they threw, since
				// doInBackground catches everything.
				MyUtilities.showToast(context, dialersT.getName()+" is closed");
				finish();
			} catch (Exception e) {
			}
		}
	}
}
