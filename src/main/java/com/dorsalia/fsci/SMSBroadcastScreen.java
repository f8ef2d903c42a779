/*
 * Shows one incoming SMS full screen and reads it aloud when the settings allow. showMessage fills
 * the name, body and image from an intent and stores the sender name and body in fields that
 * speakIfAllowed later reads. A TextToSpeech engine is started at creation, and once onInit finds
 * US English usable it speaks the current message. A newer intent replaces the message shown and
 * is spoken at once if the engine is already ready.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;

import java.util.Locale;

/**
 * Full-screen view of an incoming SMS: the sender's image, name (or number) and the text, spoken
 * when the SMS speech setting allows. A newer message replaces the one shown.
 */
public class SMSBroadcastScreen extends Activity implements TextToSpeech.OnInitListener {

	private AppSettings appSettings;
	private TextToSpeech tts;
	/**
	 * Stays false until onInit succeeds with a usable language; until then speaking is skipped
	 * rather than queued.
	 */
	private boolean ttsReady;
	private String senderName, messageBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sms_broadcast_screen);
		appSettings = AppSettings.getSettings(this);
		findViewById(R.id.btnCloseSms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The engine starts before the first message is shown, and its onInit arrives later, so
		// the first message is spoken from onInit.
		tts = new TextToSpeech(this, this);
		showMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newer message, which speakIfAllowed reads to tell a
		// contact from a bare number.
		setIntent(intent);
		showMessage(intent);
		// If the engine is not ready yet, onInit will speak whatever message is current at that
		// time.
		if (ttsReady) {
			speakIfAllowed();
		}
	}

	private void showMessage(Intent intent) {
		String number = intent.getStringExtra("Original_address");
		messageBody = intent.getStringExtra("Message_body");
		// When no contact has the number, senderName is the number itself, and speakIfAllowed
		// relies on that.
		senderName = contactName(number);
		((TextView) findViewById(R.id.txtSmsName)).setText(senderName);
		((TextView) findViewById(R.id.txtSmsBody)).setText(messageBody);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScalingUtilities scalingUtilities = new ScalingUtilities();
		String imageUri = intent.getStringExtra("defaultImageUri");
		Bitmap bm = null;
		// Any failure here, such as a null, empty or unreadable uri, leaves bm null and falls
		// through to the bundled default image.
		try {
			bm = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imageUri));
		} catch (Exception e) {
		}
		if (bm == null) {
			// The default image is decoded already sub-sampled to the screen size, not at full
			// size.
			bm = scalingUtilities.decodeResource(getResources(), R.drawable.default_image,
					dm.widthPixels, dm.heightPixels, ScalingLogic.CROP);
		}
		// The rotation extra defaults to 0 degrees; rotateImage always returns a new bitmap, even
		// at 0, so the rotated copy is separate from bm.
		Bitmap rotated = scalingUtilities.rotateImage(bm, intent.getIntExtra("contactimagerotation", 0));
		((ImageView) findViewById(R.id.img)).setImageBitmap(scalingUtilities.createScaledBitmap(
				rotated, dm.widthPixels, dm.heightPixels, ScalingLogic.CROP));
		// Only the rotated copy is recycled; the ImageView holds the separate bitmap made by
		// createScaledBitmap.
		rotated.recycle();
	}

	/** The contact's name for the number, or the number itself when no contact has it. */
	private String contactName(String number) {
		// Starts as the number, so an unknown sender or an empty lookup gives the number back.
		String name = number;
		Cursor cursor = getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		// If several contacts share the number, the first row's name is used.
		if (cursor != null && cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return name;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Only missing data and an unsupported language count as failure, so every "available"
			// result code from setLanguage marks the engine ready.
			int result = tts.setLanguage(Locale.US);
			ttsReady = result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED;
			if (ttsReady) {
				speakIfAllowed();
			}
		}
	}

	/**
	 * The call screens' rules: a normal ringer speaks for contacts, and for unknown senders only
	 * with TTSUnknownContact; silent and vibrate need their own settings.
	 */
	private void speakIfAllowed() {
		// The SMS speech switch is checked before every other rule.
		if (!appSettings.getTTSIncomingSMS()) {
			return;
		}
		// A sender counts as known when contactName returned something other than the raw number,
		// e.g. "Alice" for 5550101.
		boolean known = !senderName.equals(getIntent().getStringExtra("Original_address"));
		// Any audioFlag other than 0, 1 or 2 speaks nothing.
		if ((MyUtility.audioFlag == 0 && (known || appSettings.getTTSUnknownContact()))
				|| (MyUtility.audioFlag == 1 && appSettings.getTTSSilentMode())
				|| (MyUtility.audioFlag == 2 && appSettings.getTTSVibrateMode())) {
			// QUEUE_FLUSH drops anything still being spoken, so a newer message cuts off the older
			// one.
			tts.speak("Message from " + senderName + ". " + messageBody, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	protected void onDestroy() {
		// stop and then shutdown release the engine; tts must not be used after this.
		tts.stop();
		tts.shutdown();
		super.onDestroy();
	}
}
