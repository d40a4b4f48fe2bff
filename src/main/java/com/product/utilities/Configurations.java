package com.product.utilities;

import android.content.Context;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;

/**
 * The server's addresses and the app's fixed keys. Every API address and the two audio roots are
 * built from the server_url setting when the configuration is first made.
 */
public class Configurations {

	/** Boolean preference key: the user is logged out of the dialer session. */
	public static final String CNST_IS_LOGOUT = "is_logout";

	/** Roots of the recordings the auditor and the recruiter download; each ends with "/". */
	public static String rootAuditAudioURL;
	public static String rootRecruiterAudioURL;

	private static Configurations configurations;

	private final String baseUrl;

	private Configurations(Context context) {
		String url = context.getString(R.string.server_url);
		baseUrl = url.endsWith("/") ? url : url + "/";
		rootAuditAudioURL = baseUrl + "audio/audit/";
		rootRecruiterAudioURL = baseUrl + "audio/recruiter/";
	}

	public static synchronized Configurations getInstance(Context context) {
		if (configurations == null) {
			configurations = new Configurations(context != null ? context : AppController.getInstance());
		}
		return configurations;
	}

	private String api(String name) {
		return baseUrl + "api/" + name;
	}

	public String getApi_verify_user() {
		return api("verify_user");
	}

	public String getApi_set_trackerlog() {
		return api("set_trackerlog");
	}

	public String getApi_user_inactive() {
		return api("user_inactive");
	}

	public String getApi_set_stage_feedback() {
		return api("set_stage_feedback");
	}

	public String getApi_ack_push_status() {
		return api("ack_push_status");
	}

	public String getApi_call_status() {
		return api("call_status");
	}

	public String getApi_get_amountEarned() {
		return api("get_amountEarned");
	}

	public String getApi_get_scripts() {
		return api("get_scripts");
	}

	/** Already carries a query, so callers append "&name=value". */
	public String getApi_get_live_scripts() {
		return api("get_live_scripts?type=live");
	}

	public String getApi_get_tl_ack() {
		return api("get_tl_ack");
	}

	public String getApi_get_tl_connection() {
		return api("get_tl_connection");
	}

	public String getApi_create_dailer() {
		return api("create_dailer");
	}

	public String getApi_get_live_calls() {
		return api("get_live_calls");
	}

	public String getApi_get_leads() {
		return api("get_leads");
	}

	public String getApi_send_leads() {
		return api("send_leads");
	}

	public String getApi_send_locations() {
		return api("send_locations");
	}

	public String getApi_get_dial_numbers() {
		return api("get_dial_numbers");
	}

	public String getApi_set_registration_token() {
		return api("set_registration_token");
	}

	public String getApi_set_closed_dialer() {
		return api("set_closed_dialer");
	}

	public String getApi_get_all_contacts() {
		return api("get_all_contacts");
	}

	public String getApi_get_reports() {
		return api("get_reports");
	}

	public String getBoldFont() {
		return "fonts/DejaVuSans-Bold.ttf";
	}

	public String getNormalFont() {
		return "fonts/DejaVuSans.ttf";
	}
}
