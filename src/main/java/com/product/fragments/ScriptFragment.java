/*
 * Shows the call script for the contact held by SingleCallInfo in a read-only text field, in the
 * language picked from a radio group. The first view creation and every language change start a
 * LoadMockupScreen task. Its background step queries the SCRIPTS table by language id and the
 * contact's script id. If that query finds nothing and the device is online, it also calls the
 * live-scripts server endpoint. Its UI step dismisses the progress dialog, queries the table again
 * and renders the first matching row. seletedLanguage, contactsT, uiET_script and the attached
 * activity are shared between the fragment and its tasks.
 */
package com.product.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.ScriptsT;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;

import java.util.ArrayList;

public class ScriptFragment extends Fragment {
    /**
     * Starts at 1, the value the listener uses for the English button, so the load that runs
     * before any selection uses that language id.
     */
    private int seletedLanguage = 1;
    private RadioGroup lang;
    private EditText uiET_script;
    private ContactsT contactsT;
    private ImageView refresh;
    /**
     * Set in onAttach and used only to own the progress dialog; while it is null the task runs
     * without a dialog.
     */
    private Activity activity;
    private Context context;

    public ScriptFragment() {
    }

    public static final ScriptFragment newInstance() {
        ScriptFragment f = new ScriptFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before refreshListViewData below, because the task's background step
        // passes this context to DBUtil and WebServices.
        context = AppController.getInstance();
        View view = inflater.inflate(
                R.layout.inflater_script_layout_frgm,
                container, false);
        try {
            lang = (RadioGroup) view.findViewById(R.id.uiRG_lang_type);

            uiET_script = (EditText) view.findViewById(R.id.uiET_script);
      /* DISABLE KEYBOARD FROM EDIT TEXT FIELD */
            uiET_script.setKeyListener(null);
            // Must be set before the first load, since every task reads its script id. If the cast
            // throws, the catch also skips setEvents and the first load, and the field stays
            // empty.
            contactsT = (ContactsT) SingleCallInfo.getTrackerLog();
            setEvents();
            refreshListViewData();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Any checked change, including one whose id matches no known button, reloads the script with
     * the language value that results.
     */
    public void setEvents() {
        try {
            lang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.uiRBTN_english)//English
                    {
                        seletedLanguage = 1;
                    } else if (checkedId == R.id.uiRBTN_telugu)//Telugu
                    {
                        seletedLanguage = 2;
                    } else if (checkedId == R.id.uiRBTN_hindi)//Hindi
                    {
                        seletedLanguage = 3;
                    }
                    // Earlier tasks are not cancelled, so the text shows whichever task finishes
                    // last.
                    new LoadMockupScreen(seletedLanguage).execute("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the task can show its dialog on this activity instead of on the context from
        // AppController.
        this.activity = activity;
    }

    /**
     * Reloads the script for the language currently selected.
     */
    public void refreshListViewData() {
        new LoadMockupScreen(seletedLanguage).execute("");
    }

    /**
     * Each instance loads once for the language it was built with; a new instance is needed for
     * every reload because an AsyncTask can run only once.
     */
    class LoadMockupScreen extends AsyncTask<String, Void, ArrayList<Object>> {
        private ProgressDialog progr = null;
        /**
         * Captured at construction, so a later radio change does not alter the query of a task
         * already running.
         */
        private int lanType;

        LoadMockupScreen(int lanType) {
            this.lanType = lanType;
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            // If the query throws, this empty list is what gets returned.
            ArrayList<Object> all = new ArrayList<Object>();
            try {
                // The filter is built as text, for example language 2 and script id 7 give
                // "langId='2' and scriptId='7'".
                all = DBUtil.getDBUtil(context).getAllValuesFromTable("SCRIPTS", "langId='" + lanType + "' and scriptId='" + contactsT.getScriptId() + "'", new ScriptsT());

                /* IF SCRIPTS ARE NOT AVAILABLE GET SCRIPTS FROM SERVER  */
                if (all.size() == 0 && MyUtilities.isOnline(context)) {
                    // The request URL is the configured live-scripts API with "&scriptId=" and the
                    // id appended; its response is not read here, so the returned list stays
                    // empty.
                    WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_get_live_scripts() + "&scriptId=" + contactsT.getScriptId(), WebServices.RequestAuthentication(context), true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return all;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (activity != null) {
                    // Shown with an empty title and message, then its content is replaced by the
                    // custom progress layout.
                    progr = ProgressDialog.show(activity, "", "", true);
                    progr.setContentView(R.layout.custom_progress_dialog);
                    ProgressBar marker_progress = (ProgressBar) progr
                            .findViewById(R.id.marker_progress);
                    marker_progress.setProgress(50);
                    // A transparent window background lets only the custom layout be seen.
                    progr.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Object> all) {
            try {
                if (progr != null) {
                    // Dismissed first, so a failure in the steps below cannot leave the dialog
                    // open.
                    progr.dismiss();
                }
                // The table is queried again instead of using the list passed in, so the text
                // reflects what the table holds when the task finishes.
                ArrayList<Object> allz = DBUtil.getDBUtil(context).getAllValuesFromTable("SCRIPTS", "langId='" + lanType + "' and scriptId='" + contactsT.getScriptId() + "'", new ScriptsT());
                if (allz.size() > 0 && uiET_script != null) {
                    ScriptsT scriptsT = (ScriptsT) allz.get(0);
                    // Each "lsrt" marker becomes a blank line plus an arrow; for example "Greet
                    // lsrtAsk name" renders as "Script :", then "➤ Greet ", a blank line and "➤
                    // Ask name". Only the first matching row is shown.
                    uiET_script.setText("Script :" + "\n" + "\u27A4 " + scriptsT.getContent().replaceAll("lsrt","\n\n"+"\u27A4 "));
                } else if (uiET_script != null) {
                    // With no matching row only the heading is shown, which also clears text from
                    // an earlier language.
                    uiET_script.setText("Script :");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
