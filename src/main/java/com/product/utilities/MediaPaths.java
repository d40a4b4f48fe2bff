package com.product.utilities;

import android.os.Environment;

/**
 * Local folders of the app's media.
 */
public class MediaPaths {

	/** The call recordings and downloaded audios. */
	public static final String AUDIO_RECORDS = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Spearon/AudioRecords";
}
