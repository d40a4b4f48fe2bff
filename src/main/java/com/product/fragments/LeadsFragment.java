/*
 * Lists leads read from the local database through LeadsAdaptore. onCreateView stores the
 * application context and inflates the shared list layout. onViewCreated hides the floating
 * button, sets the empty-state text, binds the RecyclerView to allObjects and starts
 * DataFetchToListview. That task reads DBAPI.getLeads(null) in the background, then on the main
 * thread replaces allObjects and switches between the list and the empty text.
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
import com.product.adaptores.LeadsAdaptore;
import com.product.db.DBAPI;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

public class LeadsFragment extends Fragment {
	private Context context;
	private TextView txtNoData;
	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private LeadsAdaptore adaptore;
	private ArrayList<Object> allObjects;

	public static final LeadsFragment newInstance() {
		LeadsFragment f = new LeadsFragment();
		return f;
	}

	@Override
	public void onViewCreated(android.view.View view,
			android.os.Bundle savedInstanceState) {
		try {
			final FloatingActionButton fab = (FloatingActionButton) view
					.findViewById(R.id.fab);
			fab.setVisibility(View.GONE);
			this.txtNoData = (TextView) view.findViewById(R.id.txt_nodata);
			// Sets the text shown when the query returns no leads.
			txtNoData.setText("No Leads to display");
			mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
			allObjects = new ArrayList<Object>();
			adaptore = new LeadsAdaptore(getActivity(), allObjects);
			mListView.setAdapter(adaptore);
			mListView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			mListView.setItemAnimator(new DefaultItemAnimator());
			refreshListViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public android.view.View onCreateView(
			android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Set here because the background query needs it, and onCreateView runs before
		// onViewCreated starts that query.
		this.context = AppController.getInstance();
		return inflater.inflate(R.layout.inflater_listview_fab, container,
				false);
	}

	public void refreshListViewData() {
		new DataFetchToListview().execute("");
	}

	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		protected ArrayList<Object> doInBackground(String... params) {
			// Runs off the main thread, so the database read doesn't block the UI.
			return DBAPI.getInstance(context).getLeads(null);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			try {
				if (allObjects != null) {
					allObjects.clear();
					// Contents are replaced in place so the adapter's list stays the same
					// instance. Zero leads shows the text and hides the list.
					allObjects.addAll(result);
					adaptore.notifyDataSetChanged();
					if (allObjects.size() <= 0) {
						txtNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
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
