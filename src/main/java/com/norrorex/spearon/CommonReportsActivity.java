package com.norrorex.spearon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.product.db.tables.UserT;
import com.product.fragments.DailerCreateFragment;
import com.product.fragments.ReportsFragment;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

/**
 * Hosts either the reports list or the dialer-creation form, chosen by the "formName" extra.
 */
public class CommonReportsActivity extends ActionBarActivity {

	private Context context;
    private String title,formId,userid;
    private Bundle bundle;
    private Fragment fragment;
    private Toolbar toolbar;
    private UserT userT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_common);

		try {
            context = AppController.getInstance();
            userT= Singleton.getInstance(context).getUserT();
            bundle = getIntent().getExtras();
			// Without extras there is nothing to show, so the screen closes.
			if (bundle != null) {
			    formId = bundle.getString("formId");
                title = bundle.getString("formName");
                userid=bundle.getString("userid");
				initGUI();
                createFragment();
			} else
				finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGUI() {
		try {
			toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			toolbar.setTitle(MyUtilities.capitalizeFirstLetter(title));
			toolbar.setNavigationIcon(R.drawable.ic_menu_backward);
			setSupportActionBar(toolbar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returning from another screen, so the shown data is
        // reloaded each time.
        if(fragment instanceof ReportsFragment){
            ((ReportsFragment)fragment).refreshListViewData();
        }else if(fragment instanceof DailerCreateFragment){
            ((DailerCreateFragment)fragment).refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mis_reports, menu);
        return true;
    }

    private void createFragment() {
        try{
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Matching is exact and case-sensitive; any other title leaves fragment unset.
            if(title.equals("Reports")){
                fragment = ReportsFragment.newInstance(bundle);
            }else if(title.equals("Create dailer")){
                fragment= DailerCreateFragment.newInstance();
            }

        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }else if(id == R.id.menu_reports_home){
            Intent intent=null;
            try {
                // Role "8" or "6" goes to TeleCallerHomeActivity, "7" to RecruiterHomeActivity and
                // "5" to AuditorHomeActivity. Clearing the task makes that home screen the new
                // root, so back cannot return here.
                if (userT.getRole().equalsIgnoreCase("8")|| userT.getRole().equalsIgnoreCase("6")) {
                    intent = new Intent(context, TeleCallerHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else if (userT.getRole().equalsIgnoreCase("7")) {
                    intent = new Intent(context, RecruiterHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else if (userT.getRole().equalsIgnoreCase("5")) {
                    intent = new Intent(context, AuditorHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
