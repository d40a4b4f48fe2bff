/*
 * Shows a fixed list of assistance option labels in a RecyclerView and hides the shared layout's
 * floating action button. onCreateView inflates the layout, hands a new list to the adapter and
 * starts DataFetchToListview. The task builds the labels off the main thread. In onPostExecute it
 * copies them into that same list, notifies the adapter and switches between the list and the
 * no-data text.
 */
package com.product.fragments;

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

import com.norrorex.spearon.R;
import com.product.adaptores.AssistanceAdaptore;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

/** 
 * <h2>AssistanceFragment</h2> <P>
 *	list View with the assistance options
 * </P> 
 */
public class AssistanceFragment extends Fragment{

	private RecyclerView mListView;
	private TextView txtNoData;
	/**
	 * Created in onCreateView and refilled in place by onPostExecute rather than replaced, because
	 * this is the list passed to the adapter's constructor.
	 */
	private ArrayList<Object> allObjects;
	private AssistanceAdaptore adaptore;
	private LinearLayoutManager mLayoutManager;
	/**
	 * @return a new AssistanceFragment
	 */
	public static final AssistanceFragment newInstance()
	{
		AssistanceFragment f = new AssistanceFragment();
		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.inflater_listview_fab, container,
				false);
		
		
		// Any failure while wiring the views is only printed; the inflated view is still returned,
		// possibly with no list loaded.
		try {
			
			// hide the floating action button
			FloatingActionButton fabAddTime = (FloatingActionButton) view.findViewById(R.id.fab);
			fabAddTime.setVisibility(View.GONE);
			
			txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
			//get the listView 
	
			mListView=(RecyclerView)view.findViewById(R.id.recycle_listview);
			allObjects=new ArrayList<>();
			//set the Adaptor and controller for ListView 
			adaptore=new AssistanceAdaptore(getActivity(), allObjects);
			mListView.setAdapter(adaptore);
			// Declares that the RecyclerView's own size does not depend on its items, so item
			// changes do not re-measure it.
			mListView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			mListView.setItemAnimator(new DefaultItemAnimator());
			// load the list items
			refreshListViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	
	}

	public void refreshListViewData() {
		
		
		// Each call starts a new task; doInBackground ignores the string argument.
		new DataFetchToListview().execute("");
		
		
	}	
	/**
	 * Builds the list of assistance options
	 */
	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(String... arg0) {
			ArrayList<Object> objectList= new ArrayList<>();
			
			// There are six entries, so onPostExecute sees a size of 6 > 0, shows the list and
			// hides the no-data text.
			objectList.add("Connect to TL");
			objectList.add("English");
			objectList.add("Hindi");
			objectList.add("Tamil");
			objectList.add("Kanada");
			objectList.add("Other language");
			return objectList;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			
			try {
				
				// Skips the update if a refresh finishes before onCreateView has created the list;
				// a null result would make addAll throw after the clear, and the catch only prints
				// it.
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
