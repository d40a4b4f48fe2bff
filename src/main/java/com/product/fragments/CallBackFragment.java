/*
 * Lists call-back records read through DBAPI in a RecyclerView. onCreateView inflates the shared
 * list layout and stores the context. onViewCreated then hides the floating button, hands a new
 * list to CallBackAdaptore and starts DataFetchToListview. That task queries on a worker thread,
 * then in onPostExecute refills the list, notifies the adapter and shows either the list or the
 * no-data text.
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
import com.product.adaptores.CallBackAdaptore;
import com.product.db.DBAPI;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

/** 
 * <h2>CallBackFragment</h2> <P>
 *	list View with the CallBack Information
 * </P> 
 */
public class CallBackFragment extends Fragment{

	private RecyclerView mListView;
	private TextView txtNoData;
	private ArrayList<Object> allObjects;
	private CallBackAdaptore adaptore;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Set in onCreateView, which Android runs before onViewCreated starts the first task, so it is
	 * available when that task queries the database.
	 */
	private Context context;
	/**
	 * @return a new CallBackFragment
	 */
	public static final CallBackFragment newInstance()
	{
		CallBackFragment f = new CallBackFragment();
		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// A missing view id or a failing adapter is only printed, so the screen stays without data
		// and no refresh is started.
		try {
			
			// hide the floating action button
			FloatingActionButton fabAddTime = (FloatingActionButton) view.findViewById(R.id.fab);
			fabAddTime.setVisibility(View.GONE);
			
			txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
			//get the listView 
	
			mListView=(RecyclerView)view.findViewById(R.id.recycle_listview);
			allObjects=new ArrayList<>();
			//set the Adaptor and controller for ListView 
			adaptore=new CallBackAdaptore(getActivity(), allObjects);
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

	public void refreshListViewData() {
		// Every call starts a fresh task; if several run close together, each one clears and
		// refills the same list when it finishes.
		new DataFetchToListview().execute("");
	}
	/**
	 * Fetches the call back records from the DB
	 */
	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(String... arg0) {
			// Runs on a worker thread, and the result is handed to onPostExecute on the main
			// thread.
			return DBAPI.getInstance(context).getCallBack(null);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			
			try {
				
				// A result of size 0 hides the list and shows the no-data text; three records give
				// a size of 3, which shows the list instead.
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
