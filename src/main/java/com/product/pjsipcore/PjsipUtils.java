/*
 * Holds the GCM broadcast action and one shared instance whose Activity is replaced on every
 * getInstance call. startRegistrationDevice starts RegistrationIntentService when the stored token
 * is absent, lacks an id or was saved under another app version. The register and unregister
 * methods attach and detach a receiver for GCM_MESSAGE_ACTION, the action
 * MyGcmListenerService.sendBroadcast sends.
 */
package com.product.pjsipcore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.product.db.tables.RegistrationTokensT;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

public class PjsipUtils {
    public static final String GCM_MESSAGE_ACTION = "com.product.gcm.DISPLAY_MESSAGE";
    public static PjsipUtils pjsipUtils;
    public Activity context;

    public PjsipUtils(Activity context) {
        this.context = context;
    }

    public static PjsipUtils getInstance(Activity context) {
        if (pjsipUtils == null) {
            pjsipUtils = new PjsipUtils(context);
        }
        // Reassigned each time, so the shared instance always uses the Activity from the latest
        // getInstance call.
        pjsipUtils.context = context;
        return pjsipUtils;
    }
    
    public void startRegistrationDevice() {
        try {
            RegistrationTokensT tokensT = Singleton.getInstance(context).getToken();
            // Going by isNull returning true when a value has content, a token stored under
            // version code 12 while the app now reports 13 triggers registration again.
            if (tokensT == null || !MyUtilities.isNull(tokensT.getRegistrationId()) ||
                    !MyUtilities.getAppVersionCode(context).equalsIgnoreCase("" + tokensT.getAppVersionCode())) {
                Intent intent = new Intent(context, RegistrationIntentService.class);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerCallBackReceivers(Activity activity, BroadcastReceiver mHandleMessageReceiver) {
        try {
            activity.registerReceiver(mHandleMessageReceiver,
                    new IntentFilter(GCM_MESSAGE_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterCallBackReceivers(Activity activity, BroadcastReceiver mHandleMessageReceiver) {
        try {
            activity.unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
