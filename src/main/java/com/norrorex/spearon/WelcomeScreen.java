package com.norrorex.spearon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.product.db.tables.UserT;
import com.product.utilities.Singleton;

/**
 * Shown after screening round 2: a candidate who cleared it (stage 4) gets a welcome line and a
 * button to the tele-caller home; one who did not (stage 3) gets the stored result.
 */
public class WelcomeScreen extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_screen);
		Toolbar toolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolBar.setTitle("Welcome");
		setSupportActionBar(toolBar);
		UserT user = Singleton.getInstance(this).getUserT();
		if (user != null && "3".equals(user.getStage())) {
			// Round 2 not cleared: the stored result, and no way into the tele-caller home.
			ResultScreen.showLatestResult((TextView) findViewById(R.id.txt_welcome));
			findViewById(R.id.btn_next).setVisibility(View.GONE);
			return;
		}
		((TextView) findViewById(R.id.txt_welcome)).setText("Welcome on board" + (user != null ? ", " + user.getDisplayName() : "")
				+ "! You have cleared the screening. Start taking calls from your home screen.");
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeScreen.this, TeleCallerHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
