/*
 * Runs one background sync or acknowledgement job off the main thread, chosen by the method code
 * given to the constructor, with msg carrying a JSON payload or an ID for the codes that need one.
 * doInBackground hands the work to ServiceMethodes or WebServices and always returns an empty
 * string. onPreExecute and onPostExecute are empty, so callers get no result, and exceptions are
 * only logged.
 */
package com.product.services;

import android.content.Context;
import android.os.AsyncTask;

import com.norrorex.spearon.AppController;
import com.google.gson.Gson;
import com.product.db.DBAPI;
import com.product.db.tables.AgentResultsT;
import com.product.db.tables.ContactsT;
import com.product.db.tables.RecuriterAudioT;
import com.product.utilities.Configurations;
import com.product.utilities.Singleton;

public class SendDataToServer extends AsyncTask<String, Integer, String> {
	private Context context;
	private Gson gson;
	private String msg;
	/**
	 * Codes 0–2 and 4–11 are handled; 3 or any other value falls to default and does nothing.
	 */
	private int MethodType;

	public SendDataToServer(int methodType, String msg) {
		MethodType = methodType;
		// Taken from the application rather than the caller, so the task holds no activity
		// reference.
		context = AppController.getInstance();
		this.msg = msg;
		gson = new Gson();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			switch (MethodType) {
			case 0:
				ServiceMethodes.setTrackerLog(context);
				break;
			case 1:
				ServiceMethodes.sendAllLocationInfo(context);
				break;
			case 2:
				ServiceMethodes.sendLeadsToServer(context);
				// Uploads leads first, then fetches leads with an authentication request.
				WebServices.getLeads(context,
						WebServices.RequestAuthentication(context));
				break;
			case 4:
				ServiceMethodes.getDialNumbers(context);
				break;
			case 5:
				ServiceMethodes.setTrackerLogStaticDailer(context);
				break;
			case 6: {
				// Codes 6 and 9 do the same thing: they parse msg as a RecuriterAudioT and
				// acknowledge the push.
				RecuriterAudioT logT = gson.fromJson(msg,
						RecuriterAudioT.class);
				WebServices.getDataFromServer(context, Configurations
						.getInstance(context).getApi_ack_push_status(),
						WebServices.RequestAckRecruiter(context, logT), true);
				break;
			}
			case 7: {
				// Here msg is a contact ID; the stored contact is looked up and reported with
				// status "A".
				ContactsT contactsT = DBAPI.getInstance(context)
						.getContactIdByID(msg);
				WebServices.getDataFromServerResponseStatus(context, Configurations.getInstance(context).getApi_call_status(),
						WebServices.RequestCallStatus(context, "A",
								Singleton.getInstance(context).getUserT(),
								contactsT), false);
				break;
			}
			case 8: {
				// msg is sent unchanged as the tracker-log request body.
				WebServices.getDataFromServer(context, Configurations
						.getInstance(context).getApi_set_trackerlog(), msg,
						false);
				break;
			}
			case 9: {
				RecuriterAudioT auditT = gson.fromJson(msg,
						RecuriterAudioT.class);
				WebServices.getDataFromServer(context, Configurations
						.getInstance(context).getApi_ack_push_status(),
						WebServices.RequestAckRecruiter(context, auditT), true);
				break;
			}
			case 10: {
				AgentResultsT agentT = gson.fromJson(msg,
						AgentResultsT.class);
				WebServices.getDataFromServer(context, Configurations
						.getInstance(context).getApi_ack_push_status(),
						WebServices.RequestAckAgent(context, agentT), true);
				break;
			}
			case 11: {
				WebServices.getDataFromServer(
						context,
						Configurations.getInstance(context)
								.getApi_get_amountEarned(),
						WebServices.RequestAuthentication(context), false);
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	@Override
	protected void onPostExecute(String result) {
	}

}
