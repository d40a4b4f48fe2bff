/*
 * Fetches call entries from the server, filtered by a type string, and shows them in a
 * RecyclerView through AudioAdaptore. The type comes from newInstance or setType and is read when
 * the background task runs, so it must be set before onViewCreated starts the first fetch.
 * onCreateView captures the activity as context, and onViewCreated builds the list and starts
 * DataFetchToListview. That task shows a progress dialog, fetches in the background and replaces
 * allObjects on the main thread.
 */
package com.product.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.product.adaptores.AudioAdaptore;
import com.product.fab.FloatingActionButton;
import com.product.services.WebServices;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class FilterCallstFragment extends Fragment {
	private Context context;
	private TextView txtNoData;
	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private AudioAdaptore adaptore;
	private ArrayList<Object> allObjects;
	private String type;

	public static final FilterCallstFragment newInstance(String type) {
		FilterCallstFragment f = new FilterCallstFragment();
		f.type = type;
		return f;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			final FloatingActionButton fab = (FloatingActionButton) view
					.findViewById(R.id.fab);
			// This screen has no use for the shared layout's floating button, so it is hidden.
			fab.setVisibility(View.GONE);
			this.txtNoData = (TextView) view.findViewById(R.id.txt_nodata);

			mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
			allObjects = new ArrayList<Object>();
			adaptore = new AudioAdaptore(getActivity(), allObjects);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored as the activity because onPreExecute casts it to Activity to show the progress
		// dialog.
		this.context = getActivity();
		return inflater.inflate(R.layout.inflater_listview_fab, container,
				false);
	}

	public void refreshListViewData() {
		new DataFetchToListview().execute("");
	}

	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {
		private ProgressDialog progr = null;

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			// When offline it skips the server and returns an empty list, which leads to the
			// no-data text.
			if (MyUtilities.isOnline(context)) {
				return WebServices.getLiveCalls(context, WebServices
						.RequestAuthenticationForLiveReports(context, type));
			}
			return new ArrayList<Object>();
		}

		@Override
		protected void onPreExecute() {
			try {
				progr = ProgressDialog.show((Activity) context, "",
						"Call requesting to server...", true);
				progr.setContentView(R.layout.custom_progress_dialog);
				ProgressBar progress = (ProgressBar) progr
						.findViewById(R.id.marker_progress);
				progress.setProgress(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			try {
				// Worked case: offline, doInBackground returned an empty list. This toast shows,
				// the dialog is cancelled, and the empty list hides the RecyclerView behind the
				// no-data text.
				if (!MyUtilities.isOnline(context)) {
					MyUtilities.showToast(context, "Please check internet .");
				}
				// progr stays null if showing the dialog threw in onPreExecute, hence the check.
				if (progr != null) {
					progr.cancel();
				}
				if (allObjects != null) {
					allObjects.clear();
					// Contents are replaced in place, so the adapter, which holds this same list,
					// sees the new rows after notifyDataSetChanged.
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
