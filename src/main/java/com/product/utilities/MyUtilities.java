package com.product.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorex.spearon.AppController;
import com.product.db.tables.FormsOptionsT;
import com.product.listeners.PopupSelectListner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens, adapters and services.
 */
public class MyUtilities {

	/**
	 * @return true when the text HAS content (not null and not empty after trimming).
	 */
	public static boolean isNull(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * @return true when a network connection is available. A null context falls back to the
	 *         application.
	 */
	public static boolean isOnline(Context context) {
		try {
			Context ctx = context != null ? context : AppController.getInstance();
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shows a short toast on the main thread. A null context falls back to the application, a
	 * null message is shown as "".
	 */
	public static void showToast(Context context, final String message) {
		final Context ctx = context != null ? context : AppController.getInstance();
		if (ctx == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(ctx, message == null ? "" : message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** @return the current date and time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDateNTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Dispositions of a call that connected; the labels DispositionsFragment validates. */
	public static ArrayList<String> getConnectedList() {
		return new ArrayList<String>(Arrays.asList("Hot Lead", "Warm Lead", "Cold Lead", "Sale", "Lead",
				"Call back", "Call Disconnected", "Not interested"));
	}

	/** Dispositions of a call that did not connect. */
	public static ArrayList<String> getNotConnectedList() {
		return new ArrayList<String>(Arrays.asList("Not Reachable", "Busy", "Switched Off", "No Answer",
				"Wrong Number", "Call Back"));
	}

	/** The options of the "Voice file rating" dropdown: 1 to 5. */
	public static ArrayList<Object> getRatingList() {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 1; i <= 5; i++) {
			FormsOptionsT optionsT = new FormsOptionsT();
			optionsT.setOptionVal("" + i);
			optionsT.setOptionId("" + i);
			list.add(optionsT);
		}
		return list;
	}

	/**
	 * Builds (does not show) a popup of FormsOptionsT options. "checkbox" lets several be
	 * chosen and OK hands the labels joined by ", "; any other type hands the chosen label at
	 * once and dismisses.
	 */
	public static Dialog showMyPoup(Activity activity, ArrayList<Object> options,
			final PopupSelectListner listener, String title, String componentType, String currentValue) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(title);
		final boolean multi = "checkbox".equalsIgnoreCase(componentType);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
		ArrayList<String> current = new ArrayList<String>();
		if (currentValue != null) {
			for (String s : currentValue.split(",")) {
				current.add(s.trim());
			}
		}
		if (options != null) {
			for (Object o : options) {
				final String label = ((FormsOptionsT) o).getOptionVal();
				if (multi) {
					CheckBox box = new CheckBox(activity);
					box.setText(label);
					box.setChecked(current.contains(label));
					boxes.add(box);
					layout.addView(box);
				} else {
					RadioButton button = new RadioButton(activity);
					button.setText(label);
					button.setChecked(current.contains(label));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.setItem(label);
							}
							dialog.dismiss();
						}
					});
					layout.addView(button);
				}
			}
		}
		if (multi) {
			Button ok = new Button(activity);
			ok.setText("OK");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringBuilder sb = new StringBuilder();
					for (CheckBox box : boxes) {
						if (box.isChecked()) {
							sb.append(sb.length() > 0 ? ", " : "").append(box.getText());
						}
					}
					if (listener != null) {
						listener.setItem(sb.toString());
					}
					dialog.dismiss();
				}
			});
			layout.addView(ok);
		}
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);
		dialog.setContentView(scrollView);
		return dialog;
	}

	/** Hides the soft keyboard; never throws. */
	public static void KeyBoardHide(Activity activity) {
		try {
			View view = activity.getCurrentFocus();
			if (view == null) {
				view = activity.getWindow().getDecorView();
			}
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String capitalizeFirstLetter(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** @return the versionName, or "" when unknown. */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/** @return the versionCode as a String, or "" when unknown. */
	public static String getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? "" + info.versionCode : "";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			Context ctx = context != null ? context : AppController.getInstance();
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the asset font, or Typeface.DEFAULT when it cannot be loaded. */
	public static Typeface getTypeFaceByFontPath(Context context, String assetPath) {
		try {
			return Typeface.createFromAsset(context.getAssets(), assetPath);
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}

	public static void deleteFile(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Removes every "[" and "]". */
	public static String replaceAllSqureBrace(String s) {
		return s.replace("[", "").replace("]", "");
	}

	/** Removes only the first "[" and the last "]", keeping inner arrays. */
	public static String replaceFirstNLastSqureBrace(String s) {
		int first = s.indexOf('[');
		if (first >= 0) {
			s = s.substring(0, first) + s.substring(first + 1);
		}
		int last = s.lastIndexOf(']');
		if (last >= 0) {
			s = s.substring(0, last) + s.substring(last + 1);
		}
		return s;
	}
}
