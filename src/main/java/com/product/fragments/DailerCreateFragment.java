/*
 * Lets the user build a list of name and number pairs in memory and upload them to the server in
 * one request. The add button, or a 10-character number through the text watcher, appends a
 * PhoneContactsT to allObjects. A tap on a row removes it, and refresh redraws the adapter and the
 * empty-state text. The submit button starts DataFetchToListview, which serialises every entry
 * with Gson and posts them with the user and owner ids. When the server reports success it
 * finishes the hosting activity.
 */
package com.product.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.google.gson.Gson;
import com.product.adaptores.CreateDailerAdaptore;
import com.product.db.tables.PhoneContactsT;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DailerCreateFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private View view = null;
	private TextView txtNoData;
	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private CreateDailerAdaptore adaptore;
	private ArrayList<Object> allObjects;
	private EditText name;
	private EditText number;
	private Button add;
	private Button submit;

	public static final DailerCreateFragment newInstance() {
		DailerCreateFragment f = new DailerCreateFragment();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = AppController.getInstance();
		view = inflater.inflate(R.layout.inflater_create_dailer_recyview,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			name = (EditText) view.findViewById(R.id.uiETName);
			number = (EditText) view.findViewById(R.id.uiETNumber);
			add = (Button) view.findViewById(R.id.uiBTN_submit);
			submit = (Button) view.findViewById(R.id.uiBTN_submit_server);
			add.setOnClickListener(this);
			submit.setOnClickListener(this);
			txtNoData = (TextView) view.findViewById(R.id.txt_nodata);

			mListView = (RecyclerView) view.findViewById(R.id.recycle_listview);
			allObjects = new ArrayList<Object>();
			// The adapter shares allObjects, so each add or remove on that list, followed by
			// refresh, is what the rows show.
			adaptore = new CreateDailerAdaptore(getActivity(), allObjects);
			mListView.setAdapter(adaptore);
			mListView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			mListView.setItemAnimator(new DefaultItemAnimator());

			adaptore.SetOnItemClickListener(new CreateDailerAdaptore.OnItemClickListener() {

				@Override
				public void onItemClick(View v, int position) {
					// Removes the tapped entry by its adapter position, then refresh notifies the
					// adapter. If that was the last entry, the no-data text returns.
					allObjects.remove(position);
					refresh();
				}
			});

			number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// The name is read here because this watcher fires only on edits to the number
					// field.
					String str_name = (name.getText() + "").trim();

					// a complete 10-digit number with a name adds the contact
					if (MyUtilities.isNull(str_name) && s.length() == 10) {
						// performClick runs the add branch of onClick synchronously. That branch
						// clears the number field, which fires this watcher again with length 0,
						// so it doesn't click a second time.
						add.performClick();
					}
				}
			});
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uiBTN_submit:
			// Both values are captured before the fields are cleared below. Only the number is
			// checked through MyUtilities.isNull; the name is stored trimmed, whatever it holds.
			String str_name = (name.getText() + "").trim();
			String str_number = (number.getText() + "").trim();

			if (!MyUtilities.isNull(str_number)) {
				MyUtilities.showToast(context, "Please enter number.");
			} else {
				name.setText("");
				number.setText("");
				PhoneContactsT logT = new PhoneContactsT();
				logT.setName(str_name);
				logT.setPhone(str_number);
				allObjects.add(logT);
				refresh();
			}
			break;
		case R.id.uiBTN_submit_server:
			// Order of outcomes: online with at least one contact starts the upload. Offline
			// always gives the internet toast, even with an empty list. Online with zero contacts
			// gives the add-contacts toast.
			if (MyUtilities.isOnline(context) && allObjects.size() != 0) {
				new DataFetchToListview()
						.execute("");
			} else if (!MyUtilities.isOnline(context)) {
				MyUtilities.showToast(context, "Please check internet.");
			} else if (allObjects.size() == 0) {
				MyUtilities.showToast(context, "Please add contacts.");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Redraws only and never changes allObjects. The null check covers calls made before
	 * onViewCreated.
	 */
	public void refresh() {
		if (allObjects != null) {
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

	/**
	 * Starts the same upload as the submit button, but without its online and non-empty checks.
	 */
	public void refreshListViewData() {
		new DataFetchToListview().execute("");
	}

	class DataFetchToListview extends
			AsyncTask<String, Integer, ResponseStatus> {
		private ProgressDialog progr = null;

		@Override
		protected ResponseStatus doInBackground(String... params) {
			// A fresh ResponseStatus is returned if building or sending the request throws, so
			// onPostExecute gets a non-null result in that case too.
			ResponseStatus status = new ResponseStatus();
			try {
				Gson gson = new Gson();
				JSONArray array = new JSONArray();
				int size = allObjects.size();
				for (int i = 0; i < size; i++) {
					// The cast holds because onClick is the only place in this class that adds to
					// allObjects, and it adds PhoneContactsT. Gson turns each one into JSON text,
					// which is parsed back into a JSONObject so it can be nested in the JSONArray.
					PhoneContactsT contact = (PhoneContactsT) allObjects.get(i);
					String data = gson.toJson(contact);
					array.put(new JSONObject(data));
				}

				// Builds an object with userId, ownerId and contacts keys. userId comes from the
				// Singleton's stored user, ownerId from a string resource, and contacts is the
				// array above.
				JSONStringer json_auth = new JSONStringer()
						.object()
						.key("userId")
						.value(Singleton.getInstance(context).getUserT()
								.getUserId())
						.key("ownerId")
						.value(context.getResources().getString(R.string.ownerId))
						.key("contacts").value(array).endObject();
				status = WebServices.getDataFromServer(context,
						Configurations.getInstance(context)
								.getApi_create_dailer(), json_auth.toString(),
						true);
				return status;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPreExecute() {
			try {
				// The dialog is shown only while attached to an activity. Its content is replaced
				// by custom_progress_dialog, with the bar set to a fixed 50.
				if (getActivity() != null) {
					progr = ProgressDialog.show(getActivity(), "",
							"", true);
					progr.setContentView(R.layout.custom_progress_dialog);
					ProgressBar progress = (ProgressBar) progr
							.findViewById(R.id.marker_progress);
					progress.setProgress(50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(ResponseStatus result) {
			try {
				// Runs on the main thread. Any exception from dismissing, showing the toast or
				// finishing is caught and printed. The server's message is always shown, and only
				// a successful result closes the hosting activity.
				progr.dismiss();
				MyUtilities.showToast(context, result.getMssg());
				if (result.isSucces()) {
					getActivity().finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
