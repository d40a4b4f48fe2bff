/*
 * Lists SMS log records from DBAPI in a RecyclerView. onCreateView fixes the context, then
 * onViewCreated binds an adapter to the allObjects list and loads the data. refreshListViewData
 * reloads that same list in place on the calling thread and notifies the adapter. It also toggles
 * between the list and a no-data message. DataFetchToListview fills the list by the same steps but
 * on a background task.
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
import com.product.adaptores.SmsLogAdaptore;
import com.product.db.DBAPI;
import com.product.fab.FloatingActionButton;

import java.util.ArrayList;

public class SmsLogHistoryFragment extends Fragment {

    private RecyclerView mListView;
    private SmsLogAdaptore adaptore;
    private Context context;
    /**
     * The very list instance handed to the adapter; refreshes clear and refill it instead of
     * replacing it, so the adapter keeps seeing the current data. It stays null until
     * onViewCreated runs.
     */
    private ArrayList<Object> allObjects;
    private TextView txtNoData;
    private LinearLayoutManager mLayoutManager;

    public SmsLogHistoryFragment() {
    }

    public static final SmsLogHistoryFragment newInstance() {
        SmsLogHistoryFragment f = new SmsLogHistoryFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
            // The shared list layout includes a floating button that this screen hides.
            fab.setVisibility(View.GONE);
            txtNoData = (TextView) view.findViewById(R.id.txt_nodata);
            mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
            allObjects = new ArrayList<Object>();
            // The adapter receives the list reference itself, which is why later in-place changes
            // plus notifyDataSetChanged are enough to redraw.
            adaptore = new SmsLogAdaptore(getActivity(), allObjects);
            mListView.setAdapter(adaptore);
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mListView.setHasFixedSize(true);
            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getActivity());
            // Starts the list at its first row.
            mLayoutManager.scrollToPosition(0);
            mListView.setLayoutManager(mLayoutManager);
            // use the default animator
            mListView.setItemAnimator(new DefaultItemAnimator());
            // Runs only after the adapter, layout manager and views are set, because the refresh
            // uses all of them.
            refreshListViewData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs before onViewCreated, so this context is ready when the first refresh
        // queries DBAPI.
        context = AppController.getInstance();
        return inflater.inflate(
                R.layout.inflater_listview_fab,
                container, false
        );
    }

    /**
     * Does nothing before onViewCreated has created the list, and runs the database query on
     * whatever thread calls it.
     */
    public void refreshListViewData() {
        if (allObjects != null) {
            allObjects.clear();
            allObjects.addAll(DBAPI.getInstance(context).getSMSLogs(null));
            adaptore.notifyDataSetChanged();
            // An empty result shows the no-data text and hides the list; any rows do the reverse.
            if (allObjects.size() <= 0) {
                txtNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    class DataFetchToListview extends AsyncTask<String, Integer, ArrayList<Object>> {
        @Override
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
