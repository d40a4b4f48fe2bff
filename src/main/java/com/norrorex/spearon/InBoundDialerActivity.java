/*
 * Looks up one buffered contact, shows its name and number on two lines, and sets the call state
 * and preferences the disposition form reads. Errors are printed and leave the screen showing the
 * layout's text.
 */
package com.norrorex.spearon;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.product.db.DBAPI;
import com.product.db.tables.ContactsT;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.UTILSharedPreference;

/**
 * Inbound dialer call: shows the buffered contact whose ContactUniqueId is the "id" extra and makes
 * it the current dialer call, so the disposition form follows this call.
 */
public class InBoundDialerActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbound_dialer);
		Toolbar toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle("Inbound Call");
		setSupportActionBar(toolBar);
		try {
			ContactsT contactsT = DBAPI.getInstance(this).getContactIdByID(getIntent().getStringExtra("id"));
			// When the lookup gives null, the text stays as the layout sets it and none of the
			// call state below is touched.
			if (contactsT != null) {
				((TextView) findViewById(R.id.txt_caller_name)).setText(contactsT.getName() + "\n"
						+ contactsT.getMobileNumber());
				// These are the same settings CallBackAdaptore makes for a call-back, but with the
				// DIALERCALL type and an added CALL_START_TIME stamp.
				SingleCallInfo.setTrackerLog(contactsT);
				SingleCallInfo.setType(SingleCallInfo.DIALERCALL);
				UTILSharedPreference.setPreference("CALL_START_TIME", MyUtilities.getCurrentDateNTime());
				UTILSharedPreference.setPreference("call_form", "single_form");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
