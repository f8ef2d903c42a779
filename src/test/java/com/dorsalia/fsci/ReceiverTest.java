/*
 * These tests send phone-state, outgoing-call and SMS broadcasts to the app and check which screen
 * is started and how that screen behaves. Each test starts with Alice and Bob as contacts, FSCI
 * activated, incoming calls enabled and US speech available. Per-contact database rows, built by
 * row(), choose the screen. The helpers send a broadcast and then run the main looper, so the
 * receivers have acted before the next started activity is read from the application shadow.
 * Screens are then built from that captured intent so they get the extras the receiver set.
 */
package com.dorsalia.fsci;

import static com.dorsalia.fsci.IncomingScreensTest.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Locale;

@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiverTest {

	/**
	 * These fields are set in setUp and shared by the helpers, so a helper must only be called
	 * after setUp has run.
	 */
	Application app;
	AppSettings settings;
	DBhelper db;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.addContact("Alice", ALICE, null);
		Host.addContact("Bob", "5550102", null);
		// Marks Locale.US as available to the shadow speech engine, which the spoken-text checks
		// below rely on.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		app = RuntimeEnvironment.getApplication();
		settings = Host.settings();
		settings.setFsciActivated(true);
		settings.setIncomingCall(true);
		db = Host.database();
	}

	/** A contact's row: number, isVideoPlay, ThemeNo, AnimationNo, isBlock, isFSCIEnable. */
	void row(String number, int videoPlay, int theme, int animation, int block, int enabled) {
		// Every row gets the same image list "/a.jpg^^0#", video "/v.mp4", an empty default image
		// and rotation 0; only the six named values vary. The new id is always one above the
		// current maximum.
		db.insert(db.getMaxId() + 1, number, "", "/a.jpg^^0#", "/v.mp4", videoPlay, 0, block, enabled, theme,
				animation, 0);
	}

	void phone(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Draining the main looper delivers the broadcast and runs anything it posted without
		// delay.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent started() {
		// Each call consumes one started intent, so repeated calls see successive screens, or null
		// when none was started.
		return shadowOf(app).getNextStartedActivity();
	}

	static String screenOf(Intent intent) {
		// Gives names such as ".InComingscreen"; null means no screen was started.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	@Test
	public void ringingStartsTheScreenTheContactsSettingsChoose() {
		row("5550111", 0, 0, 0, 0, 1);
		row("5550112", 1, 0, 4, 0, 1);
		row("5550113", 1, 0, 2, 0, 1);
		row("5550114", 2, 0, 0, 0, 1);
		row("5550115", 0, 1, 0, 0, 1);
		row("5550116", 0, 0, 0, 0, 0);
		// Incoming mapping: video 0 with theme 0 shows InComingscreen, video 1 with animation 4
		// shows WithAnimation, video 1 with animation 2 shows ZoomIn, video 2 shows VideoView,
		// theme 1 shows the slider, and isFSCIEnable 0 shows nothing.
		String[][] expected = { { "5550111", ".InComingscreen" }, { "5550112", ".WithAnimationActivity" },
				{ "5550113", ".ZoomInAnimationActivity" }, { "5550114", ".VideoViewActivity" },
				{ "5550115", ".SliderThemeActivity" }, { "5550116", null } };
		for (String[] call : expected) {
			// The ring carries "+1" before the stored number, yet the screen gets the bare number
			// (checked below), so the lookup matches by suffix and passes on the stored form.
			phone(TelephonyManager.EXTRA_STATE_RINGING, "+1" + call[0]);
			Intent intent = started();
			assertEquals(call[0], call[1], screenOf(intent));
			if (intent != null) {
				assertEquals(call[0], intent.getStringExtra("Incoming_Number"));
				assertEquals("/a.jpg^^0#", intent.getStringExtra("animImageUri1"));
			}
		}
	}

	@Test
	public void theRingingScreenShowsTheContactsStoredImageTurnedAsStored() throws Exception {
		String image = android.net.Uri.fromFile(new java.io.File(IncomingScreensTest.twoColourImage())).toString();
		// The stored default image is the two-colour file with rotation 90 in the last column.
		db.insert(db.getMaxId() + 1, ALICE, image, "", "", 0, 0, 0, 1, 0, 0, 90);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		InComingscreen screen = Robolectric.buildActivity(InComingscreen.class, started()).setup().get();
		Bitmap shown = IncomingScreensTest.shown(screen, R.id.contact_image);
		// Turned a quarter clockwise, the red left half is on top.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, 2));
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3));
	}

	@Test
	public void contactsWithoutSettingsGetTheDefaultScreenOnlyAsTheSettingsAllow() {
		// With no row for Alice and the default image flag off, a ring starts nothing.
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertNull(started());
		settings.setDefaultImageFlag(true);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertEquals(".InComingscreen", screenOf(started()));
		settings.setUnknownContact(false);
		// 5550199 is not a contact, so it is governed by the unknown-contact setting; when
		// allowed, its screen gets unknownname 1.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
		assertNull(started());
		settings.setUnknownContact(true);
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
		assertEquals(1, started().getIntExtra("unknownname", 0));
		// Turning off either incoming calls or activation suppresses the screen even for a contact
		// that would otherwise get one.
		settings.setIncomingCall(false);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertNull(started());
		settings.setIncomingCall(true);
		settings.setFsciActivated(false);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertNull(started());
	}

	@Test
	public void aBlockedContactGetsNoScreenAndTheRingIsRestored() {
		row(ALICE, 0, 0, 0, 1, 1);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertNull(started());
		// The blocked call starts no screen and leaves the ring stream unmuted.
		assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
	}

	@Test
	public void anUnansweredCallClosesTheScreenAndShowsTheMissedCall() {
		row(ALICE, 0, 0, 0, 0, 1);
		settings.setMissedCall(true);
		settings.setTTSMissedCall(true);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		InComingscreen ringing = Robolectric.buildActivity(InComingscreen.class, started()).setup().get();
		// IDLE straight after RINGING, with no OFFHOOK between, counts as unanswered: the ringing
		// screen closes and the missed call screen starts.
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(ringing.isFinishing());
		Intent missed = started();
		assertEquals(".MissedCallScreen", screenOf(missed));
		MissedCallScreen screen = Robolectric.buildActivity(MissedCallScreen.class, missed).setup().get();
		assertEquals("Missed call from Alice",
				((TextView) screen.findViewById(R.id.txtView_outgoingName)).getText().toString());
		MyUtility.audioFlag = 0;
		// onInit is called directly, as the speech engine would call it once ready.
		screen.onInit(TextToSpeech.SUCCESS);
		assertEquals("Missed call from Alice", IncomingScreensTest.lastSpoken(screen));
		screen.findViewById(R.id.back_call).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// Calling back dials the contact's number straight away with ACTION_CALL.
		assertEquals("tel:" + ALICE, dial.getDataString());
		screen.findViewById(R.id.ignore_misscall).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anAnsweredCallClosesTheScreenWithTheAnswerVibration() {
		row(ALICE, 2, 0, 0, 0, 1);
		settings.setMissedCall(true);
		settings.setVibrateAnswer(true);
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		VideoViewActivity ringing = Robolectric.buildActivity(VideoViewActivity.class, started()).setup().get();
		// OFFHOOK before IDLE marks the call as answered: no missed call screen follows, and the
		// answer vibration lasts 300 ms.
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(ringing.isFinishing());
		assertNull(started());
		assertEquals(300, shadowOf(IncomingScreensTest.vibrator()).getMilliseconds());
	}

	Intent dial(String number) {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		// The looper clock is advanced 1.1 s rather than only drained, so whatever the receiver
		// posts with a delay of up to that long runs before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return started();
	}

	@Test
	public void outgoingCallsShowTheScreenTheContactsSettingsChoose() {
		settings.setOutgoingCall(true);
		settings.setTTSOutgoingCall(true);
		row("5550111", 0, 0, 0, 0, 1);
		row("5550112", 1, 0, 2, 0, 1);
		row(ALICE, 1, 0, 4, 0, 1);
		row("5550114", 2, 0, 0, 0, 1);
		// The outgoing mapping differs from the incoming one: video 1 with animation 2 gives
		// SimpleAnimationOutgoing here, not ZoomIn, and animation 4 gives MixAnimationOutgoing.
		assertEquals(".SimpleAnimationOutgoingActivity", screenOf(dial("5550112")));
		assertEquals(".VideoViewOutgoingActivity", screenOf(dial("5550114")));
		// A dialled number starting with "*" starts no screen.
		assertNull(dial("*5550111"));
		Intent mix = dial(ALICE);
		assertEquals(".MixAnimationOutgoingActivity", screenOf(mix));
		MyUtility.audioFlag = 0;
		MixAnimationOutgoingActivity mixScreen = Robolectric.buildActivity(MixAnimationOutgoingActivity.class, mix).setup().get();
		mixScreen.onInit(TextToSpeech.SUCCESS);
		assertEquals("Outgoing call to Alice", IncomingScreensTest.lastSpoken(mixScreen));
		mixScreen.findViewById(R.id.endOutgoing).performClick();
		assertTrue(mixScreen.isFinishing());

		Intent plain = dial("5550111");
		assertEquals(".OutGoingScreen", screenOf(plain));
		assertEquals("5550111", plain.getStringExtra("OutgoingNo"));
		Activity screen = Robolectric.buildActivity(OutGoingScreen.class, plain).setup().get();
		// Going off-hook and then idle after dialling closes the plain outgoing screen.
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void endingAnOutgoingCallThatTheHostCannotEndSaysSoAndCloses() {
		// Each outgoing screen is paired with the id of its own end-call button.
		Object[][] screens = { { OutGoingScreen.class, R.id.endCall }, { MixAnimationOutgoingActivity.class, R.id.endOutgoing },
				{ VideoViewOutgoingActivity.class, R.id.endOutgoingVido } };
		for (Object[] type : screens) {
			ShadowToast.reset();
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) type[0],
					new Intent().putExtra("OutgoingNo", ALICE).putExtra("animImageUri1", "").putExtra("defaultImageUri", "")).setup().get();
			IncomingScreensTest.tap(screen, screen.findViewById((Integer) type[1]));
			shadowOf(Looper.getMainLooper()).idle();
			// The screen's toString is the assert message, so a failure names which screen type
			// broke.
			assertEquals(screen.toString(), "The call could not be ended", ShadowToast.getTextOfLatestToast());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void outgoingScreensHoldNothingWhilePausedOrOnceClosed() throws Exception {
		// Two entries in the stored image-list format give the slideshow something to switch
		// between.
		String images = IncomingScreensTest.twoColourImage() + "^^0#" + IncomingScreensTest.twoColourImage() + "^^0#";
		ActivityController<SimpleAnimationOutgoingActivity> slideshow = Robolectric.buildActivity(
				SimpleAnimationOutgoingActivity.class, new Intent().putExtra("OutgoingNo", ALICE).putExtra("animImageUri1", images)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		android.widget.ImageView image = (android.widget.ImageView) slideshow.get().findViewById(R.id.contact_image2);
		slideshow.pause();
		Object shown = image.getDrawable();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// While paused, the slideshow does not advance, even over 5 s.
		assertSame(shown, image.getDrawable());
		slideshow.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After resume it switches image again within 5 s.
		assertNotSame(shown, image.getDrawable());

		ActivityController<VideoViewOutgoingActivity> video = Robolectric.buildActivity(VideoViewOutgoingActivity.class,
				new Intent().putExtra("OutgoingNo", ALICE)).setup();
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The video outgoing screen holds a sensor listener while shown; destroying the screen
		// must remove it.
		assertTrue(shadowOf(sensors).hasListener(video.get()));
		video.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(video.get()));
	}

	@Test
	public void afterAnOutgoingCallEndsAnSmsAndAnUnansweredRingShowTheirScreens() throws Exception {
		settings.setSMS(true);
		settings.setMissedCall(true);
		row(ALICE, 2, 0, 0, 0, 1);
		dial(ALICE);
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		// A finished outgoing call must not stop a later SMS or ring from showing their screens.
		assertEquals(".SMSBroadcastScreen", screenOf(sms(ALICE, "Hi")));
		phone(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
		assertEquals(".VideoViewActivity", screenOf(started()));
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(".MissedCallScreen", screenOf(started()));
	}

	/** An SMS-DELIVER PDU from the given number, with the text in the GSM 7-bit alphabet. */
	static byte[] pdu(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The number length goes in as a single byte, so this helper suits only short numbers.
		pdu.write(new byte[] { 0, 4, (byte) from.length(), (byte) 0x81 });
		// An odd digit count is padded with "F" so the digits pair up.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written with its digits swapped into the low and high nibbles. For
			// "5550102", padded to "5550102F", the bytes are 0x55, 0x05, 0x01 and 0xF2.
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		pdu.write(new byte[] { 0, 0, 0x62, 0x10, 0x61, 0, 0, 0, 0 });
		// The text is appended packed in the GSM 7-bit alphabet.
		pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
		return pdu.toByteArray();
	}

	Intent sms(String from, String text) throws Exception {
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(from, text) }));
		shadowOf(Looper.getMainLooper()).idle();
		return started();
	}

	@Test
	public void anSmsShowsTheSenderAndTextAndANewerOneReplacesIt() throws Exception {
		settings.setSMS(true);
		settings.setTTSIncomingSMS(true);
		// Bob's row has isFSCIEnable 0, so his SMS starts no screen.
		row("5550102", 0, 0, 0, 0, 0);
		assertNull(sms("5550102", "Hi"));
		Intent first = sms(ALICE, "See you at six");
		assertEquals(".SMSBroadcastScreen", screenOf(first));
		ActivityController<SMSBroadcastScreen> controller = Robolectric.buildActivity(SMSBroadcastScreen.class, first).setup();
		SMSBroadcastScreen screen = controller.get();
		assertEquals("Alice", ((TextView) screen.findViewById(R.id.txtSmsName)).getText().toString());
		assertEquals("See you at six", ((TextView) screen.findViewById(R.id.txtSmsBody)).getText().toString());
		MyUtility.audioFlag = 0;
		screen.onInit(TextToSpeech.SUCCESS);
		// The spoken text joins the sender's name and the message body.
		assertEquals("Message from Alice. See you at six", IncomingScreensTest.lastSpoken(screen));

		// A newer SMS is handed to the open screen as a new intent. The sender, not being a
		// contact, is shown by number in place of the old name and text.
		controller.newIntent(sms("5550177", "Running late"));
		assertEquals("5550177", ((TextView) screen.findViewById(R.id.txtSmsName)).getText().toString());
		assertEquals("Running late", ((TextView) screen.findViewById(R.id.txtSmsBody)).getText().toString());
		screen.findViewById(R.id.btnCloseSms).performClick();
		assertTrue(screen.isFinishing());
	}
}
