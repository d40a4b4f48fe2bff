/*
 * Lists call-log history read through DBAPI, showing each row through AudioAdaptore. The view is
 * inflated and the context stored in onCreateView; onViewCreated then hides the floating button,
 * connects the list, adapter and layout manager and triggers the first load. DataFetchToListview
 * reads the rows off the main thread and, on the main thread, copies them into the list the
 * adapter was built with. It then picks whether the list or the no-data message is visible.
 */
package com.product.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.adaptores.AudioAdaptore;
import com.product.db.DBAPI;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

/** 
 * <h2>CallLogHistoryFragment</h2> <P>
 *	list View with the Information of CallLogs History
 * </P> 
 */
public class CallLogHistoryFragment extends Fragment{

	private RecyclerView mListView;
	private TextView txtNoData;
	private ArrayList<Object> allObjects;
	private AudioAdaptore adaptore;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Assigned in onCreateView before onViewCreated runs, so the first background query already
	 * has it.
	 */
	private Context context;
	/**
	 * @return a new CallLogHistoryFragment
	 */
	public static final CallLogHistoryFragment newInstance()
	{
		CallLogHistoryFragment f = new CallLogHistoryFragment();
		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Setup failures are only printed; in that case the fragment shows its inflated layout
		// with nothing loaded.
		try {
			
			// hide the floating action button
			FloatingActionButton fabAddTime = (FloatingActionButton) view.findViewById(R.id.fab);
			fabAddTime.setVisibility(View.GONE);
			
			txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
			//get the listView 
	
			mListView=(RecyclerView)view.findViewById(R.id.recycle_listview);
			allObjects=new ArrayList<>();
			//set the Adaptor and controller for ListView 
			adaptore=new AudioAdaptore(getActivity(), allObjects);
			mListView.setAdapter(adaptore);
			mListView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			mListView.setItemAnimator(new DefaultItemAnimator());
			// call the Asyc of DB FEtch
			refreshListViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context=AppController.getInstance();
		View view = inflater.inflate(R.layout.inflater_listview_fab, container,
				false);
		
		return view;
	
	}
	/**
	 * Starts the AsycTask to fetch Records from CallLog Table in DB 
	 *  
	 */
	public void refreshListViewData() {
		// Safe to call again after setup to reload; each call creates a new AsyncTask, since one
		// instance can only be executed once.
		new DataFetchToListview().execute("");
	}
	/**
	 * classes for FetchCallLogsHistory 
	 */
	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(String... arg0) {
			// The database read happens here, off the main thread, so a slow query does not block
			// the UI.
			return DBAPI.getInstance(context).getCallLogs(null);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			
			try {
				
				// The null check skips the update when the list was never created; an empty
				// result, size 0, shows the no-data text, while one or more rows show the list.
				if(allObjects != null){
					allObjects.clear();
					allObjects.addAll(result);
					adaptore.notifyDataSetChanged();
					
					if (allObjects.size() <= 0) {
						txtNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						txtNoData.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
		} 
	}
}
