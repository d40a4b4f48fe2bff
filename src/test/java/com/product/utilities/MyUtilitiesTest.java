/*
 * Checks small helpers in MyUtilities and UTILSharedPreference under Robolectric. It covers
 * isNull, the bracket stripping that lets push text parse as JSON, preference defaults, and the
 * option popup from showMyPoup. popup puts three options into a dialog on a bare Activity, and
 * that dialog's listener writes the chosen label into chosen. find walks the dialog's views depth
 * first so a test can click an option by its text.
 */
package com.product.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.product.db.tables.FormsOptionsT;
import com.product.listeners.PopupSelectListner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyUtilitiesTest {

	/**
	 * A one-slot array lets the anonymous listener store the label it receives.
	 */
	private final String[] chosen = new String[1];

	@Test
	public void isNullIsTrueOnlyForText() {
		// Null, empty and blank text all give false; among these inputs only "0" gives true.
		assertFalse(MyUtilities.isNull(null));
		assertFalse(MyUtilities.isNull(""));
		assertFalse(MyUtilities.isNull("  "));
		assertTrue(MyUtilities.isNull("0"));
	}

	@Test
	public void pushMessagesParseAfterTheirBracesAreStripped() throws Exception {
		// replaceAllSqureBrace removes every bracket, including those inside values. The name A
		// [b] becomes A b, and the outer array becomes a plain object.
		JSONObject contact = new JSONObject(MyUtilities.replaceAllSqureBrace(
				"[{\"ContactUniqueId\":\"7\",\"DialerUniqueId\":\"3\",\"Name\":\"A [b]\"}]"));
		assertEquals("A b", contact.getString("Name"));
		// replaceFirstNLastSqureBrace removes only the outer pair and leaves the nested
		// auditObject array intact.
		JSONObject audits = new JSONObject(MyUtilities.replaceFirstNLastSqureBrace(
				"[{\"auditObject\":[{\"aid\":\"1\"},{\"aid\":\"2\"}]}]"));
		assertEquals("2", audits.getJSONArray("auditObject").getJSONObject(1).getString("aid"));
	}

	@Test
	public void preferencesDefaultToEmptyAndFalse() {
		// A key that was never set reads as an empty string.
		assertEquals("", UTILSharedPreference.getPreference("CALL_END_TIME"));
		UTILSharedPreference.setPreference("call_form", "single_form");
		assertEquals("single_form", UTILSharedPreference.getPreference("call_form"));
		// A boolean that was never set reads as false, even with a null context.
		assertFalse(UTILSharedPreference.getBooleanPreference(null, "CALL_IN_CALL"));
	}

	@Test
	public void dropdownHandsBackTheChosenLabel() {
		Dialog dialog = popup("dropdown");
		dialog.show();
		find(dialog.getWindow().getDecorView(), "Sam").performClick();
		assertEquals("Sam", chosen[0]);
		// Picking a dropdown entry closes the dialog straight away.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void checkboxHandsBackTheChosenLabelsJoined() {
		Dialog dialog = popup("checkbox");
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		find(root, "Ann").performClick();
		find(root, "Tom").performClick();
		find(root, "OK").performClick();
		// On OK, the checked labels are joined with a comma and a space, in option order.
		assertEquals("Ann, Tom", chosen[0]);
	}

	private Dialog popup(String type) {
		ArrayList<Object> options = new ArrayList<Object>();
		for (String name : new String[] { "Ann", "Sam", "Tom" }) {
			FormsOptionsT option = new FormsOptionsT();
			option.setOptionVal(name);
			options.add(option);
		}
		// A bare Activity is enough to host the dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = MyUtilities.showMyPoup(activity, options, new PopupSelectListner() {
			@Override
			public void setItem(String item) {
				chosen[0] = item;
			}
		}, "Select", type, "");
		// Idling runs anything the dialog posted, so its option views exist before they are
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Returns the first TextView whose text equals the label, searching depth first, or null if
	 * none matches. A null result makes the caller's performClick throw.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
