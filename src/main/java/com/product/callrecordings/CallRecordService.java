package com.product.callrecordings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norrorex.spearon.SingleCallFormActivity;
import com.product.utilities.MediaPaths;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;

import java.io.File;

/**
 * Follows the phone's call state for as long as the app runs. Off-hook starts the call: startTime
 * is set and the call is recorded into MediaPaths.AUDIO_RECORDS. Idle after an off-hook ends it:
 * the recording stops, CALL_END_TIME is stored and the disposition screen is told (the open tabs
 * screen through "callEnd", otherwise SingleCallFormActivity when call_form is "single_form").
 */
public class CallRecordService extends Service {
	/**
	 * Epoch ms when the current call went off-hook; 0 = no call seen. The forms reset it after
	 * saving.
	 */
	public static long startTime;
	private MediaRecorder recorder;
	private boolean offHook;
	private PhoneStateListener phoneStateListener;

	@Override
	public void onCreate() {
		super.onCreate();
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String number) {
				if (state == TelephonyManager.CALL_STATE_OFFHOOK && !offHook) {
					offHook = true;
					startTime = System.currentTimeMillis();
					startRecording();
				} else if (state == TelephonyManager.CALL_STATE_IDLE && offHook) {
					offHook = false;
					stopRecording();
					callEnded();
				}
			}
		};
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * A recorder failure (no microphone, no storage) is printed and the call goes on unrecorded.
	 */
	private void startRecording() {
		try {
			File dir = new File(MediaPaths.AUDIO_RECORDS + File.separator);
			dir.mkdirs();
			String fileName = "call_" + startTime + ".3gp";
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(dir, fileName).getAbsolutePath());
			recorder.prepare();
			recorder.start();
			Singleton.getInstance(this).setFileBody(fileName);
		} catch (Exception e) {
			e.printStackTrace();
			stopRecording();
		}
	}

	private void stopRecording() {
		try {
			if (recorder != null) {
				recorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (recorder != null) {
				recorder.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder = null;
	}

	private void callEnded() {
		try {
			UTILSharedPreference.setPreference("CALL_END_TIME", MyUtilities.getCurrentDateNTime());
			if (UTILSharedPreference.getBooleanPreference(this, "TABS_ACTIVITY_OPENED")) {
				Singleton.getInstance(this).getGcmPushListener().setItem("callEnd");
			} else if ("single_form".equals(UTILSharedPreference.getPreference("call_form"))) {
				Intent intent = new Intent(this, SingleCallFormActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneStateListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopRecording();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
