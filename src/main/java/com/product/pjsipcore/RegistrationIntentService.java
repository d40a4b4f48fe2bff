/*
 * Obtains a GCM token from InstanceID for the sender id of the Singleton user, on the
 * IntentService worker thread. A non-null token is saved to reg_token, keyed by user id, with
 * isSync 0 and the current app version code, and it is cached in Singleton.
 * ServiceMethodes.setRegistrationToken then runs whether or not a token was obtained.
 */
package com.product.pjsipcore;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norrorex.spearon.AppController;
import com.google.android.gms.iid.InstanceID;
import com.product.db.DBUtil;
import com.product.db.tables.RegistrationTokensT;
import com.product.services.ServiceMethodes;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // TAG is a static final string constant, so all calls in the process lock the same
            // object, and token requests run one at a time.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(Singleton.getInstance(getApplicationContext()).getUserT().getSenderId(),
                        "GCM", null);
                sendRegistrationToServer(token);
            }
        } catch (Exception e) {
            // Failures, including a missing user, are shown to the user as a toast with the
            // exception message.
            MyUtilities.showToast(getApplicationContext(), e.getMessage());
        }
    }

    private void sendRegistrationToServer(String regid) {
        Context context = AppController.getInstance();
        try {
            if (regid != null) {
                RegistrationTokensT tokensT = new RegistrationTokensT();
                tokensT.setRegistrationId(regid);
                tokensT.setUserId(Singleton.getInstance(context).getUserT().getUserId());
                // The new token is stored with isSync 0 and the current version code, which
                // PjsipUtils later compares with the app's version.
                tokensT.setIsSync(0);
                tokensT.setAppVersionCode(MyUtilities.getAppVersionCode(context));
                // This first tries the row matching the user id and adds a new row only when that
                // reports zero or fewer rows.
                int updatedRows = DBUtil.getDBUtil(context).insertOrUpdateTable("reg_token", tokensT, false, "UserId ='" + tokensT.getUserId() + "'");
                if (updatedRows <= 0) {
                    DBUtil.getDBUtil(context).insertOrUpdateTable("reg_token", tokensT, true, null);
                }
                Singleton.getInstance(context).setToken(tokensT);
            }
            ServiceMethodes.setRegistrationToken(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
