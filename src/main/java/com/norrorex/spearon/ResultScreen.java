package com.norrorex.spearon;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;

import java.util.ArrayList;

/**
 * Shows the candidate's latest screening result: the last AGENTSRESULT row (one row per stage,
 * stored as the result pushes arrive), its status and message.
 */
public class ResultScreen extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_screen);
		Toolbar toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle("Screening Result");
		setSupportActionBar(toolBar);
		showLatestResult((TextView) findViewById(R.id.txt_result));
	}

	/** Puts the latest stored result into the view; without one the view keeps its text. */
	static void showLatestResult(TextView view) {
		try {
			ArrayList<Object> all = DBUtil.getDBUtil(AppController.getInstance()).getAllValuesFromTable("AGENTSRESULT", null,
					new AgentResultsT());
			if (all.size() > 0) {
				AgentResultsT latest = (AgentResultsT) all.get(all.size() - 1);
				view.setText("Stage " + latest.getStage() + " : "
						+ latest.getStatus() + "\n\n" + latest.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
