package com.product.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrorex.spearon.CallInfoTabsActivity;
import com.norrorex.spearon.Host;
import com.norrorex.spearon.PhoneCalls;
import com.norrorex.spearon.R;
import com.product.db.DBUtil;
import com.product.db.tables.ContactsT;
import com.product.db.tables.TrackerLogT;
import com.product.stubserver.StubServer;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.UTILSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CallInfoTabsActivity's tabs during a dialer call: dispositions, script and assistance. */
@RunWith(RobolectricTestRunner.class)
public class CallInfoTabsTest {

	private Context app;
	private Activity tabs;

	/** The contact is the current dialer call, as the push makes it; the call is live. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PhoneCalls.setUp();
		SingleCallInfo.setTrackerLog(new Gson().fromJson(PhoneCalls.C1, ContactsT.class));
		SingleCallInfo.setType(SingleCallInfo.DIALERCALL);
		UTILSharedPreference.setPreference("call_form", "single_form");
		UTILSharedPreference.setBooleanPreference(app, "CALL_IN_CALL", true);
		tabs = Robolectric.buildActivity(CallInfoTabsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private View view(int id) {
		return tabs.findViewById(id);
	}

	private void callEndsAndStatusIsChosen(int option, String note) throws Exception {
		PhoneCalls.call("9200000001", 42);
		assertEquals(View.VISIBLE, view(R.id.txt_timer1).getVisibility()); // "callEnd" reached the tabs
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((RadioGroup) view(R.id.radio_caller_options)).check(option);
		((TextView) view(R.id.edt_note)).setText(note);
	}

	private TrackerLogT saved() throws Exception {
		view(R.id.btn_save).performClick();
		assertTrue(Host.waitFor(() -> StubServer.table("TRACKERLOGS").size() == 1));
		assertTrue(tabs.isFinishing());
		return (TrackerLogT) DBUtil.getDBUtil(app).getAllValuesFromTable("TRACKERLOGS", null, new TrackerLogT()).get(0);
	}

	@Test
	public void dispositionWithLeadDetailsRefusesABadMail() throws Exception {
		callEndsAndStatusIsChosen(0, "Wants a visit"); // "Hot Lead"
		assertEquals(View.VISIBLE, view(R.id.layout_lead_r_sale).getVisibility());
		((TextView) view(R.id.edt_lead_mail)).setText("anil@mail");
		view(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter valid mail", ShadowToast.getTextOfLatestToast());
		((TextView) view(R.id.edt_lead_mail)).setText("anil@example.com");
		view(R.id.edt_lead_assignedto).performClick();
		for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals("Kiran Kumar-2001")) {
				v.performClick();
			}
		}
		assertEquals("Kiran Kumar", ((TextView) view(R.id.edt_lead_assignedto)).getText().toString());
		TrackerLogT log = saved();
		assertEquals("Hot_Lead|anil@example.com|2001|42000", log.getCallStatus() + "|" + log.getLeadMail() + "|"
				+ log.getAssignedToAgentId() + "|" + log.getDuration());
		assertEquals("2001", StubServer.table("TRACKERLOGS").get(0).getAsJsonObject().get("AssignedToAgentId").getAsString());
		assertTrue(Host.waitFor(() -> StubServer.table("INACTIVE").size() == 1)); // no contact left
	}

	@Test
	public void dispositionWithoutLeadDetails() throws Exception {
		callEndsAndStatusIsChosen(7, "Not now"); // "Not interested"
		assertEquals(View.GONE, view(R.id.layout_lead_r_sale).getVisibility());
		TrackerLogT log = saved();
		assertEquals("Not_interested|null|Not now", log.getCallStatus() + "|" + log.getLeadMail() + "|" + log.getNote());
	}

	@Test
	public void scriptInTwoLanguagesIsFetchedWhenNotStored() throws Exception {
		TextView script = (TextView) view(R.id.uiET_script);
		assertTrue(Host.waitFor(() -> script.getText().toString().startsWith("Script :\n\u27A4 Hello, I am calling")));
		((RadioGroup) view(R.id.uiRG_lang_type)).check(R.id.uiRBTN_telugu);
		assertTrue(Host.waitFor(() -> script.getText().toString().startsWith("Script :\n\u27A4 Namaskaram")));
		shadowOf(tabs).clickMenuItem(R.id.menu_refresh);
		assertTrue(Host.waitFor(() -> script.getText().toString().startsWith("Script :\n\u27A4 Namaskaram")));
		assertEquals(1, StubServer.received("get_live_scripts").size());
	}

	@Test
	public void assistanceRequestStoresTheTeamLeadsNumber() throws Exception {
		RecyclerView list = (RecyclerView) view(R.id.recycle_listview);
		assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick(); // "Connect to TL"
		assertTrue(Host.waitFor(() -> "9000000014".equals(UTILSharedPreference.getPreference("assistance"))));
		assertEquals("1", StubServer.table("ASSISTANCE").get(0).getAsJsonObject().get("CallType").getAsString());
	}
}
