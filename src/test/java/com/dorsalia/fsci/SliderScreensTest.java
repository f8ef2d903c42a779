/*
 * Drives each slider-style incoming-call screen under Robolectric and checks what it shows, speaks
 * and does when the user drags the glow pad, slides, taps or holds a switch, or uses the speaker,
 * voice and surface controls. Before each test, setUp resets Host and adds Alice to the phone
 * book. Each test then builds its screens from sliderCall(), an incoming call from ALICE, and
 * feeds them touches through drag or slide. Once a call is answered, its timer re-posts itself, so
 * those tests must not idle the main looper afterwards.
 */
package com.dorsalia.fsci;

import static com.dorsalia.fsci.IncomingScreensTest.ALICE;
import static com.dorsalia.fsci.IncomingScreensTest.call;
import static com.dorsalia.fsci.IncomingScreensTest.open;
import static com.dorsalia.fsci.IncomingScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalia.slidertheme.GlowPadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderScreensTest {

	@Before
	public void setUp() {
		// Runs before every test. The phone book holds only Alice, so the screens can show her
		// name for ALICE's number.
		Host.reset();
		Host.addContact("Alice", ALICE, null);
		// Lets a TextToSpeech that asks for Locale.US find it available, which the announcement
		// check in the first test needs.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	static Intent sliderCall() {
		// The ALICE call intent plus the animImageUri1 and videoUri extras. Every screen in this
		// class is built from it.
		return call(ALICE).putExtra("animImageUri1", "").putExtra("videoUri", "");
	}

	static <T extends Activity> T show(Class<T> screen) {
		// setup() then visible() creates, starts, resumes and attaches the screen, so its views
		// are laid out. drag and slide compute their touch points from those laid-out sizes.
		return Robolectric.buildActivity(screen, sliderCall()).setup().visible().get();
	}

	/** Drags the glow pad's handle from its centre onto target 0 (right) or 1 (left). */
	static void drag(Activity screen, int target) {
		GlowPadView pad = (GlowPadView) screen.findViewById(R.id.incomingCallWidget);
		// Touch points are taken relative to the pad, and (cx, cy) is its centre.
		float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;
		// The drop point lies 80% of the way from the centre to the nearer edge. For example, a
		// 400x300 pad gives radius 300/2*0.8 = 120, with cx = 200 and cy = 150.
		float radius = Math.min(pad.getWidth(), pad.getHeight()) / 2f * 0.8f;
		// Target 0 lands at cx + radius, which is (320, 150) in that example. Any other target
		// goes left, to (80, 150).
		float x = target == 0 ? cx + radius : cx - radius;
		Host.touch(screen, pad, MotionEvent.ACTION_DOWN, cx, cy);
		Host.touch(screen, pad, MotionEvent.ACTION_MOVE, x, cy);
		Host.touch(screen, pad, MotionEvent.ACTION_UP, x, cy);
	}

	/** Slides a finger across the switch, from its left edge to its right, through the window. */
	static void slide(Activity screen, int id) {
		View view = screen.findViewById(id);
		float y = view.getHeight() / 2f;
		// Starts 5 px inside the left edge and ends 5 px inside the right, so the finger travels
		// width - 10. MySwitch treats an up more than a third of its width from the down as a
		// slide, and width - 10 passes that for any width above 15 px (300 px: 290 > 100).
		Host.touch(screen, view, MotionEvent.ACTION_DOWN, 5, y);
		// The move halfway across puts a drag between the down and the up.
		Host.touch(screen, view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y);
		Host.touch(screen, view, MotionEvent.ACTION_UP, view.getWidth() - 5, y);
	}

	@Test
	public void everySliderShowsAndAnnouncesTheCaller() {
		// Announcing incoming calls is switched on before any screen opens, so each screen's
		// announcement can be checked.
		Host.settings().setTTSIncomingCall(true);
		List<Class<? extends Activity>> screens = Arrays.asList(SliderThemeActivity.class,
				SliderCallReceiveActivity.class, SliderWithAnimationActivity.class,
				SliderWithAnimationSmallActivity.class, SliderZoomInAnimationActivity.class,
				SliderZoomInAnimationSmallActivity.class, SliderVideoViewActivity.class,
				SliderVideoViewSmallActivity.class);
		for (Class<? extends Activity> type : screens) {
			// This static field is set back to 0 before each screen, so every screen starts from
			// the same value.
			MyUtility.audioFlag = 0;
			Activity screen = open(type, sliderCall());
			// The screen's class name is the assertion message, so a failure names the screen.
			assertEquals(type.getSimpleName(), "Alice", text(screen, R.id.txtView_incomingName));
			assertEquals(ALICE, text(screen, R.id.txtView_incomingNumber));
			// The spoken text is read only after IncomingScreensTest.init has run on the screen.
			IncomingScreensTest.init(screen);
			assertEquals(type.getSimpleName(), "Incoming call from Alice", IncomingScreensTest.lastSpoken(screen));
		}
	}

	@Test
	public void draggingToTheAnswerTargetShowsTheInCallControls() {
		SliderThemeActivity screen = show(SliderThemeActivity.class);
		// Target 0, to the right of centre, answers the call.
		drag(screen, 0);
		// Answering swaps the glow pad and canned-response button for the in-call controls: end,
		// voice and timer.
		assertEquals(View.GONE, screen.findViewById(R.id.incomingCallWidget).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.cannedResponse).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.end).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.voice).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.timerValue).getVisibility());
		// The first two broadcasts must be a media-button intent whose key events are a down
		// followed by an up.
		List<Intent> keys = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_BUTTON, keys.get(0).getAction());
		// A whole press of the headset key: down, then up.
		assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).<KeyEvent>getParcelableExtra(Intent.EXTRA_KEY_EVENT).getAction());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).<KeyEvent>getParcelableExtra(Intent.EXTRA_KEY_EVENT).getAction());
		// Answering keeps the screen open, unlike rejecting.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void draggingToTheRejectTargetEndsTheCall() {
		for (Class<? extends Activity> type : Arrays.asList(SliderZoomInAnimationActivity.class, SliderWithAnimationActivity.class)) {
			// Clears the previous pass's toast, so getTextOfLatestToast below checks this screen's
			// toast only.
			ShadowToast.reset();
			Activity screen = show(type);
			// Target 1, to the left of centre, rejects the call.
			drag(screen, 1);
			assertTrue(screen.isFinishing());
			// The host cannot end a call, and the screen says so as it closes.
			assertEquals("The call could not be ended", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void anAnsweredCallsTimerStopsWithItsScreen() {
		// Once answered, the timer re-posts itself at once: nothing may idle the looper after.
		ActivityController<SliderWithAnimationActivity> big = Robolectric.buildActivity(SliderWithAnimationActivity.class, sliderCall()).setup().visible();
		// Both screens are open at once. The big one is answered by the glow pad and the small one
		// by sliding switch3.
		ActivityController<SliderWithAnimationSmallActivity> small = Robolectric.buildActivity(SliderWithAnimationSmallActivity.class, sliderCall()).setup().visible();
		drag(big.get(), 0);
		slide(small.get(), R.id.switch3);
		assertEquals(View.VISIBLE, small.get().findViewById(R.id.timerValue).getVisibility());
		// finish, then pause, stop and destroy take both screens through teardown. The test passes
		// only if this teardown leaves no re-posted timer task on the main looper.
		big.get().finish();
		small.get().finish();
		big.pause().stop().destroy();
		small.pause().stop().destroy();
		// Runs at most 100 queued tasks one at a time rather than idling the looper, because a
		// timer that keeps posting itself would make idling never return. Any task still queued
		// after that cap fails the assertion below.
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void slidingTheSwitchesRejectsOrAnswers() {
		SliderCallReceiveActivity rejected = show(SliderCallReceiveActivity.class);
		// Sliding switch4 rejects the call and closes the screen.
		slide(rejected, R.id.switch4);
		assertTrue(rejected.isFinishing());
		// Two seconds of looper time pass, more than the one second that opens the canned-reply
		// dialog in holdingTheRejectSwitchRepliesWithACannedText. No dialog may appear, so the
		// slide must not leave a long press behind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowDialog.getLatestDialog());

		// Once answered, the timer re-posts itself at once: nothing may idle the looper after.
		SliderCallReceiveActivity screen = show(SliderCallReceiveActivity.class);
		slide(screen, R.id.switch3);
		// Sliding switch3 answers: it hides itself and shows the voice, speaker and timer
		// controls.
		assertEquals(View.GONE, screen.findViewById(R.id.switch3).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.voice).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.speakerOn).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.timerValue).getVisibility());
	}

	@Test
	public void theRejectSwitchEndsTheCallAndClosingClearsOnlyItsOwnScreen() {
		// Instances of two screen classes are alive at the same time here.
		SliderVideoViewActivity big = open(SliderVideoViewActivity.class, sliderCall());
		ActivityController<SliderVideoViewSmallActivity> small = Robolectric.buildActivity(
				SliderVideoViewSmallActivity.class, sliderCall()).setup();
		// A tap, not a slide, is enough to reject on this screen.
		small.get().findViewById(R.id.switch4).performClick();
		assertTrue(small.get().isFinishing());
		// Destroying the small screen must clear only its own class's static myincomingScreen. The
		// big class's field must still point at the big instance.
		small.pause().stop().destroy();
		assertNull(SliderVideoViewSmallActivity.myincomingScreen);
		assertSame(big, SliderVideoViewActivity.myincomingScreen);
	}

	@Test
	public void holdingTheRejectSwitchRepliesWithACannedText() {
		SliderWithAnimationSmallActivity screen = show(SliderWithAnimationSmallActivity.class);
		// Only a down is sent, with no up, so the press stays held. One second of looper time then
		// turns it into a long press, which opens the canned-reply dialog.
		Host.touch(screen, screen.findViewById(R.id.switch4), MotionEvent.ACTION_DOWN, 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView first = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.canned1);
		// Tapping the first canned reply must text it to the caller and close the screen.
		first.performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(ALICE, sms.getDestinationAddress());
		assertEquals(Host.settings().getCannedResponse1(), sms.getText());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void speakerDoubleTapAndVoiceSearchWorkOnTheSliders() {
		// Double tap is switched on, and Bob Stone is added so the voice search has a surname to
		// match.
		Host.settings().setDoubleTap(true);
		Host.addContact("Bob Stone", "5550177", null);
		SliderWithAnimationActivity screen = open(SliderWithAnimationActivity.class, sliderCall());
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		screen.findViewById(R.id.speakerOn).performClick();
		assertTrue(audio.isSpeakerphoneOn());

		// The voice button starts a recogniser for a result. The test answers it with the single
		// word "stone".
		screen.findViewById(R.id.voice).performClick();
		Intent recognizer = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("stone"))));
		// The first dialog lists the recognised words. The OK button on its first row searches the
		// contacts for that word.
		ListView words = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
		words.getAdapter().getView(0, null, words).findViewById(R.id.btn_ok).performClick();
		// The second dialog lists the matching contacts. Sending the first one texts its name and
		// number.
		ListView matches = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
		matches.getAdapter().getView(0, null, matches).findViewById(R.id.btn_sendNumber).performClick();
		assertEquals("Bob Stone 5550177",
				shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		View surface = screen.findViewById(R.id.lay);
		// Two taps on the screen surface close the screen when double tap is on.
		IncomingScreensTest.tap(screen, surface);
		IncomingScreensTest.tap(screen, surface);
		assertTrue(screen.isFinishing());
	}
}
