/*
 * Tries the telecom service's answer call first and, only if that throws SecurityException, sends
 * a headset-hook key press through the audio manager instead. On either path the activity finishes
 * inside onCreate and never sets a layout.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

/**
 * Answers the ringing call and finishes without showing anything: through TelecomManager, or
 * with a headset-hook key where that is refused.
 */
public class AcceptCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
		} catch (SecurityException e) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Down then up, in this order, make one complete press of the key.
			audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		}
		// Runs after both the direct answer and the key fallback, so the activity closes whether
		// or not the telecom call was allowed.
		finish();
	}
}
