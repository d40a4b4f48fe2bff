/*
 * Shows contacts from the local database in a RecyclerView and offers a floating button that opens
 * the phone dialer. onCreateView stores the application context and inflates the layout.
 * onViewCreated, which Android calls after it, binds a DailerContactsAdaptore to the shared
 * allObjects list and then calls refreshListViewData. That method refills the list and switches
 * between the list and the empty-state text. The inner AsyncTask fills the same list from the call
 * logs, off the main thread.
 */
package com.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.product.adaptores.DailerContactsAdaptore;
import com.product.db.DBAPI;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

public class DailerContactsFragment extends Fragment {
	private Context context;
	private TextView txtNoData;
	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private DailerContactsAdaptore adaptore;
	private ArrayList<Object> allObjects;

	public static final DailerContactsFragment newInstance() {
		DailerContactsFragment f = new DailerContactsFragment();

		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final FloatingActionButton fab = (FloatingActionButton) view
				.findViewById(R.id.fab);
		this.txtNoData = (TextView) view.findViewById(R.id.txt_nodata);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A bare tel: URI carries no number, so the dialer opens with an empty field.
				Intent i = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
		allObjects = new ArrayList<Object>();
		// context is already set here because onCreateView runs before onViewCreated. The adapter
		// holds allObjects itself, so later clear and addAll calls on that list are what it shows.
		adaptore = new DailerContactsAdaptore(context, allObjects) ;
		mListView.setAdapter(adaptore);
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.scrollToPosition(0);
		mListView.setLayoutManager(mLayoutManager);
		mListView.setItemAnimator(new DefaultItemAnimator());
		refreshListViewData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = AppController.getInstance();
		return inflater.inflate(R.layout.inflater_listview_fab, container,
				false);
	}

	/**
	 * Reads getDailerContacts(null) on the calling thread, replaces the list contents in place and
	 * notifies the adapter. The null check skips all of this if it is called before onViewCreated
	 * has created the list. With zero rows the no-data text shows and the list is hidden.
	 */
	public void refreshListViewData() {
		if (allObjects != null) {
			allObjects.clear();
			allObjects.addAll(DBAPI.getInstance(context)
					.getDailerContacts(null));
			adaptore.notifyDataSetChanged();
			if (allObjects.size() <= 0) {
				txtNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				txtNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	class DataFetchToListview extends
	AsyncTask<String, Integer, ArrayList<Object>> {

/**
 * Runs off the main thread and returns getCallLogs(null). onPostExecute then swaps that result
 * into allObjects on the main thread, the same way refreshListViewData does.
 */
protected ArrayList<Object> doInBackground(String... params) {
	return DBAPI.getInstance(context).getCallLogs(null);
}

@Override
protected void onPreExecute() {
}

@Override
protected void onPostExecute(ArrayList<Object> result) {
	try {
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
