package com.norrorex.spearon;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.ScriptsT;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

/**
 * Screening round 1: shows the stage-1 script (SCRIPTS rows with stage=1) for the candidate to
 * practise. The scripts are fetched from the server when none is stored.
 */
public class ScreeningRound1Activity extends ActionBarActivity {

	private Context context;
	private TextView script;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AppController.getInstance();
		setContentView(R.layout.activity_screen_round1);
		Toolbar toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle("Screening Round 1");
		setSupportActionBar(toolBar);
		script = (TextView) findViewById(R.id.txt_script);
		new LoadScript().execute("");
	}

	class LoadScript extends AsyncTask<String, Void, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			ArrayList<Object> all = new ArrayList<Object>();
			try {
				all = DBUtil.getDBUtil(context).getAllValuesFromTable("SCRIPTS", "stage=1", new ScriptsT());
				if (all.size() == 0 && MyUtilities.isOnline(context)) {
					WebServices.getDataFromServer(context, Configurations.getInstance(context).getApi_get_scripts(),
							WebServices.RequestAuthentication(context), true);
					// The answer's sample audios are round 2's; left stored, round 2 would skip its download.
					DBUtil.getDBUtil(context).deleteRecord("AUDIOSSCRIPT", null);
					all = DBUtil.getDBUtil(context).getAllValuesFromTable("SCRIPTS", "stage=1", new ScriptsT());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> all) {
			try {
				// One block per language; each "lsrt" starts a new bulleted line, as in ScriptFragment.
				StringBuilder text = new StringBuilder();
				for (Object o : all) {
					ScriptsT scriptsT = (ScriptsT) o;
					text.append(scriptsT.getLang()).append(" Script :\n\u27A4 ")
							.append(scriptsT.getContent().replaceAll("lsrt", "\n\n\u27A4 ")).append("\n\n");
				}
				if (text.length() > 0) {
					script.setText(text.toString().trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
