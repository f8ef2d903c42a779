/*
 * Robolectric tests for the launcher's settings screens and the purchase screen, each asserting
 * that a click is stored in AppSettings and, where there is one, that the screen's label or button
 * colour follows. Checkbox screens are driven from tables pairing a view id with a settings
 * getter, so one loop covers every box. Dialog-based settings are reached through
 * ShadowDialog.getLatestDialog, which means each dialog must be opened by its click before its
 * views are looked up. The last tests show the purchase screen's two paths and that a restored
 * purchase hides the call screen's ad.
 */
package com.dorsalia.fsci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalia.fsci.billing.IabHelper;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.Supplier;

@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/**
	 * Read after each click to check what the screens wrote, because each screen saves straight to
	 * the settings rather than waiting for an explicit save.
	 */
	AppSettings settings;

	@Before
	public void setUp() {
		Host.reset();
		settings = Host.settings();
	}

	/**
	 * Reads a TextView's text; it throws if the id is missing or is not a TextView.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theLauncherMenuOpensEachSettingsScreen() {
		CustomContactsActivity launcher = Robolectric.setupActivity(CustomContactsActivity.class);
		Class<?>[] screens = { UsageScreenActivity.class, TTSScreen.class, VideoScreen.class, DesignScreen.class,
				CannedResponseScreen.class, InAppActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Menu item ids 0 to 5 map, in that order, to the screens listed above, each started
			// as a plain activity.
			launcher.onOptionsItemSelected(new RoboMenuItem(i));
			assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void usageCheckboxesStoreTheirSettingsAndRelabel() {
		UsageScreenActivity screen = Robolectric.setupActivity(UsageScreenActivity.class);
		// Each row is checkbox id, stored getter, label id and label suffix; the two vibrate rows
		// have no label, so their null suffix skips the label check.
		Object[][] boxes = {
				{ R.id.cbFsciActivate, (Supplier<Boolean>) settings::getFsciActivated, R.id.tvFsciActivate, "Full Screen" },
				{ R.id.cbContactImageActivate, (Supplier<Boolean>) settings::getDefaultImageFlag, R.id.tvContactImageActivate, "FSCI for Default Image/Video" },
				{ R.id.cbDoubleTap, (Supplier<Boolean>) settings::getDoubleTap, R.id.tvDoubleTap, "Double Tap to Hide" },
				{ R.id.cbStatusBar, (Supplier<Boolean>) settings::getStatusBar, R.id.tvStatusBar, "Status Bar" },
				{ R.id.cbIncomingCall, (Supplier<Boolean>) settings::getIncomingCall, R.id.tvIncomingCall, "Full Screen for Incoming Calls" },
				{ R.id.cbOutgoingCall, (Supplier<Boolean>) settings::getOutgoingCall, R.id.tvOutgoingCall, "Full Screen for Outgoing Calls" },
				{ R.id.cbMissedCall, (Supplier<Boolean>) settings::getMissedCall, R.id.tvMissedCall, "Full Screen for Missed Calls" },
				{ R.id.cbSMS, (Supplier<Boolean>) settings::getSMS, R.id.tvSMS, "Full Screen for Incoming SMS" },
				{ R.id.cbUnknownContact, (Supplier<Boolean>) settings::getUnknownContact, R.id.tvUnknownContact, "Full Screen for Unknown Contacts" },
				{ R.id.cbVibrateAnswer, (Supplier<Boolean>) settings::getVibrateAnswer, 0, null },
				{ R.id.cbVibrateEnd, (Supplier<Boolean>) settings::getVibrateEnd, 0, null } };
		for (Object[] box : boxes) {
			@SuppressWarnings("unchecked")
			Supplier<Boolean> stored = (Supplier<Boolean>) box[1];
			// Two clicks per box make sure both the checked and unchecked states are written and
			// read back.
			for (int click = 0; click < 2; click++) {
				screen.findViewById((Integer) box[0]).performClick();
				boolean checked = ((android.widget.CheckBox) screen.findViewById((Integer) box[0])).isChecked();
				assertEquals(checked, stored.get());
				if (box[3] != null) {
					String label = text(screen, (Integer) box[2]);
					assertTrue(label, label.endsWith((String) box[3]));
					// The label names the next action: turning off what is on.
					assertEquals(label, checked, label.startsWith("D"));
				}
			}
		}
		screen.findViewById(R.id.rlDeviceOrientation).performClick();
		// Both radio buttons are clicked in the same orientation dialog: landscape stores 1 and no
		// orientation stores 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.rbLandscape).performClick();
		assertEquals(1, settings.getOrientation());
		ShadowDialog.getLatestDialog().findViewById(R.id.rbNoOrientation).performClick();
		assertEquals(2, settings.getOrientation());
	}

	@Test
	public void speechCheckboxesStoreTheirSettingsAndTheCheckConfirmsOrInstalls() {
		TTSScreen screen = Robolectric.setupActivity(TTSScreen.class);
		Object[][] boxes = { { R.id.cbTTSIncomingCall, (Supplier<Boolean>) settings::getTTSIncomingCall },
				{ R.id.cbTTSOutgoingCall, (Supplier<Boolean>) settings::getTTSOutgoingCall },
				{ R.id.cbTTSMissedCall, (Supplier<Boolean>) settings::getTTSMissedCall },
				{ R.id.cbTTSIncomingSMS, (Supplier<Boolean>) settings::getTTSIncomingSMS },
				{ R.id.cbTTSSilentMode, (Supplier<Boolean>) settings::getTTSSilentMode },
				{ R.id.cbTTSVibrateMode, (Supplier<Boolean>) settings::getTTSVibrateMode },
				{ R.id.cbTTSUnknownContacts, (Supplier<Boolean>) settings::getTTSUnknownContact } };
		for (Object[] box : boxes) {
			android.widget.CheckBox checkBox = (android.widget.CheckBox) screen.findViewById((Integer) box[0]);
			// Each box is clicked once from its starting state, and the check is only that the
			// stored value matches the box afterwards.
			checkBox.performClick();
			@SuppressWarnings("unchecked")
			Supplier<Boolean> stored = (Supplier<Boolean>) box[1];
			assertEquals(checkBox.isChecked(), stored.get());
		}
		((android.widget.CheckBox) screen.findViewById(R.id.cbTTSIncomingCall)).setChecked(false);
		screen.findViewById(R.id.cbTTSIncomingCall).performClick();
		assertEquals("Disable TTS for incoming calls", text(screen, R.id.tvTTSIncomingCall));

		screen.findViewById(R.id.rlChecktts).performClick();
		Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// A passing voice-data check shows a toast and also speaks a confirmation, whose wording,
		// spelling included, is asserted as is.
		shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		assertEquals("Already Installed", ShadowToast.getTextOfLatestToast());
		assertEquals("Text to speech is alredy installed",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// A failing check starts the system installer for speech data as a plain activity.
		shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void videoCheckboxesStoreLoopAndMute() {
		VideoScreen screen = Robolectric.setupActivity(VideoScreen.class);
		// Each box starts from whatever is stored, so the test compares the stored value with the
		// box after each click instead of expecting a fixed value.
		screen.findViewById(R.id.cbLoopVideo).performClick();
		screen.findViewById(R.id.cbMuteVideo).performClick();
		assertEquals(((android.widget.CheckBox) screen.findViewById(R.id.cbLoopVideo)).isChecked(), settings.getLoopVideo());
		assertEquals(((android.widget.CheckBox) screen.findViewById(R.id.cbMuteVideo)).isChecked(), settings.getMuteVideo());
		screen.findViewById(R.id.cbLoopVideo).performClick();
		assertEquals(((android.widget.CheckBox) screen.findViewById(R.id.cbLoopVideo)).isChecked(), settings.getLoopVideo());
	}

	/**
	 * Assumes the view's background is a ColorDrawable; any other background makes the cast throw.
	 */
	static int background(Activity screen, int id) {
		return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void designStoresPickedColoursResetsAndTheButtonAnimation() {
		DesignScreen screen = Robolectric.setupActivity(DesignScreen.class);
		// A colour picked and then left with Back is not kept.
		screen.findViewById(R.id.btnEndColor).performClick();
		Dialog left = ShadowDialog.getLatestDialog();
		((ColorPicker) left.findViewById(R.id.color_picker)).setColor(0xFF9C27B0);
		// Backing out of the picker keeps the stored end colour at the value expected before any
		// change.
		left.onBackPressed();
		assertEquals(0xFFFF0000, settings.getEndBtnColor());
		screen.findViewById(R.id.btntAnsColor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((ColorPicker) picker.findViewById(R.id.color_picker)).setColor(0xFF2196F3);
		// OK stores the picked colour and also repaints the button, which both assertions check.
		picker.findViewById(R.id.ok_but).performClick();
		assertEquals(0xFF2196F3, settings.getAnsBtnColor());
		assertEquals(0xFF2196F3, background(screen, R.id.btntAnsColor));

		screen.findViewById(R.id.btnEndColor).performClick();
		picker = ShadowDialog.getLatestDialog();
		((ColorPicker) picker.findViewById(R.id.color_picker)).setColor(0xFF9C27B0);
		// The end-button dialog has its own OK and reset ids, prefixed key_back, unlike the
		// answer-button dialog.
		picker.findViewById(R.id.key_back_ok_but).performClick();
		assertEquals(0xFF9C27B0, background(screen, R.id.btnEndColor));
		screen.findViewById(R.id.btnEndColor).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.key_back_reset_but).performClick();
		assertEquals(0xFFFF0000, background(screen, R.id.btnEndColor));
		screen.findViewById(R.id.btntAnsColor).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.reset_but).performClick();
		// Reset stores the answer button's default colour and repaints the button with it.
		assertEquals(0xFF00FF00, settings.getAnsBtnColor());
		assertEquals(0xFF00FF00, background(screen, R.id.btntAnsColor));

		screen.findViewById(R.id.tvAnimation).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rbButtonAttack).performClick();
		// Choosing this button animation in the dialog stores 4.
		assertEquals(4, settings.getButtonAnimation());

		screen.findViewById(R.id.tvPreviewBtnAnimation).performClick();
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(InComingscreen.class.getName(), preview.getComponent().getClassName());
		// The preview opens the incoming screen with a fixed sample number in "Incoming_Number".
		assertEquals("1234567890", preview.getStringExtra("Incoming_Number"));
	}

	@Test
	public void cannedResponsesAreEditedAndOfferedOnTheCallScreen() {
		CannedResponseScreen screen = Robolectric.setupActivity(CannedResponseScreen.class);
		String before = settings.getCannedResponse4();
		// The same dialog layout, with its single editTextCR1 field, is used for every canned
		// response button.
		screen.findViewById(R.id.btnCR4).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		((EditText) editor.findViewById(R.id.editTextCR1)).setText("Not now");
		editor.findViewById(R.id.btnCRCancel).performClick();
		// Cancel closes the editor without saving the typed text.
		assertEquals(before, settings.getCannedResponse4());
		screen.findViewById(R.id.btnCR2).performClick();
		editor = ShadowDialog.getLatestDialog();
		// The editor is filled in advance with the response currently stored for that button.
		assertEquals(settings.getCannedResponse2(), ((EditText) editor.findViewById(R.id.editTextCR1)).getText().toString());
		((EditText) editor.findViewById(R.id.editTextCR1)).setText("In a meeting");
		editor.findViewById(R.id.btnCROk).performClick();
		assertEquals("In a meeting", settings.getCannedResponse2());

		// A new incoming screen reads the responses from settings when its list is opened, so the
		// saved edit appears as the second choice.
		InComingscreen call = IncomingScreensTest.open(InComingscreen.class, IncomingScreensTest.call("5550101"));
		call.findViewById(R.id.cannedResponse).performClick();
		assertEquals("In a meeting", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.canned2)).getText().toString());
	}

	/**
	 * Works only for dialogs built through AlertDialog, whose shadow keeps the message.
	 */
	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void buyingWithNothingOwnedFailsAndLeavesTheAppUnpaid() {
		InAppActivity screen = Robolectric.setupActivity(InAppActivity.class);
		// Opening the purchase screen shows an offer dialog at once, with a "Remind Me Later"
		// negative button.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remind Me Later", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The purchase result is delivered through the main looper, so it must run before the
		// error dialog exists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With nothing placed for purchase, the error message ends right after the colon, the
		// purchase flag stays false, and the screen stays open.
		assertEquals("Error purchasing: ", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(settings.getPurchasedFlag());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anOwnedPurchaseIsRestoredAndTheAdsStop() {
		// Before any purchase the incoming screen shows its ad view.
		InComingscreen unpaid = IncomingScreensTest.open(InComingscreen.class, IncomingScreensTest.call("5550101"));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.mainadView).getVisibility());
		// A purchase placed under this product id before the screen opens is found at start-up, so
		// no button click is needed to restore it.
		IabHelper.placePurchase("animatedfsci0001");
		Robolectric.setupActivity(InAppActivity.class);
		assertEquals("You have successfully restored your pre-purchased app.",
				message(ShadowAlertDialog.getLatestAlertDialog()));
		assertTrue(settings.getPurchasedFlag());
		InComingscreen paid = IncomingScreensTest.open(InComingscreen.class, IncomingScreensTest.call("5550101"));
		// Once the purchased flag is set, a new incoming screen hides the ad view with GONE.
		assertEquals(View.GONE, paid.findViewById(R.id.mainadView).getVisibility());
	}
}
