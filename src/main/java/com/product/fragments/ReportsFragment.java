package com.product.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.FormHeadersT;
import com.product.mis.MyTableAdaptor;
import com.product.services.WebServices;
import com.product.table.core.TableFixHeaders;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The report of form "formId" for the users directly under "userid" (the signed-in user when
 * absent): the rows are fetched into ScoreT&lt;formId&gt; and shown as a table whose columns are the
 * form's HEADERS. A row tap drills into that user's report (MyTableAdaptor).
 */
public class ReportsFragment extends Fragment {
	private Context context;
	private TableFixHeaders tableView;
	private TextView txtNoData;

	public static final ReportsFragment newInstance(Bundle bundle) {
		ReportsFragment f = new ReportsFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = AppController.getInstance();
		View view = inflater.inflate(R.layout.inflater_reports_table, container, false);
		tableView = (TableFixHeaders) view.findViewById(R.id.table);
		txtNoData = (TextView) view.findViewById(R.id.txt_nodata);
		return view;
	}

	/**
	 * Fetches and shows the report again. The host calls it on every start; it does nothing before
	 * the view exists.
	 */
	public void refreshListViewData() {
		if (tableView != null) {
			new DataFetchToListview().execute("");
		}
	}

	class DataFetchToListview extends AsyncTask<String, Integer, String[][]> {
		private String formId, title;

		@Override
		protected String[][] doInBackground(String... params) {
			try {
				Bundle bundle = getArguments();
				formId = bundle.getString("formId");
				title = bundle.getString("formName");
				String userid = bundle.getString("userid");
				if (!MyUtilities.isNull(userid)) {
					userid = Singleton.getInstance(context).getUserT().getUserId();
				}
				if (MyUtilities.isOnline(context)) {
					// The signed-in user asks for the form's report rows.
					JSONObject body = new JSONObject(WebServices.RequestAuthentication(context));
					body.put("formId", formId);
					body.put("type", bundle.getString("type"));
					WebServices.getDataFromServer(context,
							Configurations.getInstance(context).getApi_get_reports(), body.toString(), true);
				}
				ArrayList<Object> headersList = DBUtil.getDBUtil(context).getAllValuesFromTable("HEADERS",
						null, new FormHeadersT());
				ArrayList<Object> columns = new ArrayList<>();
				for (int i = 0; i < headersList.size(); i++) {
					FormHeadersT headersT = (FormHeadersT) headersList.get(i);
					if (formId.equals(headersT.getFid())) {
						columns.add(headersT.getFormHeader());
					}
				}
				ArrayList<Object> rows = DBAPI.getInstance(context)
						.getImmediateScoreEmployesFromTableView("ScoreT" + formId, columns, userid);
				if (columns.size() == 0 || rows.size() == 0) {
					return null;
				}
				// Row 0 holds the column names; each row's column 0 is its header column and
				// column 1 the user id the drill-down reads.
				String[][] table = new String[rows.size() + 1][];
				table[0] = columns.toArray(new String[columns.size()]);
				for (int i = 0; i < rows.size(); i++) {
					ArrayList<?> row = (ArrayList<?>) rows.get(i);
					table[i + 1] = row.toArray(new String[row.size()]);
				}
				return table;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[][] table) {
			try {
				if (table == null) {
					txtNoData.setVisibility(View.VISIBLE);
					tableView.setVisibility(View.GONE);
				} else {
					txtNoData.setVisibility(View.GONE);
					tableView.setVisibility(View.VISIBLE);
					tableView.setAdapter(new MyTableAdaptor(getActivity(), table, title, formId));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
