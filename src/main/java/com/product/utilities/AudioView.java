package com.product.utilities;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * A small player: the audio's name and a Play/Stop button over a MediaPlayer. The source is a
 * local path, an http(s) URL, or a bare recording file name under MediaPaths.AUDIO_RECORDS.
 */
public class AudioView {

	private final Context context;
	private final String source;
	private final LinearLayout view;
	private final Button button;
	private MediaPlayer mediaPlayer;

	public AudioView(Context context, String pathOrUrl) {
		this.context = context;
		String path = pathOrUrl == null ? "" : pathOrUrl.trim();
		if (!path.startsWith("http") && !path.contains("/")) {
			path = MediaPaths.AUDIO_RECORDS + File.separator + path;
		}
		this.source = path;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setPadding(16, 16, 16, 16);
		TextView name = new TextView(context);
		name.setText(source.substring(source.lastIndexOf('/') + 1));
		name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		button = new Button(context);
		button.setText("Play");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					stop();
				} else {
					play();
				}
			}
		});
		view.addView(name);
		view.addView(button);
	}

	public View getAudioView() {
		return view;
	}

	/** Starts playing once the source is prepared. */
	public void play() {
		stop();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(source);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mediaPlayer.prepareAsync();
			button.setText("Stop");
		} catch (Exception e) {
			stop();
			MyUtilities.showToast(context, "Unable to play the audio.");
		}
	}

	/** Stops and releases the player; safe when it never started. */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
		button.setText("Play");
	}
}
