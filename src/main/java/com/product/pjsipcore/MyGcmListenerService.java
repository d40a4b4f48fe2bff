/*
 * Receives GCM pushes and passes the trimmed "message" extra to PjsipMessageUtils.storeMessage,
 * but only while Singleton holds a UserT. sendBroadcast emits GCM_MESSAGE_ACTION, the action that
 * receivers added through PjsipUtils.registerCallBackReceivers listen for.
 */
package com.product.pjsipcore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrorex.spearon.AppController;
import com.google.android.gms.gcm.GcmListenerService;
import com.product.utilities.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Context context = AppController.getInstance();
        if (Singleton.getInstance(context).getUserT() != null) {
            // Bundle.getString returns null when the extra is absent, so trim throws before
            // anything is stored.
            String message = data.getString("message").trim();
            PjsipMessageUtils.storeMessage(getApplicationContext(), message);
        }
    }

    private void sendNotification(String message) {
        try {
            new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(Context context) {
        try {
            Intent intent = new Intent(PjsipUtils.GCM_MESSAGE_ACTION);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
