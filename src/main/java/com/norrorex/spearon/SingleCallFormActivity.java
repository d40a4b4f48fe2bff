/*
 * Shows a post-call form where the agent picks an outcome for a callback, missed-call or dialer
 * contact held in SingleCallInfo, then stores a TrackerLogT row in the TRACKERLOGS table and
 * reports it to the server. initGUI picks the path. Callback and missed-call forms fill logT and
 * save through saveCallStatus1, and dialer forms fill contactsT and save through
 * saveCallStatusDialer. A CountDownTimer started in onCreate limits how long the form stays open.
 * When it ends, an alert asks whether to stop, and a 10-second Handler runnable saves and marks
 * the user inactive if neither button is pressed. The save buttons then dial the next buffered
 * dialer contact, redial the same one, or post a status through StatusUpdateData before the form
 * finishes.
 */
package com.norrorex.spearon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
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

import com.google.gson.Gson;
import com.product.callrecordings.CallRecordService;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.TrackerLogT;
import com.product.db.tables.UserT;
import com.product.model.ResponseStatus;
import com.product.services.SendDataToServer;
import com.product.services.ServiceMethodes;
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

public class SingleCallFormActivity extends Activity {
	/**
	 * Set only on dialer forms, and kept after saving so that redial can dial the same number
	 * again.
	 */
	private ContactsT contactsT;
	/**
	 * logT is the callback or missed-call record being edited, and newlogT is the last record
	 * saved, which is what gets serialized to the server.
	 */
	private TrackerLogT logT, newlogT;

	private UserT userT;
	private Context context; 
	private Button saveNext, savePause, redail;
	private TextView txt_lapsedTime, txt_caller_name, txt_title;
	private RadioGroup radioGroupMain, radioGroupOption;
	private RadioButton rBtnConnect;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private CountDownTimer downTimer;
	Calendar calendar;
	/**
	 * Text of the checked option button, empty until one is picked. The save paths turn spaces
	 * into underscores in place before storing it.
	 */
	String selectedStatus = "";

	private RadioButton selectedRadioButton = null;
	private Button btnTimer;
	
	private TextView tvAddName, tvAddNumber;

	private LinearLayout callme_lay;
	

	private EditText edtAddName;

	private EditText edtAddNumber;

	private CheckBox addContact,chkNote;

	private EditText edtNote;

	private Handler handler;

	/**
	 * Delay between the alert appearing at the end of the countdown and the automatic
	 * save-and-close.
	 */
	private final int NAVIGATE_TIMEOUT = 10000; // 10 sec
	private Runnable _runnable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_form_call);
		// The application context, not this activity, is used for toasts, DB access and starting
		// activities, which is why every startActivity through it adds FLAG_ACTIVITY_NEW_TASK.
		context = AppController.getInstance();
		userT = Singleton.getInstance(context).getUserT();
		handler = new Handler();
		selectedStatus = "";
		// initGUI must come first because setEvent attaches listeners to the views it looks up.
		initGUI();
		setEvent();
		// Runs after setEvent so that, when this button belongs to radioGroupMain, the change
		// listener fills the option group with the connected list.
		rBtnConnect.setChecked(true);
		// Starts the 30 s countdown. defaultTimerValue is later overwritten with the remaining
		// time on each tick.
		showTimer(defaultTimerValue);
	} 

	private void setEvent() {
		
		addContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking shows and empties the name and number fields, and unchecking only hides
				// them, so typed text stays in place.
				if(addContact.isChecked()){
					tvAddName.setVisibility(View.VISIBLE);
					tvAddNumber.setVisibility(View.VISIBLE);
					edtAddName.setVisibility(View.VISIBLE);
					edtAddNumber.setVisibility(View.VISIBLE);
					edtAddName.setText("");
					edtAddNumber.setText("");
					
				}else{
					tvAddName.setVisibility(View.GONE);
					tvAddNumber.setVisibility(View.GONE);
					edtAddName.setVisibility(View.GONE);
					edtAddNumber.setVisibility(View.GONE);
					
				}
				
			}
		});
		
		chkNote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The note is only copied into the log while this box is checked, so hiding the
				// field drops it from the next save.
				if(chkNote.isChecked()){
					
					edtNote.setVisibility(View.VISIBLE);
					edtNote.setText("");
					
				}
				else{
				
					edtNote.setVisibility(View.GONE);
					
				}
				
			}
		});
		
		
		
		radioGroupMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The option list is rebuilt on every change, but selectedStatus keeps its
				// previous value until an option in the new list is checked.
				RadioButton radioButton = (RadioButton) group
						.findViewById(checkedId);
				String text = radioButton.getText().toString().trim();
				callme_lay.setVisibility(View.GONE);
				radioGroupOption.removeAllViews();
				// Any label other than "connected" (case-insensitive) gets the not-connected list.
				if (text.equalsIgnoreCase("connected")) {
					setUiRadioGroup(radioGroupOption,
							MyUtilities.getConnectedList());
				} else {
					setUiRadioGroup(radioGroupOption,
							MyUtilities.getNotConnectedList());
				}

			}
		});

		saveNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // Shadows the contactsT field. This local holds the next buffered contact, while
				 // the field still holds the one just handled.
				 ContactsT contactsT = null;
				try {
					// endCurrentCall already catches its own failures, so saving goes ahead even
					// if the call stays up.
					endCurrentCall(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Callback and missed-call forms: saveCallStatus1 sets newlogT to logT, and
				// StatusUpdateData(0) then posts it and finishes the form in onPostExecute.
				if (MyUtilities.isNull(selectedStatus) && ((SingleCallInfo.getType() == SingleCallInfo.CALLBACK) || (SingleCallInfo.getType() == SingleCallInfo.MISSEDCALL))) {
					saveCallStatus1();
					UTILSharedPreference.setPreference("call_form", "none");
					new StatusUpdateData(0).execute("");
				} else if (MyUtilities.isNull(selectedStatus)
						&& SingleCallInfo.getType() == SingleCallInfo.DIALERCALL) {
					
					try {
						// Stops the countdown so that onFinish cannot raise the stop alert after
						// the form has been saved.
						if (downTimer != null) {
							downTimer.cancel();
							downTimer = null;
						}
						btnTimer.setVisibility(View.GONE);
						// Deletes the handled contact from BUFFERED_DAILERCONTACTS, so the lookup
						// below finds the next contact and not this one again.
						saveCallStatusDialer();
						UTILSharedPreference.setPreference("call_form",
								"none");
						
						Gson gson = new Gson();
						String msg = gson.toJson(newlogT);
						new SendDataToServer(8, msg).execute("");

					// The first remaining buffered row is taken as the next contact to call.
					ArrayList<Object> list = DBUtil.getDBUtil(context)
								.getAllValuesFromTable(
										"BUFFERED_DAILERCONTACTS",
										null, new ContactsT());
						if (list.size() > 0) {
							contactsT = (ContactsT) list.get(0);
						}

						if (contactsT != null) {
							// Contacts with call type "2" are handed to InBoundDialerActivity with
							// their id instead of being dialed here.
							if ("2".equals(contactsT.getCallType())) {
								Intent intent = new Intent(context,
										InBoundDialerActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("id",
										contactsT.getContactUniqueId());
							 
								
								context.startActivity(intent);
							}

							else {
								// Loads the next contact into SingleCallInfo and the call_form,
								// contact_id and CALL_START_TIME preferences around the
								// ACTION_CALL dial.
								SingleCallInfo.getInstance();
								SingleCallInfo.setTrackerLog(contactsT);
								SingleCallInfo
										.setType(SingleCallInfo.DIALERCALL);
								String uri = "tel:"
										+ contactsT.getMobileNumber().trim();
								Intent intent = new Intent(
										android.content.Intent.ACTION_CALL);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse(uri));
								context.startActivity(intent);
								
								UTILSharedPreference.setPreference(
										"call_form", "single_form");
								UTILSharedPreference.setPreference(
										"contact_id",
										contactsT.getContactUniqueId());
								UTILSharedPreference.setPreference(
										"CALL_START_TIME", MyUtilities.getCurrentDateNTime());
								String display;
								// The name line is included only when MyUtilities.isNull returns
								// true for the name. The same toast is then shown three times in a
								// row.
								if (MyUtilities.isNull(contactsT.getName())) {
									display = contactsT.getName()+"\n"+contactsT.getMobileNumber()+"\n"+contactsT.getCallSource();
								}
								else 
									display = contactsT.getMobileNumber()+"\n"+contactsT.getCallSource();
								CustomToast.showMyToast(context,
										display);
								CustomToast.showMyToast(context,
										display);
								CustomToast.showMyToast(context,
										display);
								
								
							}
						} else {
							// No buffered contact left: posts the user-inactive request, clears
							// notifications and sets the logout flag.
							new StatusUpdateData(1).execute("");
							
							MyUtilities
									.showToast(context,
											"Both Group && Individual list is empty.");
							new MyNotificationUtils(context).clearAll();
							UTILSharedPreference.setBooleanPreference(
									AppController.getInstance(),
									Configurations.CNST_IS_LOGOUT, true);
						}
						// Finishes right away while any StatusUpdateData task started above is
						// still running. That task's onPostExecute calls clearServiceActivity
						// again.
						clearServiceActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					MyUtilities.showToast(context, "Please select call status");
				}

			}
		});

		savePause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only dialer forms can pause. After saving, the logout flag is set and the
				// user-inactive request is posted.
				if (MyUtilities.isNull(selectedStatus)
						&& SingleCallInfo.getType() == SingleCallInfo.DIALERCALL) {
					if (downTimer != null) {
						downTimer.cancel();
						downTimer = null;
					}

					endCurrentCall(context);
					saveCallStatusDialer();
					
					Gson gson = new Gson();
					String msg = gson.toJson(newlogT);
					new SendDataToServer(8, msg).execute("");

					UTILSharedPreference.setBooleanPreference(
							AppController.getInstance(), Configurations.CNST_IS_LOGOUT, true);
					new StatusUpdateData(1).execute("");
					clearServiceActivity();
				} else {
					MyUtilities.showToast(context, "Please select call status");
				}

			}
		});

		// Redial saves the current contact's log and then dials the same contactsT again.
		// saveCallStatusDialer clears SingleCallInfo, so it is reloaded with this contact here.
		redail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (MyUtilities.isNull(selectedStatus)
							&& SingleCallInfo.getType() == SingleCallInfo.DIALERCALL) {
						if (downTimer != null) {
							downTimer.cancel();
							downTimer = null;
						}
						endCurrentCall(context);
						saveCallStatusDialer();
						
						Gson gson = new Gson();
						String msg = gson.toJson(newlogT);
						new SendDataToServer(8, msg).execute("");
						
						SingleCallInfo.getInstance();
						SingleCallInfo.setTrackerLog(contactsT);
						SingleCallInfo.setType(SingleCallInfo.DIALERCALL);
						
						
						// contactsT is the field, which saveCallStatusDialer reads but never
						// reassigns, so it still holds the number just saved.
						String uri = "tel:"
								+ contactsT.getMobileNumber().trim();
						Intent intent = new Intent(
								android.content.Intent.ACTION_CALL);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(uri));
						startActivity(intent);
					
						
						UTILSharedPreference.setPreference("call_form",
								"single_form");
						UTILSharedPreference.setPreference("contact_id",
								contactsT.getContactUniqueId());
						UTILSharedPreference.setPreference("CALL_START_TIME",MyUtilities.getCurrentDateNTime());
						
						String display;
						// Same toast rule as saveNext, but labelled "Dailer Number" instead of the
						// contact's call source.
						if(MyUtilities.isNull(contactsT.getName())){
							display =contactsT.getName()+"\n"+contactsT.getMobileNumber()+"\n"+ "Dailer Number";
						}
						else 
							display = contactsT.getMobileNumber()+"\n"+ "Dailer Number";
						CustomToast.showMyToast(context,
								display);
						CustomToast.showMyToast(context,
								display);
						CustomToast.showMyToast(context,
								display);
						clearServiceActivity();
					} else {
						MyUtilities.showToast(context,
								"Please select call status");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btnTimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts with the remaining time plus 30 s, because onTick keeps
				// defaultTimerValue at the remaining time. With 12 s left that is 12000 + 30000 =
				// 42000 ms. The button is hidden, and nothing in this class shows it again, so it
				// works once per form.
				if (downTimer != null) {
					downTimer.cancel();
					downTimer = null;
				}
				showTimer(defaultTimerValue + extraTimerValue);
				btnTimer.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Schedules the automatic save-and-close 10 s after the countdown ends. Either dialog button
	 * removes _runnable from handler first, which cancels it.
	 */
	public void closeFormAfterMaxtime()
	{

	_runnable = new Runnable() {
	public void run() {




	// Does the same as the alert's "Yes": ends the call, saves through whichever path the form
	// uses, sets the logout flag, posts the user-inactive request and finishes.
	try
	{
			
        	endCurrentCall(context);
			saveCallStatus();
			UTILSharedPreference.setBooleanPreference(
					AppController.getInstance(), Configurations.CNST_IS_LOGOUT, true);
			new StatusUpdateData(1).execute("");
		
			clearServiceActivity();
	}
	catch( Exception e)
	{
	e.printStackTrace();

	}
	}
	};
	/* Fire runnable after timeout */
	handler.postDelayed(_runnable, NAVIGATE_TIMEOUT);

	}

	/**
	 * Starting countdown length in ms. onTick overwrites it with the remaining time, so it is also
	 * the base for the extra-time restart.
	 */
	private long defaultTimerValue = 30000; // 30 sec
	private long extraTimerValue = 30000; // 30 sec

	private void showTimer(long mTimerValue) {
		final MyNotificationUtils myNotificationUtils = new MyNotificationUtils(
				context);
		// Posted when each countdown starts and cleared in onFinish.
		myNotificationUtils.notifyWithoutIntent("You are going to stop");
		
		
		// Ticks every 60 ms. The label shows the time remaining, formatted by milliSecondsToTimer,
		// so 29500 ms reads "0:29".
		downTimer = new CountDownTimer(mTimerValue, 60) {
			@Override
			public void onTick(long millisUntilFinished) {
				try {
					txt_lapsedTime.setText("Lapsed Time : "
							+ milliSecondsToTimer(millisUntilFinished));
					defaultTimerValue = millisUntilFinished;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				try {
					// The timer has already finished, so this only drops the reference so that
					// later cancel checks skip it.
					if (downTimer != null) {
						downTimer.cancel();
						downTimer = null;
					} 
					myNotificationUtils.clearAll();
					btnTimer.setVisibility(View.GONE);
					// The dialog and the 10 s runnable start together. The runnable runs unless a
					// dialog button removes it first.
					Alert();
					closeFormAfterMaxtime();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		downTimer.start();
	}
	
	

	
private void Alert() {
		
		 
try
{
	// Built on this activity rather than the application context, since a dialog needs an activity
	// window.
	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
 
	// Setting Dialog Title
	alertDialog.setTitle("Alert");
 
	// Setting Dialog Message
	alertDialog.setMessage("Do you want stop calling?");
 
	
 
	// "No": keep the form open and save the status
	alertDialog.setButton("No", new DialogInterface.OnClickListener() {
 
		// Cancels the auto-close, saves, and posts the log through StatusUpdateData(0), whose
		// onPostExecute finishes the form.
		public void onClick(DialogInterface dialog, int which) {
			
			try
			{
				if(handler!=null)
				{
					handler.removeCallbacks(_runnable);
					
				}
				alertDialog.dismiss();
				saveCallStatus();
				UTILSharedPreference.setPreference("call_form","none");
				new StatusUpdateData(0).execute("");
				
			}
			catch( Exception e)
			{
			e.printStackTrace();

			}

		}
	});
	
	// "Yes": end the call, save and mark the user inactive
	alertDialog.setButton2("Yes", new DialogInterface.OnClickListener() {
		// Cancels the pending runnable and then does the same work it would have done.
		public void onClick(DialogInterface dialog, int which) {
		try
			
		{
		alertDialog.dismiss();
			
		if(handler!=null)
		{
			handler.removeCallbacks(_runnable);
			
		}
			
			
			endCurrentCall(context);
			saveCallStatus();
			UTILSharedPreference.setBooleanPreference(
					AppController.getInstance(), Configurations.CNST_IS_LOGOUT, true);
			new StatusUpdateData(1).execute("");
			clearServiceActivity();
		}
		catch(
		 Exception e)
		{
		e.printStackTrace();

		}

	}
	});

	alertDialog.show();
}
catch( Exception e)
{
e.printStackTrace();

}


	}

	
	/**
	 * Formats as [h:]m:ss with only seconds zero-padded. 3725000 ms gives 1 hour, 125000 ms left
	 * gives 2 minutes, and 5 seconds, so "1:2:05". 65000 ms gives "1:05".
	 */
	public String milliSecondsToTimer(long millis) {
		String finalTimerString = "";
		try {
			int hours = (int) (millis / (1000 * 60 * 60));
			int minutes = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
			int seconds = (int) ((millis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

			// Add hours if there
			if (hours > 0) {
				finalTimerString = hours + ":";
			}

			String secondsString;

			// Prepending 0 to seconds if it is one digit
			if (seconds < 10) {
				secondsString = "0" + seconds;
			} else {
				secondsString = "" + seconds;
			}

			finalTimerString = finalTimerString + minutes + ":"
					+ secondsString;
		} catch (Exception e) {
		}
		return finalTimerString;
	}

	/**
	 * Saves through the form's own path: logT is set only on callback and missed-call forms,
	 * contactsT only on dialer forms.
	 */
	private void saveCallStatus() {
		if (logT != null) {
			saveCallStatus1();
		} else {
			saveCallStatusDialer();
		}
	}

	/**
	 * Builds a fresh TrackerLogT from contactsT and userT, removes the contact from the dialer
	 * buffer, stores the row in TRACKERLOGS and resets the shared call state for the next call.
	 * Any exception skips the remaining steps.
	 */
	protected void saveCallStatusDialer() {
		try {
			String duration = "0";
			// A startTime of 0 means no recording start is known, so the duration stays "0" ms.
			if (CallRecordService.startTime != 0) {
				duration = System.currentTimeMillis()
						- CallRecordService.startTime + "";
			}
			newlogT = new TrackerLogT();
			newlogT.setContactUniqueId(contactsT.getContactUniqueId() + "");
			newlogT.setName(contactsT.getName() + "");
			
			
			newlogT.setNumber(contactsT.getMobileNumber() + "");
			newlogT.setDialerId(contactsT.getDialerUniqueId() + "");
			newlogT.setTimeStamp(MyUtilities.getCurrentDateNTime());
			newlogT.setUsername(userT.getMobileNumber());
			newlogT.setUserId(userT.getUserId());
			newlogT.setPassword(userT.getPassword());
			newlogT.setAgentReportId(contactsT.getAgentReportId());
			newlogT.setIsSyn(0);
			newlogT.setFileBody(Singleton.getInstance(context).getFileBody()
					+ "");
			newlogT.setType(android.provider.CallLog.Calls.OUTGOING_TYPE);
			newlogT.setLogType(4);
			newlogT.setOwnerId(context.getResources().getString(R.string.ownerId));


			
				// The added name and number are copied whether or not the addContact box is
				// checked.
				String name = edtAddName.getText().toString().trim();
				String number = edtAddNumber.getText().toString().trim();
				
							newlogT.setAddedName("" + name);
							newlogT.setAddedNumber("" + number);
			 
			
			if(chkNote.isChecked()){
				newlogT.setNote(""+edtNote.getText().toString().trim());
			}
		
			
			newlogT.setDuration(duration + "");

			// Deletes by unique id, so saveNext's buffer lookup after this call returns the
			// following contact.
			DBUtil.getDBUtil(context).deleteRecord(
					"BUFFERED_DAILERCONTACTS",
					"ContactUniqueId='" + contactsT.getContactUniqueId() + "'");
			ServiceMethodes.deleteCall(context);

			// From here the duration is the call-log value in ms. The rDur comparison below can
			// only set it to that same value.
			newlogT.setDuration(getLastCallLogInfo(context,
					newlogT.getNumber(), android.provider.CallLog.Calls.OUTGOING_TYPE));
			int rDur = (int) (System.currentTimeMillis() - CallRecordService.startTime);
			int callDuration = Integer.parseInt(getLastCallLogInfo(context,
					newlogT.getNumber(), android.provider.CallLog.Calls.OUTGOING_TYPE));
			if (rDur < callDuration) {
				newlogT.setDuration(callDuration + "");
			}
			// When MyUtilities.isNull returns false for the status, it is replaced by "Call
			// Disconnected".
			if (!MyUtilities.isNull(selectedStatus)) {
				selectedStatus = "Call Disconnected";
			}

			// "Call Back" becomes "Call_Back", which is what the comparison below matches.
			selectedStatus = selectedStatus.replaceAll(" ", "_");
			newlogT.setCallStatus(selectedStatus);

			if (selectedStatus.equalsIgnoreCase("Call_Back")) {
				// The callback time is read from the pickers at save time, not from the calendar
				// captured when the option was checked.
				newlogT.setCallBackTime(getDateTimeFromPickers());

			}
			
			// CALL_START_TIME is written when a call is dialed. Both times are cleared below once
			// the row is stored.
			newlogT.setCallStartTime(UTILSharedPreference.getPreference("CALL_START_TIME"));
			newlogT.setCallEndTime(UTILSharedPreference.getPreference("CALL_END_TIME"));

			DBUtil.getDBUtil(context).insertOrUpdateTable(
					"TRACKERLOGS", newlogT, true, null);

			// Reset so the next call's duration is not measured from this call's start.
			CallRecordService.startTime = 0;
			Singleton.getInstance(context).setFileBody("");
			
			 UTILSharedPreference.setPreference("CALL_END_TIME", "");
			 UTILSharedPreference.setPreference("CALL_START_TIME", "");
			SingleCallInfo.clearData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the option group with one button per label and replaces the group's listener so that
	 * checking a button sets selectedStatus.
	 */
	private void setUiRadioGroup(RadioGroup radioGroupOption,
			ArrayList<String> statusType) {

		int count = statusType.size();
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = new RadioButton(context);
			radioButton.setText(statusType.get(i));
			// Ids equal list positions 0..n-1, and findViewById(checkedId) in the listener finds
			// the button by that id within the group.
			radioButton.setId(i);
			radioButton.setTextColor(Color.BLACK);
			radioButton.setTextSize(15);
			radioButton.setPadding(5, 5, 5, 5);
			radioButton.setButtonDrawable(R.drawable.custom_radio_button);
			radioGroupOption.addView(radioButton, i);
		}

		radioGroupOption
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						
						selectedRadioButton = (RadioButton) group
								.findViewById(checkedId);
						selectedStatus = selectedRadioButton.getText().toString().trim();
						// "Call Back" shows the date and time pickers. Any other status hides them
						// again.
						if (selectedStatus
								.equalsIgnoreCase("Call Back")) {
							callme_lay.setVisibility(View.VISIBLE);
							calendar = new GregorianCalendar(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
						} else{
							callme_lay.setVisibility(View.GONE);
							
						}

					}
				});
	}

	@SuppressLint("NewApi")
	private void initGUI() {
		try {
			// The type decides which field is set. The other one stays null, which saveCallStatus
			// relies on to pick the save path.
			if ((SingleCallInfo.getType() == SingleCallInfo.CALLBACK)
					|| (SingleCallInfo.getType() == SingleCallInfo.MISSEDCALL)) {
				logT = (TrackerLogT) SingleCallInfo.getTrackerLog();
			} else {
				contactsT = (ContactsT) SingleCallInfo.getTrackerLog();
			}
			saveNext = (Button) findViewById(R.id.btn_save);
			savePause = (Button) findViewById(R.id.btn_pause);
			redail = (Button) findViewById(R.id.btn_redial);
			txt_lapsedTime = (TextView) findViewById(R.id.txt_timer1);
			btnTimer = (Button) findViewById(R.id.btn_extra_time);

			txt_title = (TextView) findViewById(R.id.txt_title);
			txt_caller_name = (TextView) findViewById(R.id.txt_caller_name);

			radioGroupMain = (RadioGroup) findViewById(R.id.radio_caller_main_option);
			radioGroupOption = (RadioGroup) findViewById(R.id.radio_caller_options);
			rBtnConnect = (RadioButton) findViewById(R.id.radio_btn_c2);

			callme_lay = (LinearLayout) findViewById(R.id.lay_call_me_later);
			datePicker = (DatePicker) findViewById(R.id.datePicker1);
			// Needs a newer API level, hence the NewApi suppression on this method.
			datePicker.setCalendarViewShown(false);
			timePicker = (TimePicker) findViewById(R.id.timepicker);
			
			addContact = (CheckBox) findViewById(R.id.add_contact);
			tvAddName = (TextView) findViewById(R.id.txt_add_name);
			edtAddName = (EditText) findViewById(R.id.edt_add_name);
			tvAddNumber = (TextView) findViewById(R.id.txt_add_number);
			edtAddNumber = (EditText) findViewById(R.id.edt_add_number);
			chkNote = (CheckBox) findViewById(R.id.check_note);
			edtNote = (EditText) findViewById(R.id.edt_note);
			
			if (SingleCallInfo.getType() == SingleCallInfo.CALLBACK) {
				txt_title.setText("Call Back");
				txt_caller_name.setText(logT.getName() + "\n"
						+ logT.getNumber());

			} else if (SingleCallInfo.getType() == SingleCallInfo.MISSEDCALL) {
				txt_title.setText("Missed Call");
				txt_caller_name.setText(logT.getName() + "\n"
						+ logT.getNumber());
			} else {
				txt_title.setText("Dialer Contact");
				// The name is shown above the number only when MyUtilities.isNull returns true for
				// it.
				if(MyUtilities.isNull(contactsT.getName()))
					txt_caller_name.setText(contactsT.getName() + "\n"
							+ contactsT.getMobileNumber());
				else
					txt_caller_name.setText("" + contactsT.getMobileNumber());

			}
			// The note field stays hidden until chkNote is checked.
			edtNote.setVisibility(View.GONE);
			
			setButtonValidation();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * DatePicker months are 0-based, hence the + 1. Nothing is zero-padded, so month index 0 at
	 * 9:07 gives "…-1-… 9:7".
	 */
	protected String getDateTimeFromPickers() {
		return datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
				+ datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour()
				+ ":" + timePicker.getCurrentMinute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Can run twice for one save, once from a button path and once from
	 * StatusUpdateData.onPostExecute.
	 */
	private void clearServiceActivity() {
		try {
			MyUtilities.showToast(context, "Successfully saved");
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hangs up through TelecomManager.endCall. Any failure is caught and printed, so callers go on
	 * saving even if the call stays up.
	 */
	private void endCurrentCall(Context context) {
		try {

			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Updates logT in place for callback and missed-call forms and stores it in TRACKERLOGS. Its
	 * timestamp is epoch milliseconds, unlike the dialer path's formatted date.
	 */
	public void saveCallStatus1() {
		try {

			String duration = "0";
			if (CallRecordService.startTime != 0) {
				duration = System.currentTimeMillis()
						- CallRecordService.startTime + "";
			}

			logT.setTimeStamp(System.currentTimeMillis() + "");
			logT.setIsSyn(0);
			logT.setLogType(4);
			logT.setFileBody(Singleton.getInstance(context).getFileBody() + "");
			logT.setType(android.provider.CallLog.Calls.OUTGOING_TYPE);
			logT.setOwnerId(context.getResources().getString(R.string.ownerId));
			
			// The toast is shown whenever the box is checked, whatever the fields contain.
			if(addContact.isChecked()){
				String name = edtAddName.getText().toString().trim();
				String number = edtAddNumber.getText().toString().trim();
				logT.setAddedName(name);
				logT.setAddedNumber(number);
				MyUtilities.showToast(context,
						"Please enter add contact name and number .");
			}
			
			
			if(chkNote.isChecked()){
				logT.setNote(""+edtNote.getText().toString().trim());
			}
			
			logT.setDuration(duration + "");

			// As in the dialer path, the call-log duration in ms replaces the duration above only
			// when it exceeds rDur.
			int rDur = (int) (System.currentTimeMillis() - CallRecordService.startTime);
			int callDuration = Integer.parseInt(getLastCallLogInfo(context,
					logT.getNumber(), android.provider.CallLog.Calls.OUTGOING_TYPE));
			if (rDur < callDuration) {
				logT.setDuration(callDuration + "");
			}
			selectedStatus = selectedStatus.replaceAll(" ", "_");
			logT.setCallStatus(selectedStatus);

			if (selectedStatus.equalsIgnoreCase("Call_Back")) {
				logT.setCallBackTime(getDateTimeFromPickers());
			}

			DBUtil.getDBUtil(context).insertOrUpdateTable(
					"TRACKERLOGS", logT, true, null);
			// StatusUpdateData(0) serializes newlogT, so this alias is what gets posted after a
			// callback or missed-call save.
			newlogT = logT;
				if (selectedStatus.equalsIgnoreCase("Call_Back")) {
					DBUtil.getDBUtil(context).insertOrUpdateTable("TempCallback",
							logT, true, null);
				}

			CallRecordService.startTime = 0;
			Singleton.getInstance(context).setFileBody("");
			 
				// Callback forms remove the row with logT's _id from TempCallback, and missed-call
				// forms remove it from Tempmissed.
				if (SingleCallInfo.getType() == SingleCallInfo.CALLBACK) {
					DBUtil.getDBUtil(context).deleteRecord("TempCallback",
							"_id ='" + logT.get_id() + "'");
				} else {
					DBUtil.getDBUtil(context).deleteRecord("Tempmissed",
							"_id ='" + logT.get_id() + "'");
				}
			

			SingleCallInfo.clearData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the number up through ContactsContract.PhoneLookup and takes DISPLAY_NAME from the
	 * first match. It returns null when the query gives no cursor.
	 */
	public String getContactName(Context context, String phoneNumber) {
		String contactName = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));

			Cursor cursor = cr
					.query(uri,
							new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
							null, null, null);

			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When MyUtilities.isNull returns false for the looked-up name, the phone number is
		// returned in its place.
		if (!MyUtilities.isNull(contactName)) {
			contactName = phoneNumber;
		}
		return contactName;

	}

	private void setButtonValidation() {
		saveNext.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the most recent call-log entry of the given type; type 2 is
	 * CallLog.Calls.OUTGOING_TYPE. Returns that call's duration in milliseconds when its number
	 * equals phno exactly, otherwise "0", also when there is no such row at all.
	 */
	public String getLastCallLogInfo(Context context, String phno, int type) {
		// Appending LIMIT to the sort order restricts the query to the single newest row of the
		// given type.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC LIMIT "
				+ 1;
		Cursor cur = context.getContentResolver().query(
				android.provider.CallLog.Calls.CONTENT_URI, null,
				"type='" + type + "'", null, strOrder);
		// Runs at most once. phno is reused as the result, so it holds either the duration or "0"
		// afterwards.
		while (cur.moveToNext()) {
			String number = cur.getString(cur
					.getColumnIndex(android.provider.CallLog.Calls.NUMBER));

			if (phno.equals(number)) {
				String cdura = cur
						.getString(cur
								.getColumnIndex(android.provider.CallLog.Calls.DURATION));
				// The call log stores seconds, so "42" becomes 42000 ms.
				long duration = Integer.parseInt(cdura);
				duration = duration * 1000;
				phno = duration + "";
			} else {
				phno = "0";
			}

		}
		// With no rows the loop never runs, and phno would still be the input number, so it is
		// reset to "0".
		if (cur.getCount() == 0) {
			phno = "0";
		}
		cur.close();
		return phno;
	}

	@Override
	protected void onDestroy() {
		// The countdown and a pending auto-close stop with the form. The dialog's button handlers
		// check handler for null after this.
		if (downTimer != null) {
			downTimer.cancel();
		}
		handler.removeCallbacks(_runnable);
		_runnable = null;
		handler = null;
		super.onDestroy();
	}

	/**
	 * Posts call data off the UI thread behind a progress dialog. Type 0 sends newlogT as JSON to
	 * the tracker-log API and sets the logout flag when the server reports failure. Type 1 sends
	 * the user-inactive request, and any other type sends nothing.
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
					String msg = gson.toJson(newlogT);
					ss = WebServices.getDataFromServer(
							context,
							Configurations.getInstance(context)
									.getApi_set_trackerlog(), msg, false);
					if (ss != null && !ss.isSucces()) {
						UTILSharedPreference.setBooleanPreference(
								AppController.getInstance(), Configurations.CNST_IS_LOGOUT,
								true);

					}
				} else if (type == 1) {

					ss = WebServices
							.getDataFromServerResponseStatus(
									context,
									Configurations.getInstance(context)
											.getApi_user_inactive(),
									WebServices.RequestUserInActive(context,
											userT), false);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			return ss;

		}

		@Override
		protected void onPreExecute() {
			try {
				// Uses the activity itself because a dialog needs an activity window.
				progr = ProgressDialog.show(SingleCallFormActivity.this, "",
						"Please wait...", true);
				progr.setContentView(R.layout.custom_progress_dialog);
				((ProgressBar) progr.findViewById(R.id.marker_progress))
						.setProgress(50);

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
				// The server message is shown only when MyUtilities.isNull returns true for it.
				if (result != null && MyUtilities.isNull(result.getMssg()))
					MyUtilities.showToast(context, result.getMssg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Finishes the form whatever the result, including a null one after an exception.
			clearServiceActivity();

		}

	}

}
