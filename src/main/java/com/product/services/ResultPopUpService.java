/*
 * Shows a floating card over other apps that announces one pushed event, chosen by the intent's
 * "type" extra: "0" for an agent screening result, "1" for an assistance call with a 30-second
 * countdown, and "2" for an assigned lead. onStart parses the JSON extra with Gson into a table
 * object, fills the text, posts a notification, then adds the view to the window manager and wires
 * dragging and two buttons. The buttons and the timer end by calling hideOverlay, which cancels
 * the timer, removes the view and clears notifications. For type "0", the buttons also advance the
 * user's stage in the local database and open the next screen. The fields are the state shared by
 * onStart, the listeners and hideOverlay.
 */
package com.product.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.norrorex.spearon.RecordingHistoryActivity;
import com.norrorex.spearon.ResultScreen;
import com.norrorex.spearon.ScreeningRound2Activity;
import com.norrorex.spearon.WelcomeScreen;
import com.google.gson.Gson;
import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;
import com.product.db.tables.ContactsT;
import com.product.db.tables.LeadsT;
import com.product.db.tables.UserT;
import com.product.utilities.Configurations;
import com.product.utilities.MyNotificationUtils;
import com.product.utilities.Singleton;

import org.json.JSONObject;

public class ResultPopUpService extends Service {

	private Context context;
	private View view;
	private WindowManager windowManager;
	/**
	 * Views from popup_test_result. For type "0", open and close also carry the parsed result
	 * record as their tag.
	 */
	private TextView uiTVTittleBar, tittle, timer, open, close;
	private CountDownTimer downTimer;
	/**
	 * Only one of agentT, leadT and contactsT is filled by a start, the one matching type.
	 */
	private AgentResultsT agentT;
	private LeadsT leadT;
	private ContactsT contactsT;
	/**
	 * Read from the "type" extra and left null when the intent has no extras. hideOverlay and both
	 * click listeners branch on it.
	 */
	private String type;
	private MyNotificationUtils myNotificationUtils;
	private UserT userT;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// The application context is used for inflation, the window manager and launching
			// activities, which is why every activity intent below carries FLAG_ACTIVITY_NEW_TASK.
			context = AppController.getInstance();
			userT = Singleton.getInstance(context).getUserT();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Inflated with no parent because the view is attached straight to the window manager
			// rather than to a view tree.
			view = inflater.inflate(R.layout.popup_test_result, null);

			uiTVTittleBar = (TextView) view.findViewById(R.id.uiTVTittleBar);
			tittle = (TextView) view.findViewById(R.id.txt_title);
			timer = (TextView) view.findViewById(R.id.txt_timer);
			close = (TextView) view.findViewById(R.id.btn_next);
			open = (TextView) view.findViewById(R.id.btn_open);

			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				Gson gson = new Gson();
				type = bundle.getString("type");
				// Each extra is a JSON string whose member of the same name holds the record, for
				// example {"agentObject":{...}}. That inner object is turned back into text and
				// parsed by Gson into the table class.
				if (type.equals("0")) {
					JSONObject object = new JSONObject(
							bundle.getString("agentObject"));
					agentT = gson.fromJson(
							"" + object.getJSONObject("agentObject"),
							AgentResultsT.class);

					// Name and number come from the logged-in user, and only the stage and message
					// come from the result record.
					tittle.setText("Name - " + userT.getDisplayName()
							+ "\nPh.No - " + userT.getMobileNumber()
							+ "\nStage - " + agentT.getStage() + "\nStatus - "
							+ agentT.getMessage());
					// Tagging the record lets both click listeners read it back through
					// v.getTag().
					open.setTag(agentT);
					close.setTag(agentT);
					
					myNotificationUtils = new MyNotificationUtils(context);
					myNotificationUtils.notifyWithoutIntent("You got result status.");
					

				} else if (type.equals("1")) {
					JSONObject object = new JSONObject(
							bundle.getString("assistedTlobject"));
					contactsT = gson.fromJson(
							"" + object.getJSONObject("assistedTlobject"),
							ContactsT.class);

					uiTVTittleBar.setText("Assistance Call");

					tittle.setText("Name - " + contactsT.getName()
							+ "\nPh.No - " + contactsT.getMobileNumber());

					timer.setVisibility(View.VISIBLE);
					
					myNotificationUtils = new MyNotificationUtils(context);
					myNotificationUtils.notifyWithoutIntent("You got assistance call.");
					
					// Counts down 30,000 ms with a tick every 60 ms. Each tick shows the remaining
					// time, so 12,345 ms left renders as "0:12".
					downTimer = new CountDownTimer(30 * 1000, 60) {
						@Override
						public void onTick(long millisUntilFinished) {
							try {
								timer.setText("Lapsed Time : "
										+ milliSecondsToTimer(millisUntilFinished));

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							try {
								myNotificationUtils.clearAll();
								// After hideOverlay, the programmatic click runs the Cancel
								// listener, so an unanswered call reports status "0" just like a
								// manual cancel. That listener's own hideOverlay call finds the
								// timer and view already null.
								hideOverlay();
								if (type.equals("1"))
									close.performClick();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					downTimer.start();

					// Only the call case relabels the buttons; the other types keep the layout's
					// labels.
					close.setText("Cancel");
					open.setText("Dail");
				} else if (type.equals("2")) {
					myNotificationUtils = new MyNotificationUtils(context);
					myNotificationUtils.notifyWithoutIntent("You got assigned lead.");
					
					uiTVTittleBar.setText("Assigned Lead");
					JSONObject object = new JSONObject(
							bundle.getString("leadObject"));
					leadT = gson.fromJson(
							"" + object.getJSONObject("leadObject"),
							LeadsT.class);

					tittle.setText("Name - " + leadT.getName() + "\nPh.No - "
							+ leadT.getMobileNumber());

				}
			}
			// set the layout parameters
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
					PixelFormat.TRANSLUCENT);

			// adding the floating view to the window
			params.gravity = Gravity.CENTER;
			windowManager.addView(view, params);

			// adding a touch listener to make drag movement of the floating view
			view.setOnTouchListener(new View.OnTouchListener() {
				// Drag anchors, recorded at ACTION_DOWN: the window offset and the raw screen
				// touch point.
				private int initialX;
				private int initialY;
				private float initialTouchX;
				private float initialTouchY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						initialX = params.x;
						initialY = params.y;
						// Raw screen coordinates are used because view-relative ones shift as the
						// window itself moves.
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						// Consuming DOWN is required to receive the later MOVE and UP events.
						return true;
					case MotionEvent.ACTION_UP:

						return true;
					case MotionEvent.ACTION_MOVE:
						// The new offset is the start offset plus the finger's travel. For
						// example, with initialX 0, a down at rawX 100 and a move to 160 give
						// params.x 60, measured from the centre because of Gravity.CENTER.
						params.x = initialX
								+ (int) (event.getRawX() - initialTouchX);
						params.y = initialY
								+ (int) (event.getRawY() - initialTouchY);
						windowManager.updateViewLayout(view, params);
						return true;
					}
					return false;
				}
			});

			// Next
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The overlay is removed before navigating; for type "0" this also stops the
					// service.
					hideOverlay();
					if (type.equals("0")) {
						AgentResultsT log = (AgentResultsT) v.getTag();
						// Branch order matters. "N" at any stage but 2 reopens ResultScreen, "Y"
						// at stage 1 moves to stage "2" and round two, "Y" at stage 2 sets "4",
						// and "N" at stage 2 sets "3". The last two open WelcomeScreen and call
						// deleteRecord on DAILERCONTACTS and DAILERS with a null condition.
						if (log.getStatus().contains("N")
								&& !log.getStage().equals(2)) {
							Intent intent = new Intent(context,
									ResultScreen.class);
							// CLEAR_TASK together with NEW_TASK replaces the existing task, so
							// Back does not return to earlier screens.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(intent);
						} else if (log.getStatus().contains("Y")
								&& log.getStage().equals(1)) {
							UserT userT = Singleton.getInstance(context)
									.getUserT();
							userT.setStage("2");
							// Persists the changed stage to the USER table for the row matching
							// this user's UserId.
							DBUtil.getDBUtil(context).insertOrUpdateTable(
									"USER", userT, false,
									"UserId ='"
											+ userT.getUserId() + "'");
							Intent intent = new Intent(context,
									ScreeningRound2Activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(intent);
						} 
						else if (log.getStatus().contains("Y")
								&& log.getStage().equals(2)) {
							UserT userT = Singleton.getInstance(context)
									.getUserT();
							userT.setStage("4");
							DBUtil.getDBUtil(context).insertOrUpdateTable(
									"USER", userT, false,
									"UserId ='"
											+ userT.getUserId() + "'");
							Intent intent = new Intent(context,
									WelcomeScreen.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(intent);
							DBUtil.getDBUtil(context).deleteRecord(
									"DAILERCONTACTS", null);
							DBUtil.getDBUtil(context).deleteRecord(
									"DAILERS", null);
						} 
						else if (log.getStatus().contains("N")
								&& log.getStage().equals(2)) {
							UserT userT = Singleton.getInstance(context)
									.getUserT();
							userT.setStage("3");
							DBUtil.getDBUtil(context).insertOrUpdateTable(
									"USER", userT, false,
									"UserId ='"
											+ userT.getUserId() + "'");
							Intent intent = new Intent(context,
									WelcomeScreen.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(intent);
							DBUtil.getDBUtil(context).deleteRecord(
									"DAILERCONTACTS", null);
							DBUtil.getDBUtil(context).deleteRecord(
									"DAILERS", null);
						}
					} else if (type.equals("1")) {
						// hideOverlay() above has already cleared the timer
						if (downTimer != null)
							downTimer.cancel();
						// Reports "0" to the TL acknowledgement API along with the user and the
						// contact.
						WebServices.getDataFromServer(
								context,
								Configurations.getInstance(context)
										.getApi_get_tl_ack(), WebServices
										.RequestTLCallStatus(context, "0",
												userT, contactsT), true);
					}

				}

			});

			open.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Applies the same stage transitions as the Cancel button, but here the
						// overlay is hidden after navigating, at the end of the try.
						if (type.equals("0")) {
							AgentResultsT log = (AgentResultsT) v.getTag();
							if (log.getStatus().contains("N")
									&& !log.getStage().equals(2)) {
								Intent intent = new Intent(context,
										ResultScreen.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
							} else if (log.getStatus().contains("Y")
									&& log.getStage().equals(1)) {
								UserT userT = Singleton.getInstance(context)
										.getUserT();
								userT.setStage("2");
								DBUtil.getDBUtil(context).insertOrUpdateTable(
										"USER", userT, false,
										"UserId ='"
												+ userT.getUserId() + "'");
								Intent intent = new Intent(context,
										ScreeningRound2Activity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
							} 
							else if (log.getStatus().contains("Y")
									&& log.getStage().equals(2)) {
								UserT userT = Singleton.getInstance(context)
										.getUserT();
								userT.setStage("4");
								DBUtil.getDBUtil(context).insertOrUpdateTable(
										"USER", userT, false,
										"UserId ='"
												+ userT.getUserId() + "'");
								Intent intent = new Intent(context,
										WelcomeScreen.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
								DBUtil.getDBUtil(context).deleteRecord(
										"DAILERCONTACTS", null);
								DBUtil.getDBUtil(context).deleteRecord(
										"DAILERS", null);
							} 
							else if (log.getStatus().contains("N")
									&& log.getStage().equals(2)) {
								UserT userT = Singleton.getInstance(context)
										.getUserT();
								userT.setStage("3");
								DBUtil.getDBUtil(context).insertOrUpdateTable(
										"USER", userT, false,
										"UserId ='"
												+ userT.getUserId() + "'");
								Intent intent = new Intent(context,
										WelcomeScreen.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
								DBUtil.getDBUtil(context).deleteRecord(
										"DAILERCONTACTS", null);
								DBUtil.getDBUtil(context).deleteRecord(
										"DAILERS", null);
							}
						} else if (type.equals("1")) {
							// Stopping the countdown keeps onFinish from auto-cancelling a call
							// the user accepted.
							downTimer.cancel();
							WebServices.getDataFromServer(
									context,
									Configurations.getInstance(context)
											.getApi_get_tl_ack(), WebServices
											.RequestTLCallStatus(context, "1",
													userT, contactsT), true);
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which needs the CALL_PHONE permission. trim drops whitespace around
							// the stored number.
							String uri = "tel:"
									+ contactsT.getMobileNumber().trim();
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse(uri));
							context.startActivity(intent);
						} else if (type.equals("2")) {
							Intent leads = new Intent(context,
									RecordingHistoryActivity.class);
							leads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// Passes the heading under the key "tittle".
							leads.putExtra("tittle", "Follow-up Leads");
							context.startActivity(leads);
							hideOverlay();
						}
						// Runs for every type once its branch finishes.
						hideOverlay();
					} catch (Exception e) {
						// An exception in a branch skips the hideOverlay above, so the card stays
						// on screen.
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			// A bad or missing JSON extra lands here after logging, and the view may never be
			// added.
			e.printStackTrace();
		}
	}

	/**
	 * Formats a duration as m:ss, with an h: prefix only when hours > 0. Minutes are not padded,
	 * so 3,725,000 ms gives 1 h, 2 min and 5 s, which renders as "1:2:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		try {
			//Convert total duration into time
			int hours = (int)( milliseconds / (1000*60*60));
			// The cast applies before the division, which is fine because the remainder stays
			// under 3,600,000 and fits in an int.
			int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
			int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
			// Add hours if there
			if(hours > 0){
				finalTimerString = hours + ":";
			}

			// Prepending 0 to seconds if it is one digit
			String secondsString = "";
			// Only seconds are padded to two digits.
			if(seconds < 10){
				secondsString = "0" + seconds;
			}else{
				secondsString = "" + seconds;}

			finalTimerString =  finalTimerString+minutes + ":" + secondsString;
		} catch (Exception e) {
		}
		return finalTimerString;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay window when the service is stopped, so no view outlives the service.
		hideOverlay();
	}

	/**
	 * Each resource is nulled after release so repeated calls skip it. Stopping the service for
	 * type "0" leads to onDestroy, which calls this method again, and the null checks stop the
	 * view from being removed twice.
	 */
	public void hideOverlay() {
		try {
			if (downTimer != null) {
				downTimer.cancel();
				downTimer = null;
			}
			if (view != null) {
				windowManager.removeView(view);
				view = null;
			}
			// Only type "0" stops the service from here.
			if(type.equals("0")){
				Intent intent = new Intent(context, ResultPopUpService.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.stopService(intent);
			}
			// Assigned in each of the three type branches; removes every notification this utility
			// posted.
			myNotificationUtils.clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
