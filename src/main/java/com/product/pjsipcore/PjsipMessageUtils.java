/*
 * Parses a pushed message string and picks one branch by the first key substring found, in a fixed
 * order: auditObject, recruiterObject, agentObject, assistedTlobject, leadObject, the dialer
 * contact ids, then endCall. The record branches deserialize with Gson and forward the JSON
 * through SendDataToServer with a numeric code. They store the record locally only when no row
 * with the same key exists, then either notify the shared GCMPushListener or restart
 * ResultPopUpService with the raw message. The dialer branch buffers the contact, ends the current
 * call and, by ccPattern, opens an inbound screen, places a call or opens call info. The method
 * returns true only after the audit or recruiter branch completes, and every exception is caught
 * and printed.
 */
package com.product.pjsipcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.util.Log;

import com.norrorex.spearon.CallInfoTabsActivity;
import com.norrorex.spearon.InBoundDialerActivity;
import com.google.gson.Gson;
import com.product.db.DBUtil;
import com.product.db.tables.AgentResultsT;
import com.product.db.tables.ContactsT;
import com.product.db.tables.LeadsT;
import com.product.db.tables.RecuriterAudioT;
import com.product.listeners.GCMPushListener;
import com.product.services.ResultPopUpService;
import com.product.services.SendDataToServer;
import com.product.utilities.MyNotificationUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;
import com.product.wakeupmode.WakefulIntentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PjsipMessageUtils {
    public static boolean storeMessage(Context context, String message) {
        boolean result = false;
        try {
            // isNull returns true when the message has content
            if (MyUtilities.isNull(message)) {
                Singleton singleton = Singleton.getInstance(context);
                Log.v("push", message);
                // Audit messages must keep the brackets of their auditObject array, which
                // getJSONArray reads below, so they go through a different brace helper than other
                // messages.
                if (message.contains("[")) {
                    if (!message.contains("auditObject")) {
                        message = MyUtilities.replaceAllSqureBrace(message);
                    } else {
                        message = MyUtilities.replaceFirstNLastSqureBrace(message);
                    }
                }
                Gson gson = new Gson();
                // Branch order matters, because contains scans the whole string: a message holding
                // both auditObject and agentObject is handled only as audit.
                if (message.contains("auditObject")) {
                    JSONObject object = new JSONObject(message);
                    JSONArray auditarray = object.getJSONArray("auditObject");
                    // Each array entry is forwarded to the server with code 9 before the local
                    // lookup, so entries already stored locally are still sent.
                    for (int audits = 0; audits < auditarray.length(); audits++) {
                        RecuriterAudioT logT = gson.fromJson(auditarray.getJSONObject(audits).toString(), RecuriterAudioT.class);
                        new SendDataToServer(9, auditarray.getJSONObject(audits).toString()).execute("");
                        ArrayList<Object> objs = DBUtil.getDBUtil(context).getAllValuesFromTable("RECRUITERLOGS", "aid ='" + logT.getAid() + "'", new RecuriterAudioT());
                        // The first call passes false with an aid clause; only when it reports
                        // zero or fewer rows does a second call pass true with no clause.
                        if (objs.size() <= 0) {
                            int updatedRows = DBUtil.getDBUtil(context).insertOrUpdateTable("RECRUITERLOGS", logT, false, "aid ='" + logT.getAid() + "'");
                            if (updatedRows <= 0) {
                                DBUtil.getDBUtil(context).insertOrUpdateTable("RECRUITERLOGS", logT, true, null);
                            }
                            // The listener is fetched, notified and set back; if the singleton
                            // holds none, setItem throws, the outer catch stops the remaining
                            // audit entries, and result stays false.
                            GCMPushListener gcmPushListener = singleton.getGcmPushListener();
                            gcmPushListener.setItem("audioReceived");
                            Singleton.getInstance(context).setGcmPushListener(gcmPushListener);
                        }
                    }
                    result = true;
                } else if (message.contains("recruiterObject")) {
                    JSONObject object = new JSONObject(message);
                    // Concatenating with "" turns the inner JSONObject into its JSON text for Gson
                    // and the server call.
                    String recObject = object.getJSONObject("recruiterObject") + "";
                    RecuriterAudioT logT = gson.fromJson(recObject, RecuriterAudioT.class);
                    SendDataToServer dataToServer = new SendDataToServer(6, recObject);
                    dataToServer.execute("");
                    ArrayList<Object> objs = DBUtil.getDBUtil(context).getAllValuesFromTable("RECRUITERLOGS", "aid ='" + logT.getAid() + "'", new RecuriterAudioT());
                    if (objs.size() <= 0) {
                        int updatedRows = DBUtil.getDBUtil(context).insertOrUpdateTable("RECRUITERLOGS", logT, false, "aid ='" + logT.getAid() + "'");
                        if (updatedRows <= 0) {
                            DBUtil.getDBUtil(context).insertOrUpdateTable("RECRUITERLOGS", logT, true, null);
                        }
                        GCMPushListener gcmPushListener = singleton.getGcmPushListener();
                        gcmPushListener.setItem("audioReceived");
                        Singleton.getInstance(context).setGcmPushListener(gcmPushListener);
                    }
                    result = true;
                } else if (message.contains("agentObject")) {
                    JSONObject object = new JSONObject(message);
                    String agentMsg = object.getJSONObject("agentObject") + "";
                    AgentResultsT agentT = gson.fromJson(agentMsg, AgentResultsT.class);
                    SendDataToServer dataToServer = new SendDataToServer(10, agentMsg);
                    dataToServer.execute("");
                    // Agent results are keyed by stage, so a second push for a stage that is
                    // already stored changes nothing and shows no popup.
                    ArrayList<Object> objs = DBUtil.getDBUtil(context).getAllValuesFromTable("AGENTSRESULT", "stage =" + agentT.getStage(), new AgentResultsT());
                    if (objs.size() <= 0) {
                        int updatedRows = DBUtil.getDBUtil(context).insertOrUpdateTable("AGENTSRESULT", agentT, false, "stage =" + agentT.getStage());
                        if (updatedRows <= 0) {
                            DBUtil.getDBUtil(context).insertOrUpdateTable("AGENTSRESULT", agentT, true, null);
                        }
                        // The popup service is stopped before it is started again so that it picks
                        // up this message's extras; the stop is wrapped in its own try so that a
                        // failure there does not skip the restart.
                        try {
                            Intent stop = new Intent(context, ResultPopUpService.class);
                            context.stopService(stop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, ResultPopUpService.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The popup receives the whole message, not just agentObject, with type
                        // "0" here, "1" for assisted and "2" for lead.
                        intent.putExtra("agentObject", message);
                        intent.putExtra("type", "0");
                        context.startService(intent);
                        GCMPushListener gcmPushListener = singleton.getGcmPushListener();
                        // Only stages 1 and 2 send an item; any other stage still sets the
                        // listener back without notifying it.
                        if (agentT.getStage().equals(1))
                            gcmPushListener.setItem("stage =1");
                        else if (agentT.getStage().equals(2))
                            gcmPushListener.setItem("stage =2");
                        Singleton.getInstance(context).setGcmPushListener(gcmPushListener);
                    }
                } else if (message.contains("assistedTlobject")) {
                    // Assisted messages are neither parsed nor stored; they only restart the popup
                    // with the raw text.
                    try {
                        Intent stop = new Intent(context, ResultPopUpService.class);
                        context.stopService(stop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, ResultPopUpService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("assistedTlobject", message);
                    intent.putExtra("type", "1");
                    context.startService(intent);
                } else if (message.contains("leadObject")) {
                    // Lead records are keyed by insertId and, unlike the other record branches,
                    // are not forwarded to the server.
                    JSONObject object = new JSONObject(message);
                    String leadMsg = object.getJSONObject("leadObject") + "";
                    LeadsT leadT = gson.fromJson(leadMsg, LeadsT.class);
                    ArrayList<Object> objs = DBUtil.getDBUtil(context).getAllValuesFromTable("LeadInfo", "insertId =" + leadT.getInsertId(), new LeadsT());
                    if (objs.size() <= 0) {
                        int updatedRows = DBUtil.getDBUtil(context).insertOrUpdateTable("LeadInfo", leadT, false, "insertId =" + leadT.getInsertId());
                        if (updatedRows <= 0) {
                            DBUtil.getDBUtil(context).insertOrUpdateTable("LeadInfo", leadT, true, null);
                        }
                        try {
                            Intent stop = new Intent(context, ResultPopUpService.class);
                            context.stopService(stop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, ResultPopUpService.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("leadObject", message);
                        intent.putExtra("type", "2");
                        context.startService(intent);
                    }
                } else if (message.contains("ContactUniqueId") && message.contains("DialerUniqueId")) {
                    // Dialer contacts are parsed from the whole message and are always upserted by
                    // ContactUniqueId, with no prior existence check.
                    final ContactsT contactsT = gson.fromJson(message, ContactsT.class);
                    int updatedRows = DBUtil.getDBUtil(context).insertOrUpdateTable("BUFFERED_DAILERCONTACTS", contactsT, false, "ContactUniqueId ='" + contactsT.getContactUniqueId() + "'");
                    if (updatedRows <= 0) {
                        DBUtil.getDBUtil(context).insertOrUpdateTable("BUFFERED_DAILERCONTACTS", contactsT, true, null);
                    }
                    try {
                        WakefulIntentService.acquireStaticLock(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Any ongoing call is ended before a new dialer call or screen is started.
                        endCurrentCall(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The main looper lets the delayed screen launches run on the UI thread,
                    // whichever thread calls storeMessage.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A null ccPattern throws here, so the outer catch skips the preferences and
                    // notification below.
                    if (contactsT.getCcPattern().equals("3")) {
                        if ("2".equals(contactsT.getCallType())) {
                            // With ccPattern "3" and callType "2", the inbound dialer screen opens
                            // 50 ms later for this contact id.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(context, InBoundDialerActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("id", contactsT.getContactUniqueId());
                                    context.startActivity(intent);
                                }
                            }, 50);
                        } else {
                            // Otherwise, the call start time and tracker state are recorded before
                            // ACTION_CALL dials the trimmed mobile number.
                            UTILSharedPreference.setPreference("CALL_START_TIME", MyUtilities.getCurrentDateNTime());
                            SingleCallInfo.getInstance();
                            SingleCallInfo.setTrackerLog(contactsT);
                            SingleCallInfo.setType(SingleCallInfo.DIALERCALL);
                            UTILSharedPreference.setPreference("LAST_DAIL_NUM", contactsT.getAgentReportId());
                            String uri = "tel:" + contactsT.getMobileNumber().trim();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(uri));
                            context.startActivity(intent);
                        }
                    } else if (contactsT.getCcPattern().equals("4")) {
                        SingleCallInfo.getInstance();
                        SingleCallInfo.setTrackerLog(contactsT);
                        SingleCallInfo.setType(SingleCallInfo.DIALERCALL);
                        // With ccPattern "4", the call-in-call flag is set and the call info
                        // screen opens 500 ms later.
                        UTILSharedPreference.setBooleanPreference(context, "CALL_IN_CALL", true);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, CallInfoTabsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }, 500);
                    }
                    // These preferences and the ongoing notification are set for every ccPattern,
                    // including values that launch nothing.
                    UTILSharedPreference.setPreference("call_form", "single_form");
                    UTILSharedPreference.setPreference("contact_id", contactsT.getContactUniqueId());
                    new MyNotificationUtils(context).startOngoingNotification("Now, you have active.");
                } else if (message.contains("endCall")) {
                    endCurrentCall(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void endCurrentCall(Context context) {
        // Exceptions from TelecomManager.endCall, such as a missing call permission, are caught
        // and printed so that the caller continues.
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            telecom.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
