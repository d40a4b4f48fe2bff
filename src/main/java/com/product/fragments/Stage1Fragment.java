/*
 * Lists recruiter audio records whose stage filter is "stage=11" and makes sure each one's audio
 * file is on the device. onCreateView sets the context, then onViewCreated builds the adapter over
 * allObjects and starts DataFetchToListview. That task queries DBAPI on a background thread and
 * downloads each missing file into MediaPaths.AUDIO_RECORDS, choosing the base URL by the user's
 * role. Its UI step then refills the shared list and toggles the no-data message. The adapter's
 * listener starts a new load whenever it reports "statusChanged".
 */
package com.product.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.adaptores.AuditAudiosAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.RecuriterAudioT;
import com.product.fab.FloatingActionButton;
import com.product.listeners.PopupSelectListner;
import com.product.utilities.Configurations;
import com.product.utilities.MediaPaths;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Stage1Fragment extends Fragment {

    private RecyclerView mListView;
    private AuditAudiosAdaptore adaptore;
    private Context context;
    private ArrayList<Object> allObjects;
    private TextView txtNoData;
    private LinearLayoutManager mLayoutManager;
    private String userId;
    /**
     * Handed to the adapter; a call with "statusChanged" reloads the list, and any other value is
     * ignored.
     */
    private PopupSelectListner listner;

    public Stage1Fragment() {
    }

    public static final Stage1Fragment newInstance() {
        Stage1Fragment f = new Stage1Fragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
            fab.setVisibility(View.GONE);
            txtNoData = (TextView) view.findViewById(R.id.txt_nodata);
            mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
            allObjects = new ArrayList<Object>();

            listner = new PopupSelectListner() {
                @Override
                public void setItem(String item) {
                    // The constant comes first, so a null item is simply ignored.
                    if ("statusChanged".equals(item)) {
                        refreshListViewData();
                    }
                }
            };

            // The adapter shares allObjects, so onPostExecute can refresh it in place.
            adaptore = new AuditAudiosAdaptore(getActivity(), allObjects, listner);
            mListView.setAdapter(adaptore);
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mListView.setHasFixedSize(true);
            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.scrollToPosition(0);
            mListView.setLayoutManager(mLayoutManager);
            // use the default animator
            mListView.setItemAnimator(new DefaultItemAnimator());
            // The first load starts once all views and the adapter exist, since the task's UI step
            // uses them.
            refreshListViewData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = AppController.getInstance();
        // This runs outside any try block, so an exception from the user lookup propagates out of
        // onCreateView.
        userId = Singleton.getInstance(context).getUserT().getUserId();
        return inflater.inflate(
                R.layout.inflater_listview_fab,
                container, false
        );
    }

    /**
     * Each call starts a new task and earlier ones keep running; the list shows whichever finishes
     * last.
     */
    public void refreshListViewData() {
        new DataFetchToListview().execute("");
    }

    class DataFetchToListview extends AsyncTask<String, Integer, ArrayList<Object>> {
        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            // Rows come back as RecuriterAudioT objects, which the download loop casts to.
            ArrayList<Object> list = DBAPI.getInstance(context).getRecruitersLogs("stage=11", "5");
            // Downloads run inside the background step before the list is returned, so rows appear
            // only after every missing file has been tried.
            commonToFetchRecordsFromDB(list);
            return list;
        }

        @Override
        protected void onPreExecute() {
        }

        public void commonToFetchRecordsFromDB(ArrayList<Object> list) {
            try {
                int size = list.size();
                if (list != null && size > 0) {
                    for (int i = 0; i < size; i++) {
                        RecuriterAudioT obAudioT = (RecuriterAudioT) list.get(i);
                        /* DIRECTORY */
                        File dir = new File(MediaPaths.AUDIO_RECORDS + File.separator);
                        dir.mkdirs();
                        // Rows without a file name have nothing to download and are skipped.
                        if (obAudioT.getFileBody() != null) {
                            File file = new File(dir, obAudioT.getFileBody());
                            // Because failed downloads are deleted, an existing file is taken as
                            // complete and is not fetched again; offline, missing files stay
                            // missing.
                            if (!file.exists() && MyUtilities.isOnline(context)) {
                                String rootUrl;
                                // Role "5" selects the audit audio base URL; every other role uses
                                // the recruiter one.
                                if (Singleton.getInstance(context).getUserT().getRole().equals("5")) {
                                    rootUrl = Configurations.rootAuditAudioURL;
                                } else {
                                    rootUrl = Configurations.rootRecruiterAudioURL;
                                }
                                // The URL is the root and file name joined directly: root "R/"
                                // with name "a1.mp3" gives "R/a1.mp3", so the root must end with
                                // its own separator.
                                downloadFileFromUrl(rootUrl, obAudioT.getFileBody());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void downloadFileFromUrl(String rootUrl, String fileName) {
            File file = null;
            try {
                URL url = new URL(rootUrl + fileName);
                URLConnection connection = url.openConnection();
                // A connect failure happens before file is set, so the catch has nothing to
                // delete.
                connection.connect();
                // download the file
                File dir = new File(MediaPaths.AUDIO_RECORDS + File.separator);
                dir.mkdirs();
                file = new File(dir, fileName);
                // A name such as "../x.mp3" resolves outside the records directory and is rejected
                // before any file is created.
                if (!isInsideDir(dir, file)) {
                    return;
                }
                // Creates an empty file, or leaves an existing one untouched.
                file.createNewFile();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // An empty or partial file is deleted, so the next refresh fetches it again.
                if (file != null) {
                    file.delete();
                }
                // Prefixing "" stops a null exception message from being passed to the log.
                Log.e("File Creating Error", "" + e.getMessage());
            }
        }

        /**
         * Canonical paths resolve ".." segments and symbolic links first. The appended separator
         * stops sibling folders from matching: for "/a/rec" the base is "/a/rec/", which
         * "/a/rec2/x" does not start with.
         */
        private boolean isInsideDir(File dir, File file) throws IOException {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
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
