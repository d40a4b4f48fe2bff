package com.norrorex.spearon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.product.db.DBUtil;
import com.product.db.tables.FormKeysT;
import com.product.utilities.Singleton;

/**
 * Holds the "Lead Info" form: a new lead for the "insertId" extra "-1" (or none), otherwise the
 * edit of the saved lead with that insertId.
 */
public class LeadFormActivity extends ActionBarActivity {

	/** The form's title, which also names its table (LeadInfo), and its form id in FORMKEYS. */
	public static final String LEAD_FORM_TITLE = "Lead Info";
	public static final String LEAD_FORM_ID = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_common);
		try {
			Context context = AppController.getInstance();
			Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setTitle(LEAD_FORM_TITLE);
			toolbar.setNavigationIcon(R.drawable.ic_menu_backward);
			setSupportActionBar(toolbar);
			String insertId = getIntent().getStringExtra("insertId");
			CreateFormView formView = new CreateFormView(this);
			formView.setFormViewComponents(DBUtil.getDBUtil(context).getAllValuesFromTable("FORMKEYS",
					"fid=?", new String[] { LEAD_FORM_ID }, new FormKeysT()), LEAD_FORM_TITLE,
					LEAD_FORM_ID, insertId != null ? insertId : "-1",
					Singleton.getInstance(context).getUserT().getUserId());
			((FrameLayout) findViewById(R.id.container)).addView(formView.getFormView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
