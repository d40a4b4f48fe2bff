/*
 * Welcome screen: it shows the HTML-formatted welcome message, hosts LaunchFragment in the
 * container, and opens Verification1Activity in a new task when Next is pressed.
 */
package com.norrorex.spearon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.product.fragments.LaunchFragment;

public class HelpActivity extends ActionBarActivity {

	private TextView tittle;
	private Fragment fragment;
	private Button next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// initGUI must run before setEvents, which attaches the listener to the button it found.
		initGUI();
		setEvents();
		createFragment();
	}

	private void initGUI() {
		tittle = (TextView) findViewById(R.id.help_txt_title);
		// Html.fromHtml renders the markup inside the welcome_msg string resource as styled text.
		tittle.setText(
				Html.fromHtml(getResources().getString(R.string.welcome_msg)),
				TextView.BufferType.SPANNABLE);
		next = (Button) findViewById(R.id.btn_next);
	}

	public void loadNextScreen() {
		Intent intent = new Intent(this, Verification1Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void setEvents() {
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNextScreen();

			}
		});
	}

	private void createFragment() {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			fragment = LaunchFragment.newInstance();
			// replace swaps out any fragment already in the container, so the container holds only
			// LaunchFragment.
			ft.replace(R.id.container, fragment);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
