package com.product.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.db.DBUtil;
import com.product.db.tables.AudioScriptsT;
import com.product.db.tables.ScriptsT;
import com.product.utilities.AudioView;
import com.product.utilities.Configurations;

/**
 * One tab of screening round 2: the stage-2 script of one language and its sample audios, each with
 * a player, to practise the mock call from.
 */
public class ScreeningRound2Fragment extends Fragment {

	private Context context;
	private String lang;
	private TextView txtScript;
	private LinearLayout layAudios;

	public static final ScreeningRound2Fragment newInstance(String lang) {
		ScreeningRound2Fragment f = new ScreeningRound2Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("lang", lang);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = AppController.getInstance();
		lang = getArguments().getString("lang");
		View view = inflater.inflate(R.layout.inflater_screen_round2_frgm, container, false);
		txtScript = (TextView) view.findViewById(R.id.txt_script);
		layAudios = (LinearLayout) view.findViewById(R.id.lay_audios);
		refreshListViewData();
		return view;
	}

	/**
	 * Re-reads this language's stage-2 script and the sample audios of that script and language.
	 * Does nothing before the view exists (the host also calls it on fragments it has only made).
	 */
	public void refreshListViewData() {
		if (txtScript == null) {
			return;
		}
		try {
			ScriptsT script = null;
			for (Object row : DBUtil.getDBUtil(context).getAllValuesFromTable("SCRIPTS", "stage=2", new ScriptsT())) {
				ScriptsT scriptsT = (ScriptsT) row;
				if (scriptsT.getLang().equals(lang)) {
					script = scriptsT;
					// "lsrt" separates the script's lines, as in ScriptFragment
					txtScript.setText("Script :\n\u27A4 " + scriptsT.getContent().replaceAll("lsrt", "\n\n\u27A4 "));
				}
			}
			Configurations.getInstance(context);
			layAudios.removeAllViews();
			for (Object row : DBUtil.getDBUtil(context).getAllValuesFromTable("AUDIOSSCRIPT", null, new AudioScriptsT())) {
				AudioScriptsT audioT = (AudioScriptsT) row;
				if (script != null && script.getLangId().equals(audioT.getLangId())
						&& script.getScriptId().equals(audioT.getScriptId())) {
					layAudios.addView(new AudioView(getActivity(), Configurations.rootRecruiterAudioURL
							+ audioT.getFileBody()).getAudioView());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
