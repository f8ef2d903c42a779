/*
 * Drives the incoming-call screens under Robolectric: each test opens a screen with a call intent,
 * acts on it by touches, clicks or listener callbacks, and checks what it shows, says, sends or
 * starts. setUp resets shared state and adds Alice as the only contact, so ALICE is a known caller
 * and any other number is not. Speech is checked by calling onInit by hand and reading the last
 * text spoken, and timers are tested by stepping the main looper one task at a time.
 */
package com.dorsalia.fsci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Every test needs the custom runner; native graphics give real pixel values, which the colour
 * checks rely on.
 */
@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomingScreensTest {

	/**
	 * Alice's number; setUp adds her as a contact, so the screens can name her.
	 */
	static final String ALICE = "5550101";

	@Before
	public void setUp() {
		// Reset comes first, because it registers the provider that addContact writes to.
		Host.reset();
		Host.addContact("Alice", ALICE, null);
		// Marks US English as available to the shadow engine, so setLanguage(Locale.US) reports it
		// usable.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** A 40x20 image file, red on the left half and blue on the right. */
	static String twoColourImage() throws Exception {
		// The left 20 columns are red and the right 20 blue, so any centred crop keeps red at its
		// left edge and blue at its right; PNG is lossless, so the colours survive exactly.
		Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				image.setPixel(x, y, Color.RED);
			}
		}
		// A new temp file on every call; its path is what the screens receive as the image
		// reference.
		File file = File.createTempFile("caller", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	static Intent call(String number) {
		// Every call carries an empty defaultImageUri, so the screens see the extra as present but
		// empty rather than absent.
		return new Intent().putExtra("Incoming_Number", number).putExtra("defaultImageUri", "");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the screen is resumed and
		// attached to a window when it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Bitmap shown(Activity screen, int id) {
		// Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void tap(Activity screen, View view) {
		// A down then an up at 1,1 inside the view, with nothing in between, counts as a tap.
		Host.touch(screen, view, MotionEvent.ACTION_DOWN, 1, 1);
		Host.touch(screen, view, MotionEvent.ACTION_UP, 1, 1);
	}

	static String lastSpoken(Activity screen) {
		// Reads the engine created most recently, so it must be called right after opening the
		// screen under test; null means nothing was spoken.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/**
	 * Calls the screen's onInit with SUCCESS, where a screen decides whether to speak; the cast
	 * requires the screen to implement OnInitListener.
	 */
	static void init(Activity screen) {
		((TextToSpeech.OnInitListener) screen).onInit(TextToSpeech.SUCCESS);
	}

	@Test
	public void imageScreenShowsTheCallerWithNameAndNumber() {
		// A known number, so both the name and the number are shown.
		InComingscreen screen = open(InComingscreen.class, call(ALICE));
		Bitmap image = shown(screen, R.id.contact_image);
		// call() gives an empty image uri, and the centre pixel must equal this fixed ARGB value.
		assertEquals(0xFF607D8B, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		assertEquals("Alice", text(screen, R.id.txtView_incomingName));
		assertEquals(ALICE, text(screen, R.id.txtView_incomingNumber));

		// With unknownname set to 1, the screen must show the fixed label, not a looked-up name.
		InComingscreen unknown = open(InComingscreen.class, call("5550199").putExtra("unknownname", 1));
		assertEquals("Unknown contact", text(unknown, R.id.txtView_incomingName));
	}

	@Test
	public void slideshowsShowTheContactsImages() throws Exception {
		// Two copies of the test image, joined in the list format the slideshow screens read from
		// animImageUri1.
		String images = twoColourImage() + "^^0#" + twoColourImage() + "^^0#";
		for (Class<? extends Activity> type : Arrays.asList(WithAnimationActivity.class, ZoomInAnimationActivity.class)) {
			Activity screen = open(type, call(ALICE).putExtra("animImageUri1", images).putExtra("AnimationNo", 1));
			Bitmap image = shown(screen, R.id.contact_image1);
			// Pixel 2 and width minus 3 sit just inside the edges, away from the blended red and
			// blue border; red on the left and blue on the right shows the image was neither
			// flipped nor turned.
			assertEquals(Color.RED, image.getPixel(2, image.getHeight() / 2));
			assertEquals(Color.BLUE, image.getPixel(image.getWidth() - 3, image.getHeight() / 2));
			assertEquals("Alice", text(screen, R.id.txtView_incomingName));
		}
	}

	@Test
	public void videoScreenFallsBackToTheBundledClipAndLoopsMuted() {
		// Settings are stored before opening, since the screen reads them when it starts.
		Host.settings().setLoopVideo(true);
		Host.settings().setMuteVideo(true);
		// No file exists at /missing.mp4, so the screen must fall back to the clip copied from
		// assets.
		VideoViewActivity screen = open(VideoViewActivity.class, call(ALICE).putExtra("videoUri", "/missing.mp4"));
		File clip = new File(Environment.getExternalStorageDirectory(), "FSCI_Images/movie_file.mp4");
		// A non-empty file shows the asset was written out.
		assertTrue(clip.length() > 0);
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoURIString());
		MediaPlayer player = new MediaPlayer();
		// The prepared callback is fired by hand with a new player, and muting must leave its left
		// volume at 0.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		// Stopped first, so isPlaying afterwards can only come from the completion listener
		// restarting the video because looping is on.
		video.stopPlayback();
		shadowOf(video).getOnCompletionListener().onCompletion(player);
		assertTrue(video.isPlaying());
	}

	@Test
	public void announcesTheCallerAsTheSpeechSettingsAllow() {
		// Only incoming-call speech, and later vibrate-mode speech, are turned on here.
		Host.settings().setTTSIncomingCall(true);
		// audioFlag is a static that the screens read, so it is set before each screen opens.
		MyUtility.audioFlag = 0;
		InComingscreen known = open(InComingscreen.class, call(ALICE));
		init(known);
		assertEquals("Incoming call from Alice", lastSpoken(known));

		MyUtility.audioFlag = 0;
		// An unknown number on a normal ringer stays silent, since unknown-contact speech is not
		// turned on.
		InComingscreen unknown = open(InComingscreen.class, call("5550199"));
		init(unknown);
		assertNull(lastSpoken(unknown));

		// A silent ringer without its own speech setting speaks nothing, even for a known contact.
		MyUtility.audioFlag = 1;
		InComingscreen silent = open(InComingscreen.class, call(ALICE));
		init(silent);
		assertNull(lastSpoken(silent));
		// With vibrate-mode speech on, the video screen follows the same rule and speaks the same
		// announcement.
		Host.settings().setTTSVibrateMode(true);
		MyUtility.audioFlag = 2;
		VideoViewActivity vibrating = open(VideoViewActivity.class, call(ALICE));
		init(vibrating);
		assertEquals("Incoming call from Alice", lastSpoken(vibrating));
	}

	@Test
	public void answeringShowsTheInCallControls() {
		// Once answered, the timer re-posts itself at once: the looper is stepped, never idled.
		Host.settings().setVibrateAnswer(true);
		InComingscreen screen = open(InComingscreen.class, call(ALICE));
		// tap goes through the window's touch handling, not performClick.
		tap(screen, screen.findViewById(R.id.ans));
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		// A width above 0 shows the controls were laid out, not only marked visible.
		assertTrue(screen.findViewById(R.id.voice).getWidth() > 0);
		assertTrue(screen.findViewById(R.id.speakerOn).getWidth() > 0);
		assertEquals(View.GONE, screen.findViewById(R.id.ans).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.cannedResponse).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.voice).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.speakerOn).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.timerValue).getVisibility());
		// Answering starts AcceptCallActivity, and creating it from that intent must leave it
		// finishing at once.
		Intent accept = shadowOf(screen).getNextStartedActivity();
		assertEquals(AcceptCallActivity.class.getName(), accept.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(AcceptCallActivity.class, accept).create().get().isFinishing());
		// The answer vibration lasts 300 ms when vibrateAnswer is on.
		assertEquals(300, shadowOf(vibrator()).getMilliseconds());
	}

	@Test
	public void answeringFromASlideshowSendsTheHeadsetKeyAndRunsTheTimer() {
		WithAnimationActivity slideshow = open(WithAnimationActivity.class, call(ALICE).putExtra("animImageUri1", ""));
		// On the slideshow screen, answering reaches the system as a broadcast rather than as a
		// started activity.
		slideshow.findViewById(R.id.ans).performClick();
		// The first broadcast sent must be the media-button key.
		Intent key = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, key.getAction());
		// The timer re-posts itself at once, so the looper is stepped rather than idled.
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(65));
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		assertEquals("1:05", text(slideshow, R.id.timerValue));
	}

	static android.os.Vibrator vibrator() {
		return (android.os.Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void rejectingClosesTheScreenWithTheEndVibration() {
		Host.settings().setVibrateEnd(true);
		ZoomInAnimationActivity screen = open(ZoomInAnimationActivity.class, call(ALICE).putExtra("animImageUri1", ""));
		// Ending from the zoom screen is a plain click on end.
		screen.findViewById(R.id.end).performClick();
		assertTrue(screen.isFinishing());
		// The end vibration also lasts 300 ms.
		assertEquals(300, shadowOf(vibrator()).getMilliseconds());
		// The host cannot end a call, and the screen says so as it closes.
		assertEquals("The call could not be ended", ShadowToast.getTextOfLatestToast());
		// Cleared so the second check can only pass on a toast from the plain screen.
		ShadowToast.reset();
		InComingscreen plain = open(InComingscreen.class, call(ALICE));
		tap(plain, plain.findViewById(R.id.end));
		// idle lets the work the tap posted run before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(plain.isFinishing());
		assertEquals("The call could not be ended", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cannedReplyTextsTheCallerAndEndsTheCall() {
		// Only the third canned reply is set, and the dialog's third row must show that text.
		Host.settings().setCannedResponse3("Call you back");
		InComingscreen screen = open(InComingscreen.class, call(ALICE));
		// A long click on end opens the canned-reply dialog.
		screen.findViewById(R.id.end).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView third = (TextView) dialog.findViewById(R.id.canned3);
		assertEquals("Call you back", third.getText().toString());
		// Picking the row must text the caller and close the screen.
		third.performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(ALICE, sms.getDestinationAddress());
		assertEquals("Call you back", sms.getText());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void speakerTogglesAndDoubleTapCloses() {
		// Double-tap closing must be on for the second tap to close the screen.
		Host.settings().setDoubleTap(true);
		VideoViewActivity screen = open(VideoViewActivity.class, call(ALICE));
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		// Each click flips the speakerphone state, first on and then off.
		screen.findViewById(R.id.speakerOn).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		screen.findViewById(R.id.speakerOn).performClick();
		assertFalse(audio.isSpeakerphoneOn());
		View surface = screen.findViewById(R.id.lay);
		// One tap must not close the screen; a second one right after it must.
		tap(screen, surface);
		assertFalse(screen.isFinishing());
		tap(screen, surface);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void voiceSearchTextsTheChosenContactToTheCaller() {
		// A second contact for the voice search to find.
		Host.addContact("Bob Stone", "5550177", null);
		InComingscreen screen = open(InComingscreen.class, call(ALICE));
		screen.findViewById(R.id.voice).performClick();
		// The voice button starts speech recognition for a result, and the test answers it with
		// the word "bob".
		Intent recognizer = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		ArrayList<String> heard = new ArrayList<String>(Arrays.asList("bob"));
		shadowOf(screen).receiveResult(recognizer, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		// The first dialog lists the heard words; OK on the first row searches the contacts for
		// that word.
		ListView words = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
		words.getAdapter().getView(0, null, words).findViewById(R.id.btn_ok).performClick();
		ListView matches = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
		View row = matches.getAdapter().getView(0, null, matches);
		// A match row shows the name, two spaces and the number, while the text sent uses a single
		// space.
		assertEquals("Bob Stone  5550177", ((TextView) row.findViewById(R.id.txtView)).getText().toString());
		row.findViewById(R.id.btn_sendNumber).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		// The chosen contact is texted to the caller's number, not to Bob.
		assertEquals(ALICE, sms.getDestinationAddress());
		assertEquals("Bob Stone 5550177", sms.getText());
	}
}
