/*
 * Shows a fixed list of introductory messages in a RecyclerView through LaunchAdaptore. All view
 * setup happens in onCreateView, because onViewCreated is empty. Setup ends by starting
 * DataFetchToListview, whose background step returns three hard-coded strings. Its onPostExecute
 * copies them into the adapter's list and chooses between the list and the no-data text.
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
import com.product.adaptores.LaunchAdaptore;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

public class LaunchFragment extends Fragment {

	private TextView txtNoData;
	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private LaunchAdaptore adaptore;
	private ArrayList<Object> allObjects;

	public static final LaunchFragment newInstance() {
		LaunchFragment f = new LaunchFragment();
		return f;
	}

	@Override
	public void onViewCreated(android.view.View view,
			android.os.Bundle savedInstanceState) {

	}

	@Override
	public android.view.View onCreateView(
			android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// The fields are bound on this new view before it is returned, because no later lifecycle
		// method here does it.
		View view = inflater.inflate(R.layout.inflater_listview_fab, container,
				false);

		try {
			final FloatingActionButton fab = (FloatingActionButton) view
					.findViewById(R.id.fab);
			// The shared layout's floating button has no role on this screen.
			fab.setVisibility(View.GONE);
			this.txtNoData = (TextView) view.findViewById(R.id.txt_nodata);

			mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
			allObjects = new ArrayList<Object>();
			adaptore = new LaunchAdaptore(getActivity(), allObjects);
			mListView.setAdapter(adaptore);
			mListView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			mListView.setItemAnimator(new DefaultItemAnimator());
			// The task's result arrives after onCreateView returns, so the list starts empty and
			// fills once onPostExecute runs on the main thread.
			refreshListViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public void refreshListViewData() {
		new DataFetchToListview().execute("");
	}

	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		protected ArrayList<Object> doInBackground(String... params) {
			// No I/O happens here: three fixed messages in display order, so the result always has
			// three items and this task never takes the no-data branch.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add("Easy way to make money while you take calls from comforts of your home.");
			list.add("You need to clear our screening test to be on board.");
			list.add("Login to undergo screening process.");
			return list;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			try {
				// Guards against the list not having been created because setup threw inside the
				// try above.
				if (allObjects != null) {
					allObjects.clear();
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
