/*
 * Shows the disposition form after a dialer call and turns the agent's choices into a stored and
 * uploaded call log. The agent picks connected or not connected, then a specific status, which can
 * reveal callback pickers, a lead form, added-contact fields and a note. The save, pause and
 * redial buttons, a stop-calling alert and a delayed runnable end the call and build newlogT from
 * the contact held in SingleCallInfo, the user, the form and the phone's call log. The log goes
 * into TRACKERLOGS, the contact leaves BUFFERED_DAILERCONTACTS, and SendDataToServer uploads it
 * when online. clearServiceActivity then resets the shared call state and finishes the host
 * activity. newlogT must be built by one of the two save methods before any caller serializes it.
 */
package com.product.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.CallInfoTabsActivity;
import com.norrorex.spearon.InBoundDialerActivity;
import com.norrorex.spearon.R;
import com.google.gson.Gson;
import com.product.callrecordings.CallRecordService;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.FieldSalesEmpsT;
import com.product.db.tables.FormsOptionsT;
import com.product.db.tables.TrackerLogT;
import com.product.db.tables.UserT;
import com.product.listeners.PopupSelectListner;
import com.product.model.ResponseStatus;
import com.product.services.SendDataToServer;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.CustomToast;
import com.product.utilities.MyNotificationUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Registers itself as the click listener for the two checkboxes and three buttons, and onClick
 * dispatches on the view id.
 */
public class DispositionsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity stored in onAttach. clearServiceActivity and the redial branch cast it to
	 * CallInfoTabsActivity to cancel its timer and then finish it.
	 */
	private Activity activity;
	private LinearLayout callme_lay, lead_r_sale;
	private RadioGroup radioGroupMain, radioGroupOption;
	private RadioButton rBtnConnect;
	private EditText edtAddName, edtAddNumber, edtNote, leadName, leadAddress,
			leadMail, leadNo, leadAssignedto;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button redial, savePause, saveNext;
	private ContactsT contactsT;
	private TextView tvAddName, tvAddNumber;
	private CheckBox addContact, chkNote;
	private UserT userT;
	private Calendar calendar;
	/**
	 * Text of the checked option. It is reset to "" whenever the main choice changes, and the save
	 * methods rewrite it with underscores, so "Call Back" becomes "Call_Back".
	 */
	private String selectedStatus = "";
	private Handler handler;
	private RadioButton selectedRadioButton = null;
	/**
	 * Receives the entry picked in the Assigned To popup opened from the lead form.
	 */
	private PopupSelectListner listner;
	/**
	 * Timed save posted by closeFormAfterMaxtime. The buttons and alert buttons remove it before
	 * acting, so it cannot save a second time.
	 */
	private Runnable runnable;
	/**
	 * Delay in milliseconds before the timed save, 5000 by default. closeFormAfterMaxtime sets it
	 * to 0 for cc pattern "4", and it stays 0 for the rest of this fragment's life.
	 */
	private int NAVIGATE_TIMEOUT = 5 * 1000;
	/**
	 * Id part of the popup pick. Only the validated save copies it into the log, and it stays null
	 * if nothing was picked.
	 */
	private String assignedToAgentId;
	private final String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Log built by the most recent save call. Callers serialize it with Gson right after a save,
	 * and StatusUpdateData type 0 sends whatever it holds.
	 */
	private TrackerLogT newlogT;

	/**
	 * Takes no arguments, because the fragment reads its contact from SingleCallInfo when its view
	 * is created.
	 */
	public static final DispositionsFragment newInstance() {
		DispositionsFragment f = new DispositionsFragment();
		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	/**
	 * Inflates the form, reads the contact and the user, and binds every view. Any exception is
	 * printed, and the view is still returned, possibly with some fields left unbound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.influate_call_dispotions,
					container, false);
			// The contact is read once here. Later methods use this field, so a new contact set on
			// SingleCallInfo afterwards does not change what this form saves.
			contactsT = (ContactsT) SingleCallInfo.getTrackerLog();

			userT = Singleton.getInstance(AppController.getInstance())
					.getUserT();

			saveNext = (Button) view.findViewById(R.id.btn_save);
			savePause = (Button) view.findViewById(R.id.btn_pause);
			redial = (Button) view.findViewById(R.id.btn_redial);

			lead_r_sale = (LinearLayout) view
					.findViewById(R.id.layout_lead_r_sale);
			leadName = (EditText) view.findViewById(R.id.edt_lead_name);
			leadNo = (EditText) view.findViewById(R.id.edt_lead_number);
			leadMail = (EditText) view.findViewById(R.id.edt_lead_mail);
			leadAddress = (EditText) view.findViewById(R.id.edt_lead_address);
			leadAssignedto = (EditText) view
					.findViewById(R.id.edt_lead_assignedto);

			radioGroupMain = (RadioGroup) view
					.findViewById(R.id.radio_caller_main_option);
			radioGroupOption = (RadioGroup) view
					.findViewById(R.id.radio_caller_options);
			rBtnConnect = (RadioButton) view.findViewById(R.id.radio_btn_c2);
			callme_lay = (LinearLayout) view
					.findViewById(R.id.lay_call_me_later);
			datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
			datePicker.setCalendarViewShown(false);

			timePicker = (TimePicker) view.findViewById(R.id.timepicker);

			addContact = (CheckBox) view.findViewById(R.id.add_contact);

			tvAddName = (TextView) view.findViewById(R.id.txt_add_name);
			edtAddName = (EditText) view.findViewById(R.id.edt_add_name);

			tvAddNumber = (TextView) view.findViewById(R.id.txt_add_number);
			edtAddNumber = (EditText) view.findViewById(R.id.edt_add_number);

			chkNote = (CheckBox) view.findViewById(R.id.check_note);
			edtNote = (EditText) view.findViewById(R.id.edt_note);
			// The note stays hidden until chkNote is checked in onClick.
			edtNote.setVisibility(View.GONE);

			// Listeners are registered before rBtnConnect is checked, so that check fires the main
			// group listener and builds the connected option list at once.
			setEvents();
			rBtnConnect.setChecked(true);

			// Created on the thread that builds the view. closeFormAfterMaxtime makes its own
			// handler if this step was skipped by an exception.
			handler = new Handler();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public void setEvents() {

		addContact.setOnClickListener(this);
		chkNote.setOnClickListener(this);
		saveNext.setOnClickListener(this);
		savePause.setOnClickListener(this);
		redial.setOnClickListener(this);

		// Each main choice hides the callback and lead layouts, because the option that showed
		// them is discarded with the old list.
		radioGroupMain
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) group
								.findViewById(checkedId);
						String selectedtext = radioButton.getText().toString()
								.trim();

						callme_lay.setVisibility(View.GONE);
						lead_r_sale.setVisibility(View.GONE);
						// The option list is rebuilt on every main choice, and the status picked
						// from the old list is dropped. Any text other than "connected" (ignoring
						// case) gets the not-connected list.
						radioGroupOption.removeAllViews();
						selectedStatus = "";

						if (selectedtext.equalsIgnoreCase("connected")) {
							setUiRadioGroup(radioGroupOption,
									MyUtilities.getConnectedList());
						} else {
							setUiRadioGroup(radioGroupOption,
									MyUtilities.getNotConnectedList());
						}

					}
				});

		// A pick is split on '-' into display text and agent id, matching the "userName-userId"
		// values built for the popup. For example, "Agent-17" shows "Agent" and stores "17". When
		// MyUtilities.isNull returns false, the raw text is shown and the agent id keeps its
		// previous value.
		listner = new PopupSelectListner() {
			@Override
			public void setItem(String selItem) {
				if (MyUtilities.isNull(selItem)) {
					String[] code = selItem.split("\\-");
					leadAssignedto.setText("" + code[0]);
					leadAssignedto.setTag("" + code[1]);
					assignedToAgentId = "" + code[1];
				} else {
					leadAssignedto.setText("" + selItem);
				}

			}
		};

	}

	/**
	 * Adds one RadioButton per string, with the list position as its id, so checkedId 2 is the
	 * third status. The check listener is always attached to radioGroupOption, whichever group is
	 * passed in, and it replaces the listener set by the previous rebuild.
	 */
	private void setUiRadioGroup(RadioGroup group,
			final ArrayList<String> list) {

		for (int i = 0; i < (list.size()); i++) {
			RadioButton rdbtn = new RadioButton(AppController.getInstance());
			rdbtn.setText((list.get(i)));
			rdbtn.setId(i);
			rdbtn.setTextColor(Color.BLACK);
			rdbtn.setTextSize(15.0f);
			rdbtn.setPadding(5, 5, 5, 5);
			rdbtn.setButtonDrawable(R.drawable.custom_radio_button);

			group.addView(rdbtn, i);

		}
		radioGroupOption
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						selectedRadioButton = (RadioButton) group
								.findViewById(checkedId);
						selectedStatus = selectedRadioButton.getText()
								.toString().trim();

						// These six statuses need a follow-up time, so the date and time pickers
						// are shown. calendar captures the pickers only at the moment of
						// selection, while the saves read the pickers again through
						// getDateTimeFromPickers.
						if (selectedStatus.equalsIgnoreCase("Cold Lead")
								|| selectedStatus.equalsIgnoreCase("Warm Lead")
								|| selectedStatus.equalsIgnoreCase("Hot Lead")
								|| selectedStatus.equalsIgnoreCase("Call Back")
								|| selectedStatus.equalsIgnoreCase("Lead")
								|| selectedStatus.equalsIgnoreCase("Sale")) {
							callme_lay.setVisibility(View.VISIBLE);
							calendar = new GregorianCalendar(datePicker
									.getYear(), datePicker.getMonth(),
									datePicker.getDayOfMonth(), timePicker
											.getCurrentHour(), timePicker
											.getCurrentMinute());
						} else {
							callme_lay.setVisibility(View.GONE);
						}

						// Lead and sale statuses, without Call Back, open the lead form prefilled
						// with the contact's name, number and address. The mail field is left
						// empty for the agent.
						if (selectedStatus.equalsIgnoreCase("Cold Lead")
								|| selectedStatus.equalsIgnoreCase("Warm Lead")
								|| selectedStatus.equalsIgnoreCase("Hot Lead")
								|| selectedStatus.equalsIgnoreCase("Sale")
								|| selectedStatus.equalsIgnoreCase("Lead")) {
							lead_r_sale.setVisibility(View.VISIBLE);
							leadName.setText(contactsT.getName());
							leadNo.setText(contactsT.getMobileNumber());
							leadAddress.setText(contactsT.getAddress());
							// Removing the key listener stops typing into the field, so the
							// assigned agent can only come from the popup opened on tap.
							leadAssignedto.setKeyListener(null);
							leadAssignedto
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											// Each FIELD_SALES_EMP row becomes an option whose
											// value is "userName-userId", which listner later
											// splits back into name and id.
											@SuppressWarnings("unchecked")
											ArrayList<Object> listOfAllValues = DBUtil
													.getDBUtil(
															AppController
																	.getInstance())
													.getAllValuesFromTable(
															"FIELD_SALES_EMP",
															null,
															new FieldSalesEmpsT());

											ArrayList<Object> arrayList = new ArrayList<Object>();
											arrayList.clear();
											for (int i = 0; i < listOfAllValues
													.size(); i++) {
												FieldSalesEmpsT fieldSalesEmpsT = (FieldSalesEmpsT) listOfAllValues
														.get(i);
												FormsOptionsT formsOptionsT = new FormsOptionsT();
												formsOptionsT
														.setOptionVal(fieldSalesEmpsT
																.getUserName() + "-" + fieldSalesEmpsT.getUserId());
												formsOptionsT
														.setOptionId(fieldSalesEmpsT
																.getUserId());
												formsOptionsT
														.setFieldId(fieldSalesEmpsT
																.getUserId());
												arrayList
														.add(formsOptionsT);
											}

											Dialog dailog = MyUtilities
													.showMyPoup(
															getActivity(),
															arrayList,
															listner,
															"Assigned To",
															"dropdown",
															leadAssignedto
																	.getText()
																	.toString());

											// Shows the dialog only if showMyPoup did not already
											// show it, so the same dialog is never shown twice.
											if (!dailog.isShowing())
												dailog.show();
										}
									});

						} else {
							lead_r_sale.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Asks whether to stop calling. Both answers cancel the timed save, save without validation,
	 * upload the log when online and clear the call state. "No" then dials the next buffered
	 * contact. "Yes" sets the logout flag and reports the user inactive instead. Nothing is shown
	 * when the fragment is not attached.
	 */
	private void Alert() {
		try {
			if (null != activity) {
				final AlertDialog alertDialog = new AlertDialog.Builder(
						activity).create();
				alertDialog.setTitle("Alert");
				alertDialog.setMessage("Do you want stop calling?");
				alertDialog.setButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									if (null != handler)
										handler.removeCallbacks(runnable);
									alertDialog.dismiss();
									// The save must run before toJson, because it builds the
									// newlogT that is serialized here.
									saveCallStatusDialerWithoutValidation();

									Gson gson = new Gson();
									String json = gson.toJson(newlogT);
									if (MyUtilities
											.isOnline(AppController
													.getInstance())) {
										new SendDataToServer(8, json)
												.execute("");
									}
									clearServiceActivity();
									// Runs after the host activity is finished. dailNextNumber
									// uses only the application context, so it still starts the
									// next call.
									dailNextNumber();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				alertDialog.setButton2("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									if (null != handler)
										handler.removeCallbacks(runnable);
									alertDialog.dismiss();
									saveCallStatusDialerWithoutValidation();

									Gson gson = new Gson();
									String json = gson.toJson(newlogT);
									if (MyUtilities
											.isOnline(AppController
													.getInstance())) {
										new SendDataToServer(8, json)
												.execute("");
									}

									UTILSharedPreference.setBooleanPreference(
											AppController.getInstance(),
											Configurations.CNST_IS_LOGOUT,
											true);
									if (MyUtilities
											.isOnline(AppController
													.getInstance())) {
										// StatusUpdateData calls clearServiceActivity again in
										// onPostExecute, so the state reset runs twice on this
										// path.
										new StatusUpdateData(1).execute("");
									}
									clearServiceActivity();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void endCurrentCall(Context context) {

		try {
			// TelecomManager hangs up. Any failure is printed and swallowed, so saving goes on
			// even when the call is still up.
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules an unvalidated save that also uploads the log, sets the logout flag, reports the
	 * user inactive and clears the form. For cc pattern "4" the delay becomes 0, so it runs on the
	 * handler's next pass. Each call replaces the runnable field with a new runnable.
	 */
	public void closeFormAfterMaxtime() {
		if ("4".equals(contactsT.getCcPattern())) {
			NAVIGATE_TIMEOUT = 0;
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					saveCallStatusDialerWithoutValidation();

					Gson gson = new Gson();
					String json = gson.toJson(newlogT);
					if (MyUtilities.isOnline(AppController.getInstance())) {
						new SendDataToServer(8, json).execute("");
					}

					UTILSharedPreference.setBooleanPreference(
							AppController.getInstance(),
							Configurations.CNST_IS_LOGOUT, true);
					if (MyUtilities.isOnline(AppController.getInstance())) {
						new StatusUpdateData(1).execute("");
					}
					clearServiceActivity();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (handler == null) {
			handler = new Handler();
		}

		handler.postDelayed(runnable, NAVIGATE_TIMEOUT);

	}

	/**
	 * Builds and stores a log with no input checks. It is used by the alert and the timed path.
	 * Outside cc pattern "4", the status comes from the call log rather than from the agent.
	 */
	protected void saveCallStatusDialerWithoutValidation() {
		try {
			endCurrentCall(AppController.getInstance());
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		try {
			// Elapsed milliseconds since the recorder's start time, or "0" when startTime is 0.
			// The value is overwritten further down.
			String duration = "0";
			if (CallRecordService.startTime != 0) {
				long timeSpend = (System.currentTimeMillis() - CallRecordService.startTime);
				duration = "" + timeSpend;
			}

			newlogT = new TrackerLogT();

			newlogT.setContactUniqueId(""
					+ contactsT.getContactUniqueId());
			newlogT.setName("" + contactsT.getName());
			newlogT.setNumber("" + contactsT.getMobileNumber());
			newlogT.setDialerId(""
					+ contactsT.getDialerUniqueId());
			newlogT.setTimeStamp(MyUtilities.getCurrentDateNTime());
			newlogT.setUsername(userT.getMobileNumber());
			newlogT.setUserId(userT.getUserId());
			newlogT.setPassword(userT.getPassword());
			newlogT.setAgentReportId(contactsT
					.getAgentReportId());
			newlogT.setIsSyn(0);
			newlogT.setFileBody(""
					+ Singleton.getInstance(AppController.getInstance())
							.getFileBody());
			newlogT.setType(CallLog.Calls.OUTGOING_TYPE);
			newlogT.setLogType(4);
			newlogT.setOwnerId(AppController.getInstance().getResources()
					.getString(R.string.ownerId));
			newlogT.setIsSynSalesTracker(1);

			String addName = "" + edtAddName.getText().toString().trim();
			String addNumber = "" + edtAddNumber.getText().toString().trim();

			// The added name is kept only when MyUtilities.isNull accepts the number. The number
			// itself is always stored.
			if (MyUtilities.isNull(addNumber)) {
				newlogT.setAddedName("" + addName);
			}
			newlogT.setAddedNumber("" + addNumber);

			newlogT.setNote("" + edtNote.getText().toString().trim());

			newlogT.setDuration("" + duration);

			try {
				// Waits two seconds after ending the call, so the log row for the call just ended
				// has time to appear. This blocks the calling thread, which is the main thread for
				// clicks and handler posts.
				Thread.sleep(2 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if ("4".equals(contactsT.getCcPattern())) {
				newlogT.setDuration("0");
			} else {
				newlogT.setDuration(getLastCallLogInfo(AppController
						.getInstance(), newlogT.getNumber(),
						CallLog.Calls.OUTGOING_TYPE));
			}

			// Checking real & Last Call Log
			int realDuration = (int) (System.currentTimeMillis() - CallRecordService.startTime);
			// The call log is queried a second time here. Its seconds are already converted to
			// milliseconds, so it can be compared with the measured time. For example, a 12 s row
			// gives 12000, which replaces a measured 9000.
			int lastLogDuration = Integer.parseInt(getLastCallLogInfo(
					AppController.getInstance(), newlogT.getNumber(),
					CallLog.Calls.OUTGOING_TYPE));
			if (realDuration < lastLogDuration) {
				newlogT.setDuration("" + lastLogDuration);
			}

			// For cc pattern "4", the agent's status is kept, with only a toast. Otherwise the
			// status is overwritten: any logged duration gives "Call Disconnected", and zero gives
			// "Not Reachable".
			if ("4".equals(contactsT.getCcPattern())) {
				if (!MyUtilities.isNull(selectedStatus)) {
					MyUtilities
							.showToast(AppController.getInstance(),
									"Please select disposition.");
				}
			} else {
				if (lastLogDuration > 0) {
					selectedStatus = "Call Disconnected";
				} else {
					selectedStatus = "Not Reachable";
				}
			}

			// The field itself is rewritten, so after a save selectedStatus keeps its underscored
			// form.
			selectedStatus = selectedStatus.replaceAll(" ", "_");
			newlogT.setCallStatus(selectedStatus);

			// Only Call_Back gets a callback time here, while the validated save also sets one for
			// lead and sale statuses.
			if (selectedStatus.equalsIgnoreCase("Call_Back")) {
				String selDate = getDateTimeFromPickers();
				newlogT.setCallBackTime(selDate);
			}

			// The start time comes from the preference written when the number was dialed. The end
			// time uses the stored preference when MyUtilities.isNull accepts it, and the current
			// time otherwise.
			newlogT.setCallStartTime(UTILSharedPreference
					.getPreference("CALL_START_TIME"));
			if (MyUtilities.isNull(UTILSharedPreference
					.getPreference("CALL_END_TIME"))) {
				newlogT.setCallEndTime(UTILSharedPreference
						.getPreference("CALL_END_TIME"));
			} else {
				newlogT.setCallEndTime(MyUtilities.getCurrentDateNTime());
			}
			newlogT.setDialerMode(contactsT.getDialerMode());

			// A row is inserted only when none exists for this AgentReportId, so a second save for
			// the same report leaves the first row unchanged.
			@SuppressWarnings("unchecked")
			ArrayList<Object> listOfAllValues = DBUtil.getDBUtil(
					AppController.getInstance()).getAllValuesFromTable(
					"TRACKERLOGS",
					"AgentReportId=" + DatabaseUtils.sqlEscapeString(""
							+ newlogT.getAgentReportId()),
					new TrackerLogT());
			if (listOfAllValues.size() == 0)
				DBUtil.getDBUtil(AppController.getInstance())
						.insertOrUpdateTable("TRACKERLOGS", newlogT, true, null);
			// The contact is removed from the dial buffer even when the insert was skipped, so it
			// is not dialed again by dailNextNumber.
			DBUtil.getDBUtil(AppController.getInstance()).deleteRecord(
					"BUFFERED_DAILERCONTACTS",
					"ContactUniqueId=" + DatabaseUtils.sqlEscapeString(""
							+ contactsT.getContactUniqueId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same log build as the unvalidated save, but it stops at the first failed check with a toast
	 * and returns false. The call has already been ended by then, and newlogT is left partly
	 * filled. It returns true only after the database writes, and false on any exception.
	 */
	protected boolean saveCallStatusDialerWithValidation() {
		try {
			endCurrentCall(AppController.getInstance());
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		try {
			String duration = "0";
			if (CallRecordService.startTime != 0) {
				long timeSpend = (System.currentTimeMillis() - CallRecordService.startTime);
				duration = "" + timeSpend;
			}

			newlogT = new TrackerLogT();

			newlogT.setContactUniqueId(""
					+ contactsT.getContactUniqueId());
			newlogT.setName("" + contactsT.getName());
			newlogT.setNumber("" + contactsT.getMobileNumber());
			newlogT.setDialerId(""
					+ contactsT.getDialerUniqueId());
			newlogT.setTimeStamp(MyUtilities.getCurrentDateNTime());
			newlogT.setUsername(userT.getMobileNumber());
			newlogT.setUserId(userT.getUserId());
			newlogT.setPassword(userT.getPassword());
			newlogT.setAgentReportId(contactsT
					.getAgentReportId());
			newlogT.setIsSyn(0);
			newlogT.setFileBody(""
					+ Singleton.getInstance(AppController.getInstance())
							.getFileBody());
			newlogT.setType(CallLog.Calls.OUTGOING_TYPE);
			newlogT.setLogType(4);
			newlogT.setOwnerId(AppController.getInstance().getResources()
					.getString(R.string.ownerId));
			newlogT.setIsSynSalesTracker(1);

			// Added-contact fields are checked only when the box is ticked, and both must pass
			// MyUtilities.isNull.
			if (addContact.isChecked()) {
				String addName = "" + edtAddName.getText().toString().trim();
				String addNumber = ""
						+ edtAddNumber.getText().toString().trim();
				if (MyUtilities.isNull(addName)
						&& MyUtilities.isNull(addNumber)) {
					newlogT.setAddedName("" + addName);
					newlogT.setAddedNumber("" + addNumber);
				} else {
					MyUtilities
							.showToast(AppController.getInstance(),
									"Please enter add contact name and number .");
					return false;
				}
			}

			// lead/ sale
			if (selectedStatus.equalsIgnoreCase("sale")
					|| selectedStatus.equalsIgnoreCase("lead")
					|| selectedStatus.equalsIgnoreCase("Hot Lead")
					|| selectedStatus.equalsIgnoreCase("Warm Lead")
					|| selectedStatus.equalsIgnoreCase("Cold Lead")) {

				// Lead and sale statuses need the lead number and address to pass
				// MyUtilities.isNull before the mail test is applied.
				if (MyUtilities.isNull("" + leadNo.getText())
						&& MyUtilities.isNull("" + leadAddress.getText())) {
					if (!MyUtilities.isNull("" + leadMail.getText())
							|| leadMail.getText().toString()
									.matches(emailRegex)) {

						newlogT.setLeadName("" + leadName.getText());
						newlogT.setLeadNumber("" + leadNo.getText());
						newlogT.setLeadMail("" + leadMail.getText());
						newlogT.setLeadAddress("" + leadAddress.getText());

					} else {
						MyUtilities.showToast(AppController.getInstance(),
								"Please enter valid mail");
						return false;
					}
				} else {
					MyUtilities.showToast(AppController.getInstance(),
							"Please enter proper sale/lead information. ");
					return false;
				}
			}
			// lead/sale

			newlogT.setDuration("" + duration);

			try {
				Thread.sleep(2 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No cc-pattern branch here, because onClick sends cc pattern "4" to
			// closeFormAfterMaxtime instead. getLastCallLogInfo would return "0" for it in any
			// case.
			newlogT.setDuration(getLastCallLogInfo(AppController.getInstance(),
					newlogT.getNumber(), CallLog.Calls.OUTGOING_TYPE));
			// Checking real & Last Call Log
			int realDuration = (int) (System.currentTimeMillis() - CallRecordService.startTime);
			int lastLogDuration = Integer.parseInt(getLastCallLogInfo(
					AppController.getInstance(), newlogT.getNumber(),
					CallLog.Calls.OUTGOING_TYPE));
			if (realDuration < lastLogDuration) {
				newlogT.setDuration("" + lastLogDuration);
			}
			// Checking real & Last Call Log = END

			selectedStatus = selectedStatus.replaceAll(" ", "_");

			// Calls - cold, hot, L/S, callME, CallDis, Not interested,
			if (lastLogDuration > 0) {
				// A call with logged duration must carry a connected status. "Sale", "Lead",
				// "Call_back", "Call_Disconnected" and "Not_interested" are compared
				// case-sensitively, so the option text must match that exact case to pass.
				if (selectedStatus.equalsIgnoreCase("Hot_Lead")
						|| selectedStatus.equalsIgnoreCase("Warm_Lead")
						|| selectedStatus.equalsIgnoreCase("Cold_Lead")
						|| selectedStatus.equals("Sale")
						|| selectedStatus.equals("Lead")
						|| selectedStatus.equals("Call_back")
						|| selectedStatus.equals("Call_Disconnected")
						|| selectedStatus.equals("Not_interested")) {
					newlogT.setCallStatus(selectedStatus);
				} else {
					MyUtilities
							.showToast(AppController.getInstance(),
									"Please select correct call disposition .");
					return false;
				}
			} else if (lastLogDuration == 0
					&& (selectedStatus.equalsIgnoreCase("Hot_Lead")
							|| selectedStatus.equalsIgnoreCase("Warm_Lead")
							|| selectedStatus.equalsIgnoreCase("Cold_Lead")
							|| selectedStatus.equals("Sale")
							|| selectedStatus.equals("Lead")
							|| selectedStatus.equals("Call_back")
							|| selectedStatus.equals("Call_Disconnected") || selectedStatus
								.equals("Not_interested"))) {
				// A zero-duration call may not carry a connected status. Any other status passes
				// this check.
				MyUtilities
						.showToast(AppController.getInstance(),
								"Please select correct call disposition .");
				return false;
			}
			// Calls - cold, hot, L/S, callME, CallDis, Not interested, = END

			// note is required only for connected calls
			if (lastLogDuration > 0) {
				// The note is required only when the call log shows talk time.
				if (MyUtilities.isNull(edtNote.getText().toString().trim())) {
					newlogT.setNote("" + edtNote.getText().toString().trim());
				} else {
					MyUtilities.showToast(AppController.getInstance(),
							"Please enter note .");
					return false;
				}
			}

			// Set again here, because the not-connected path above never assigned the status.
			newlogT.setCallStatus(selectedStatus);

			// Every status that showed the pickers gets the picker time as its callback time.
			if (selectedStatus.equalsIgnoreCase("Hot_Lead")
					|| selectedStatus.equalsIgnoreCase("Warm_Lead")
					|| selectedStatus.equalsIgnoreCase("Cold_Lead")
					|| selectedStatus.equalsIgnoreCase("Call_Back")
					|| selectedStatus.equalsIgnoreCase("Lead")
					|| selectedStatus.equalsIgnoreCase("Sale")) {
				String selDate = getDateTimeFromPickers();
				newlogT.setCallBackTime(selDate);
			}

			newlogT.setCallStartTime(UTILSharedPreference
					.getPreference("CALL_START_TIME"));
			if (MyUtilities.isNull(UTILSharedPreference
					.getPreference("CALL_END_TIME"))) {
				newlogT.setCallEndTime(UTILSharedPreference
						.getPreference("CALL_END_TIME"));
			} else {
				newlogT.setCallEndTime(MyUtilities.getCurrentDateNTime());
			}
			newlogT.setAssignedToAgentId(assignedToAgentId);
			newlogT.setDialerMode(contactsT.getDialerMode());

			// Same insert-if-absent rule and buffer removal as the unvalidated save.
			@SuppressWarnings("unchecked")
			ArrayList<Object> listOfAllValues = DBUtil.getDBUtil(
					AppController.getInstance()).getAllValuesFromTable(
					"TRACKERLOGS",
					"AgentReportId=" + DatabaseUtils.sqlEscapeString(""
							+ newlogT.getAgentReportId()),
					new TrackerLogT());
			if (listOfAllValues.size() == 0)
				DBUtil.getDBUtil(AppController.getInstance())
						.insertOrUpdateTable("TRACKERLOGS", newlogT, true, null);
			DBUtil.getDBUtil(AppController.getInstance()).deleteRecord(
					"BUFFERED_DAILERCONTACTS",
					"ContactUniqueId=" + DatabaseUtils.sqlEscapeString(""
							+ contactsT.getContactUniqueId()));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the duration of the newest call-log row of the given type, in milliseconds as text,
	 * or "0". The query is capped to one row by appending LIMIT to the sort order. A row matches
	 * only if its number text equals phno exactly. For example, a 45 s row gives "45000". An empty
	 * result gives "0" and resets the counter.
	 */
	public String getLastCallLogInfo(Context cotx, String phno, int type) {
		if ("4".equals(contactsT.getCcPattern())) {
			return "0";
		} else {
			String duration = "0";
			String strOrder = android.provider.CallLog.Calls.DATE
					+ " DESC LIMIT "
					+ " 1";
			Uri callUri = Uri.parse("content://call_log/calls");
			Cursor cur = cotx.getContentResolver().query(callUri, null,
					"type=" + "'" + type + "'", null, strOrder);

			while (cur.moveToNext()) {
				String callNumber = cur.getString(cur
						.getColumnIndex(CallLog.Calls.NUMBER));
				if (phno.equals(callNumber)) {
					duration = cur.getString(cur
							.getColumnIndex(CallLog.Calls.DURATION));
					// Converts the call log's seconds to milliseconds, so callers can compare the
					// result with System.currentTimeMillis differences.
					duration = "" + (1000L * Integer.parseInt(duration));
					countForgetDuration++;
				} else {
					// On a mismatch the log is read once more, but only while the counter is under
					// 2. That read's result is not used, and "0" is returned. The counter is not
					// reset on this path, so after two mismatches no re-read happens until a read
					// reaches the end of the cursor.
					cur.close();
					if (++countForgetDuration < 2) {
						getLastCallLogInfo(cotx, phno, type);
					}
					duration = "0";
					return duration;
				}
			}
			cur.close();
			countForgetDuration = 0;
			return duration;
		}
	}

	/**
	 * Counts the reads of the call log since the cursor was last read to the end, where it is reset
	 * to 0. A read that finds another number's row reads the log again only while the count is
	 * under 2.
	 */
	int countForgetDuration;

	/**
	 * Builds "year-month-day hour:minute" with no zero padding. DatePicker months start at 0,
	 * hence the +1: month index 2 gives "3", and minute 5 gives "5".
	 */
	protected String getDateTimeFromPickers() {
		return "" + datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
				+ "-" + datePicker.getDayOfMonth() + " "
				+ timePicker.getCurrentHour() + ":"
				+ timePicker.getCurrentMinute();
	}

	/**
	 * Resets the shared call state, clears the call timing and form preferences, shows the saved
	 * toast, and finishes the host after cancelling its downTimer. The preferences are cleared
	 * before the cast, so they are reset even if the host is not a CallInfoTabsActivity.
	 */
	private void clearServiceActivity() {
		try {
			SingleCallInfo.clearData();
			CallRecordService.startTime = 0;
			Singleton.getInstance(AppController.getInstance()).setFileBody("");
			UTILSharedPreference.setPreference("CALL_END_TIME", "");
			UTILSharedPreference.setPreference("CALL_START_TIME", "");
			UTILSharedPreference.setPreference("call_form", "none");
			UTILSharedPreference.setPreference("assistance", "");

			Singleton.getInstance(AppController.getInstance())
					.setCallerNumber("");
			MyUtilities.showToast(AppController.getInstance(),
					"Successfully saved");
			UTILSharedPreference.setBooleanPreference(
					AppController.getInstance(), "TABS_ACTIVITY_OPENED", false);
			if (activity != null) {
				if (((CallInfoTabsActivity) activity).downTimer != null) {
					((CallInfoTabsActivity) activity).downTimer.cancel();

				}
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats a duration as "h:m:ss", or "m:ss" under an hour. Minutes are not padded: 3725000 ms
	 * gives 1 h, 2 min and 5 s, so "1:2:05", and 65000 ms gives "1:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		try {
			String secondsString = "";
			int hours = (int) (milliseconds / (1000 * 60 * 60));
			int minutes = (int) (milliseconds % (1000 * 60 * 60))
					/ (1000 * 60);
			int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
			if (hours > 0)
				finalTimerString = hours + ":";
			if (seconds < 10)
				secondsString = "0" + seconds;
			else
				secondsString = "" + seconds;
			finalTimerString = finalTimerString + minutes + ":"
					+ secondsString;
		} catch (Exception e) {
		}
		return finalTimerString;
	}

	/**
	 * Starts the stop-calling alert and the timed save together. Either alert button removes the
	 * pending runnable, so only one of the two saves runs.
	 */
	public void refreshListViewData() {
		try {
			Alert();
			closeFormAfterMaxtime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contact:
			if (addContact.isChecked()) {
				tvAddName.setVisibility(View.VISIBLE);
				tvAddNumber.setVisibility(View.VISIBLE);
				edtAddName.setVisibility(View.VISIBLE);
				edtAddNumber.setVisibility(View.VISIBLE);
				edtAddName.setText("");
				edtAddNumber.setText("");
			} else {
				tvAddName.setVisibility(View.GONE);
				tvAddNumber.setVisibility(View.GONE);
				edtAddName.setVisibility(View.GONE);
				edtAddNumber.setVisibility(View.GONE);
			}
			break;
		case R.id.check_note:
			if (chkNote.isChecked()) {
				edtNote.setVisibility(View.VISIBLE);
				edtNote.setText("");
			} else {
				edtNote.setVisibility(View.GONE);
			}
			break;

		// Save cancels the timed save first. Callback and missed calls send newlogT as it stands,
		// without rebuilding it. Dialer calls are validated, stored, uploaded and followed by the
		// next number. Both branches depend on what MyUtilities.isNull returns for selectedStatus.
		case R.id.btn_save:
			if (null != handler)
				handler.removeCallbacks(runnable);
			if (MyUtilities.isNull(selectedStatus)
					&& (SingleCallInfo.getType() == SingleCallInfo.CALLBACK || SingleCallInfo
							.getType() == SingleCallInfo.MISSEDCALL)) {
				UTILSharedPreference.setPreference("call_form", "none");
				new StatusUpdateData(0).execute("");
			} else if (MyUtilities.isNull(selectedStatus)
					&& SingleCallInfo.getType() == SingleCallInfo.DIALERCALL) {
				// For cc pattern "4", saving is handed to closeFormAfterMaxtime, which by now has
				// a zero delay.
				try {
					if ("4".equals(contactsT.getCcPattern())) {
						closeFormAfterMaxtime();
					} else {
						if (saveCallStatusDialerWithValidation()) {
							Gson gson = new Gson();
							String json = gson.toJson(newlogT);
							if (MyUtilities.isOnline(AppController
									.getInstance())) {
								new SendDataToServer(8, json).execute("");
							}
							clearServiceActivity();
							dailNextNumber();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				MyUtilities.showToast(AppController.getInstance(),
						"Please select call status");
			}
			break;
		// Pause saves like Save but ends the session instead of dialing on: it sets the logout
		// flag and reports the user inactive.
		case R.id.btn_pause:
			if (null != handler)
				handler.removeCallbacks(runnable);
			if (MyUtilities.isNull(selectedStatus)
					&& SingleCallInfo.getType() == SingleCallInfo.DIALERCALL) {

				if ("4".equals(contactsT.getCcPattern())) {
					closeFormAfterMaxtime();
				} else {
					if (saveCallStatusDialerWithValidation()) {
						Gson gson = new Gson();
						String json = gson.toJson(newlogT);
						if (MyUtilities.isOnline(AppController.getInstance())) {
							new SendDataToServer(8, json).execute("");
						}

						UTILSharedPreference.setBooleanPreference(
								AppController.getInstance(),
								Configurations.CNST_IS_LOGOUT, true);

						if (MyUtilities.isOnline(AppController.getInstance())) {
							new StatusUpdateData(1).execute("");
						}

						clearServiceActivity();
					}
				}

			} else {
				MyUtilities.showToast(AppController.getInstance(),
						"Please select call status");
			}
			break;
		// Redial calls the same contact again without saving a log. It stores the contact back
		// into SingleCallInfo, places the call, resets timing and recording state, and finishes
		// the host. ACTION_CALL places the call directly, which needs the CALL_PHONE permission.
		case R.id.btn_redial:

			try {
				if (null != handler)
					handler.removeCallbacks(runnable);
				if (MyUtilities.isNull(selectedStatus)
						&& SingleCallInfo.getType() == SingleCallInfo.DIALERCALL) {

					if ("4".equals(contactsT.getCcPattern())) {
						closeFormAfterMaxtime();
					} else {

						UTILSharedPreference.setPreference("CALL_START_TIME",
								MyUtilities.getCurrentDateNTime());
						SingleCallInfo.getInstance();
						SingleCallInfo.setTrackerLog(contactsT);
						SingleCallInfo.setType(SingleCallInfo.DIALERCALL);

						String num = "tel:"
								+ contactsT.getMobileNumber().trim();

						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						callIntent.setData(Uri.parse(num));
						startActivity(callIntent);

						UTILSharedPreference.setPreference("call_form",
								"single_form");
						UTILSharedPreference.setPreference("contact_id",
								contactsT.getContactUniqueId());

						CallRecordService.startTime = 0;
						Singleton.getInstance(AppController.getInstance())
								.setFileBody("");
						UTILSharedPreference.setPreference("CALL_END_TIME", "");
						UTILSharedPreference.setPreference("assistance", "");
						UTILSharedPreference
								.setBooleanPreference(
										AppController.getInstance(),
										"TABS_ACTIVITY_OPENED", false);
						if (activity != null) {
							if (((CallInfoTabsActivity) activity).downTimer != null) {
								((CallInfoTabsActivity) activity).downTimer.cancel();

							}
							activity.finish();
						}
					}

				} else {
					MyUtilities.showToast(AppController.getInstance(),
							"Please select call status");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Takes the first buffered contact whose dialerMode equals the agent_dialer_mode preference.
	 * Call type "2" opens InBoundDialerActivity for it, and any other type is dialed directly. An
	 * empty buffer reports the user inactive, clears notifications and sets the logout flag.
	 */
	public void dailNextNumber() {

		try {

			@SuppressWarnings("unchecked")
			ArrayList<Object> listOfValues = DBUtil
					.getDBUtil(AppController.getInstance())
					.getAllValuesFromTable(
							"BUFFERED_DAILERCONTACTS",
							"dialerMode="
									+ DatabaseUtils.sqlEscapeString(""
											+ UTILSharedPreference
													.getPreference("agent_dialer_mode")),
							new ContactsT());

			// This local variable hides the field, so the fragment's own contact stays the one
			// just saved.
			ContactsT contactsT = null;
			if (listOfValues.size() > 0) {
				contactsT = (ContactsT) listOfValues.get(0);
			}
			if (contactsT != null) {
				if ("2".equals(contactsT.getCallType())) {
					Intent intent = new Intent(AppController.getInstance(),
							InBoundDialerActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", contactsT.getContactUniqueId());
					AppController.getInstance().startActivity(intent);

				} else {
					// Writes the same call-form preferences as redial, so the next form finds its
					// contact and start time.
					UTILSharedPreference.setPreference("CALL_START_TIME",
							MyUtilities.getCurrentDateNTime());
					UTILSharedPreference.setPreference("LAST_DAIL_NUM",
							contactsT.getAgentReportId());
					SingleCallInfo.getInstance();
					SingleCallInfo.setTrackerLog(contactsT);
					SingleCallInfo.setType(SingleCallInfo.DIALERCALL);

					String num = "tel:" + contactsT.getMobileNumber().trim();

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					callIntent.setData(Uri.parse(num));
					AppController.getInstance().startActivity(callIntent);

					UTILSharedPreference.setPreference("call_form",
							"single_form");
					UTILSharedPreference.setPreference("contact_id",
							contactsT.getContactUniqueId());
					String displayLine1 = "";
					if (MyUtilities.isNull(contactsT.getName())) {
						displayLine1 = contactsT.getName() + "\n"
								+ contactsT.getMobileNumber() + "\n";
					} else {
						displayLine1 = contactsT.getMobileNumber() + "\n";
					}

					if (MyUtilities.isNull(contactsT.getAddress())) {
						displayLine1 = displayLine1 + contactsT.getAddress();
					}

					// The contact summary toast is shown twice in a row.
					CustomToast.showMyToast(AppController.getInstance(),
							displayLine1);
					CustomToast.showMyToast(AppController.getInstance(),
							displayLine1);
				}
			} else {
				if (MyUtilities.isOnline(AppController.getInstance())) {
					new StatusUpdateData(1).execute("");
				}
				MyUtilities.showToast(AppController.getInstance(),
						"Both Group && Individual list is empty.");
				new MyNotificationUtils(AppController.getInstance())
						.clearAll();
				UTILSharedPreference.setBooleanPreference(
						AppController.getInstance(),
						Configurations.CNST_IS_LOGOUT, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 posts newlogT to the tracker-log API and sets the logout flag when the response
	 * reports failure. Type 1 sends the user-inactive request built from userT. Any other type
	 * returns null. A progress dialog is shown only while the fragment is attached.
	 */
	class StatusUpdateData extends AsyncTask<String, Integer, ResponseStatus> {
		private ProgressDialog progr = null;
		int type;

		StatusUpdateData(int type) {
			this.type = type;

		}

		@Override
		protected ResponseStatus doInBackground(String... params) {
			ResponseStatus ss = null;

			try {
				if (type == 0) {
					Gson gson = new Gson();
					String json = gson.toJson(newlogT);

					ss = WebServices
							.getDataFromServer(
									AppController.getInstance(),
									Configurations.getInstance(
											AppController.getInstance())
											.getApi_set_trackerlog(), json,
									false);

					if (ss != null) {
						if (!ss.isSucces()) {
							UTILSharedPreference
									.setBooleanPreference(
											AppController.getInstance(),
											Configurations.CNST_IS_LOGOUT, true);
						}
					}

				} else if (type == 1) {
					ss = WebServices.getDataFromServerResponseStatus(
							AppController.getInstance(), Configurations
									.getInstance(AppController.getInstance())
									.getApi_user_inactive(),
							WebServices.RequestUserInActive(
									AppController.getInstance(), userT), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ss;
		}

		@Override
		protected void onPreExecute() {
			try {
				if (getActivity() != null) {
					progr = ProgressDialog.show(getActivity(), "",
							"Please wait...", true);
					progr.setContentView(R.layout.custom_progress_dialog);
					ProgressBar marker_progress = (ProgressBar) progr
							.findViewById(R.id.marker_progress);
					marker_progress.setProgress(50);
					progr.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(ResponseStatus result) {
			try {
				if (progr != null) {
					progr.dismiss();
				}

				if (result != null) {
					// The server message is shown only when MyUtilities.isNull accepts it.
					if (MyUtilities.isNull(result.getMssg())) {
						MyUtilities.showToast(AppController.getInstance(),
								result.getMssg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs for every result, including null or a failure, so the form is cleared and the
			// host finished whatever the server answered.
			clearServiceActivity();
		}
	}

}
