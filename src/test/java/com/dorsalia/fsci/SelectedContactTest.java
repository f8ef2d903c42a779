/*
 * Robolectric tests for the screen that edits one contact's caller-screen settings, driven from
 * the launcher list or by building the activity with the contact's number and contact id as
 * extras. Each test clicks real views, feeds results back through shadowOf(...).receiveResult, and
 * then reads the stored row back with db.getUserSettings(ALICE), so the database is the only proof
 * of what the screen saved. Gallery, camera and editor hand-offs are checked as started-for-result
 * intents, and each one must be answered before the next is read. Setup registers the media stub
 * provider and adds the contact with a two-colour photo.
 */
package com.dorsalia.fsci;

import static com.dorsalia.fsci.IncomingScreensTest.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.animoto.android.views.DraggableGridView;
import com.aviary.android.feather.FeatherActivity;
import com.dorsalia.fsci.host.MediaStoreStubProvider;
import com.dorsalia.fsci.medialibraryimage.NavigationImageActivity;
import com.dorsalia.fsci.medialibraryvideo.ActivityVideoNavigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectedContactTest {

	/**
	 * Contact id returned when the contact is added; the screen receives it as the "imageUri"
	 * extra in decimal form and builds contact URIs from it.
	 */
	long aliceId;
	DBhelper db;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Robolectric.setupContentProvider(MediaStoreStubProvider.class, MediaStore.AUTHORITY);
		// The photo bytes come from the same two-colour image the thumbnail checks later sample,
		// so a pixel colour proves which image was loaded.
		aliceId = Host.addContact("Alice", ALICE, Files.readAllBytes(Paths.get(IncomingScreensTest.twoColourImage())));
		db = Host.database();
	}

	/**
	 * Opens the screen the way the launcher does, with number, name and contact id, and also makes
	 * it visible so its views are attached and can take clicks.
	 */
	SelectedContactActivity open() {
		return Robolectric.buildActivity(SelectedContactActivity.class, new Intent().putExtra("contactNo", ALICE)
				.putExtra("contactName", "Alice").putExtra("imageUri", String.valueOf(aliceId))).setup().visible().get();
	}

	/**
	 * Pops the oldest unread request started for a result, or null when none is pending; tests use
	 * the null to prove no further activity was started.
	 */
	static IntentForResult next(Activity screen) {
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** Runs the photo editor stand-in on the request and hands its result back. */
	static void edit(SelectedContactActivity screen, IntentForResult request) {
		// Fails fast if the request was not the photo editor, before it is run with the same
		// intent.
		assertEquals(FeatherActivity.class.getName(), request.intent.getComponent().getClassName());
		FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, request.intent).setup().get();
		// The editor's own result code and intent are passed back unchanged, so whatever it sets
		// is what the screen sees.
		shadowOf(screen).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void tappingAContactOpensItAndTheFirstVisitStoresItsPhoto() {
		CustomContactsActivity launcher = Robolectric.setupActivity(CustomContactsActivity.class);
		// Position 1 in the launcher list is taken to be Alice; the started intent must carry her
		// number and her contact id as a string.
		launcher.listView.performItemClick(null, 1, 1);
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SelectedContactActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(ALICE, opened.getStringExtra("contactNo"));
		assertEquals(String.valueOf(aliceId), opened.getStringExtra("imageUri"));
		SelectedContactActivity screen = Robolectric.buildActivity(SelectedContactActivity.class, opened).setup().get();
		// Merely creating the screen must write the settings row, with the default image pointing
		// at the contact's display photo and full screen turned on.
		UserSettings stored = db.getUserSettings(ALICE);
		assertEquals("content://com.android.contacts/contacts/" + aliceId + "/display_photo", stored.defaultImageUri);
		assertEquals(1, stored.isFSCIEnable);
		android.graphics.Bitmap thumbnail = IncomingScreensTest.shown(screen, R.id.oldimage);
		// Sampling two pixels in from the left edge at mid-height checks that the red half of the
		// photo is what the thumbnail shows.
		assertEquals(Color.RED, thumbnail.getPixel(2, thumbnail.getHeight() / 2));
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_WithoutAnimation)).isChecked());
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_default)).isChecked());
		assertEquals("Block Contact", ((TextView) screen.findViewById(R.id.blockContactTextView)).getText().toString());
	}

	@Test
	public void theCallerImageComesFromTheGalleryOrTheCameraAndTurns() throws Exception {
		SelectedContactActivity screen = open();
		screen.findViewById(R.id.btngalleryDefault).performClick();
		IntentForResult picker = next(screen);
		// The picker is told it is choosing a single caller image through the boolean "imageflag".
		assertTrue(picker.intent.getBooleanExtra("imageflag", false));
		// The screen reads the chosen path from this static field, not from the result intent, so
		// it must be set before the result arrives and the intent can be null.
		NavigationImageActivity.imageUri = IncomingScreensTest.twoColourImage();
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null);
		// A successful pick is followed by exactly one editor request, which must be answered
		// before the stored URI is checked.
		edit(screen, next(screen));
		assertTrue(db.getUserSettings(ALICE).defaultImageUri.startsWith("content://media/external/images/media/"));

		screen.findViewById(R.id.btnrotateDefault).performClick();
		screen.findViewById(R.id.btnrotateDefault).performClick();
		// Each rotate click adds 90 degrees, so two clicks starting from 0 give 180.
		assertEquals(180, db.getUserSettings(ALICE).contactimagerotation);

		screen.findViewById(R.id.btncameraDefault).performClick();
		IntentForResult camera = next(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copying the image to the EXTRA_OUTPUT path plays the camera's part; the screen then
		// reads the file from that location.
		Files.copy(Paths.get(IncomingScreensTest.twoColourImage()), Paths.get(photo.getPath()));
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		edit(screen, next(screen));
		UserSettings stored = db.getUserSettings(ALICE);
		// A camera photo is stored under FSCI_Images as "_" plus the number, and a new image
		// resets the rotation to 0.
		assertTrue(stored.defaultImageUri, stored.defaultImageUri.endsWith("/FSCI_Images/_" + ALICE + ".jpg"));
		assertEquals(0, stored.contactimagerotation);
	}

	@Test
	public void aCancelledCameraKeepsTheImageAndAPhotoTakenIsEditedOnce() throws Exception {
		// Built without a contact name or visible(), so this also covers a screen opened with only
		// the number and the contact id.
		ActivityController<SelectedContactActivity> controller = Robolectric.buildActivity(SelectedContactActivity.class,
				new Intent().putExtra("contactNo", ALICE).putExtra("imageUri", String.valueOf(aliceId))).setup();
		SelectedContactActivity screen = controller.get();
		String image = db.getUserSettings(ALICE).defaultImageUri;
		screen.findViewById(R.id.btncameraDefault).performClick();
		IntentForResult camera = next(screen);
		// Stopping before the result and restarting after it reproduces the screen being hidden
		// behind the camera app.
		controller.pause().stop();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		controller.restart().resume();
		// A cancelled capture must start nothing, neither the editor nor another camera, and must
		// leave the stored image as it was.
		assertNull(next(screen));
		assertEquals(image, db.getUserSettings(ALICE).defaultImageUri);

		screen.findViewById(R.id.btncameraDefault).performClick();
		camera = next(screen);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get(IncomingScreensTest.twoColourImage()), Paths.get(photo.getPath()));
		controller.pause().stop();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		controller.restart().resume();
		// After a successful capture and the resume that follows, exactly one editor request is
		// started; the second next() returning null shows the resume did not start it again.
		assertEquals(FeatherActivity.class.getName(), next(screen).intent.getComponent().getClassName());
		assertNull(next(screen));
	}

	/**
	 * Simulates a drag in a three-column grid of square cells. cell is width/3; for a 480-pixel
	 * width that is 160, so cell 2 is touched at x=2%3*160+5=325, y=0*160+5=5. Only DOWN and UP
	 * are sent, with no MOVE, and dragging a cell onto itself acts as a tap that selects it.
	 */
	static void drag(DraggableGridView grid, int from, int to) {
		int cell = grid.getWidth() / 3;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from % 3 * cell + 5, from / 3 * cell + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to % 3 * cell + 5, to / 3 * cell + 5, 0));
	}

	@Test
	public void theSlideshowImagesAreAddedReorderedRotatedAndDeleted() throws Exception {
		SelectedContactActivity screen = open();
		screen.findViewById(R.id.radio_animation).performClick();
		// Choosing the slideshow option stores 1 in isVideoPlay.
		assertEquals(1, db.getUserSettings(ALICE).isVideoPlay);
		screen.findViewById(R.id.btngalleryAnimation).performClick();
		IntentForResult picker = next(screen);
		// The picker is told how many slideshow images already exist, through the extra spelled
		// "exisitngImageCount"; the list is still empty here.
		assertEquals(0, picker.intent.getIntExtra("exisitngImageCount", -1));
		String a = IncomingScreensTest.twoColourImage(), b = IncomingScreensTest.twoColourImage(), c = IncomingScreensTest.twoColourImage();
		// Slideshow images travel as one string of "path^^rotation#" entries, and the stored
		// animImageUri1 uses the same form, which is what the later assertions compare.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", a + "^^0#" + b + "^^0#" + c + "^^0#"));
		DraggableGridView grid = (DraggableGridView) screen.findViewById(R.id.ThumbnailGrid);
		assertEquals(3, grid.getChildCount());
		// The grid has no size until the window is measured and laid out; without this step
		// getWidth is 0 and every drag coordinate falls in cell 0.
		screen.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.getWindow().getDecorView().layout(0, 0, 480, 800);

		drag(grid, 0, 2);
		// Moving item 0 to slot 2 shifts the others left: a,b,c becomes b,c,a.
		assertEquals(b + "^^0#" + c + "^^0#" + a + "^^0#", db.getUserSettings(ALICE).animImageUri1);
		drag(grid, 1, 1);
		// The same-cell drag selected the item at index 1, c, and the selection is shown as a blue
		// background.
		assertEquals(Color.BLUE, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
		screen.findViewById(R.id.btnrotateAnimation).performClick();
		// Rotate acts only on the selected entry, so only c moves from 0 to 90.
		assertEquals(b + "^^0#" + c + "^^90#" + a + "^^0#", db.getUserSettings(ALICE).animImageUri1);
		screen.findViewById(R.id.btndeleteAnimation).performClick();
		// Delete removes the selected entry c, from both the stored string and the grid.
		assertEquals(b + "^^0#" + a + "^^0#", db.getUserSettings(ALICE).animImageUri1);
		assertEquals(2, grid.getChildCount());

		// Leaving the slideshow and coming back rebuilds the grid; the selection then acts on it.
		screen.findViewById(R.id.radio_WithoutAnimation).performClick();
		screen.findViewById(R.id.radio_animation).performClick();
		assertEquals(2, grid.getChildCount());
		screen.findViewById(R.id.btnrotateAnimation).performClick();
		// In the rebuilt grid, index 1 is now a, so rotating turns a rather than any earlier
		// selection.
		assertEquals(b + "^^0#" + a + "^^90#", db.getUserSettings(ALICE).animImageUri1);
		// The thumbnail on screen turns too: its red left half is now on top, the blue below.
		android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) grid.getChildAt(1)).getDrawable()).getBitmap();
		// Sampled a quarter of the way in and three pixels above the bottom edge.
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 4, shown.getHeight() - 3));

		((Spinner) screen.findViewById(R.id.editcutsspinner)).setSelection(4);
		// The spinner delivers its selection through a posted callback, so the main looper must
		// run before the stored AnimationNo reflects index 4.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, db.getUserSettings(ALICE).AnimationNo);
	}

	@Test
	public void theVideoComesFromTheGalleryOrTheCameraAndKeepsTheImage() {
		SelectedContactActivity screen = open();
		String image = db.getUserSettings(ALICE).defaultImageUri;
		screen.findViewById(R.id.videoChangeBtn).performClick();
		IntentForResult picker = next(screen);
		assertEquals(ActivityVideoNavigation.class.getName(), picker.intent.getComponent().getClassName());
		// As with images, the chosen video path is read from a static field on the picker
		// activity, not from the result.
		ActivityVideoNavigation.videoUri = "/sdcard/Movies/v.mp4";
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null);
		// A video source stores 2 in isVideoPlay, unlike the slideshow's 1.
		assertEquals(2, db.getUserSettings(ALICE).isVideoPlay);
		assertEquals("/sdcard/Movies/v.mp4", db.getUserSettings(ALICE).videoUri);

		screen.findViewById(R.id.videoCameraChangeBtn).performClick();
		IntentForResult camera = next(screen);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		// The capture result carries no data; the screen builds the stored path itself,
		// FSCI_Images with "_" plus the number and ".mp4", and the caller image must stay as it
		// was.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		UserSettings stored = db.getUserSettings(ALICE);
		assertTrue(stored.videoUri, stored.videoUri.endsWith("/FSCI_Images/_" + ALICE + ".mp4"));
		assertEquals(image, stored.defaultImageUri);
	}

	@Test
	public void themeBlockScreenAndContactEditing() {
		SelectedContactActivity screen = open();
		screen.findViewById(R.id.radio_slider).performClick();
		// Picking the slider theme stores 1 in ThemeNo.
		assertEquals(1, db.getUserSettings(ALICE).ThemeNo);
		// The block row toggles isBlock between 1 and 0 and relabels itself each time.
		screen.findViewById(R.id.rlBlock).performClick();
		assertEquals(1, db.getUserSettings(ALICE).isBlock);
		assertEquals("Unblock Contact", ((TextView) screen.findViewById(R.id.blockContactTextView)).getText().toString());
		screen.findViewById(R.id.rlBlock).performClick();
		assertEquals(0, db.getUserSettings(ALICE).isBlock);
		// The native row turns full screen off for this contact, storing 0 in isFSCIEnable.
		screen.findViewById(R.id.rlAndroidNative).performClick();
		assertEquals(0, db.getUserSettings(ALICE).isFSCIEnable);
		screen.findViewById(R.id.rleditContact).performClick();
		IntentForResult edit = next(screen);
		assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
		assertEquals("content://com.android.contacts/contacts/" + aliceId, edit.intent.getDataString());
		// The edit request opens the system contact editor on the contact URI built from the id,
		// under request code 222.
		assertEquals(222, edit.requestCode);
	}

	@Test
	public void editingAContactWithNoMobileNumberKeepsItsSettings() {
		// Carol has only a home-type number, no mobile one, and her settings row is keyed by that
		// number.
		ContentValues carol = new ContentValues();
		carol.put(ContactsContract.Contacts.DISPLAY_NAME, "Carol");
		Uri contact = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, carol);
		ContentValues home = new ContentValues();
		home.put(ContactsContract.Data.CONTACT_ID, Long.parseLong(contact.getLastPathSegment()));
		home.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		home.put(Phone.NUMBER, "5550133");
		home.put(Phone.TYPE, Phone.TYPE_HOME);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, home);
		SelectedContactActivity screen = Robolectric.buildActivity(SelectedContactActivity.class, new Intent()
				.putExtra("contactNo", "5550133").putExtra("imageUri", contact.getLastPathSegment())).setup().get();
		screen.findViewById(R.id.rlBlock).performClick();
		screen.findViewById(R.id.rleditContact).performClick();
		// The editor's result returns the contact URI; the screen reloads the name into its title
		// and must keep the block setting stored under the same number.
		shadowOf(screen).receiveResult(next(screen).intent, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("Carol", screen.getTitle().toString());
		assertEquals(1, db.getUserSettings("5550133").isBlock);
	}

	@Test
	public void previewStartsTheChosenScreenOrAsksForAFile() {
		SelectedContactActivity screen = open();
		screen.findViewById(R.id.radio_animation).performClick();
		// The slideshow has no images yet, so preview only shows a toast and starts nothing.
		screen.findViewById(R.id.btnPreviewAnimation).performClick();
		assertEquals("Select the file first", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.radio_WithoutAnimation).performClick();
		screen.findViewById(R.id.btnPreviewDefault).performClick();
		// Without animation, preview starts the plain incoming screen; after picking the slider
		// theme it starts the slider screen instead.
		assertEquals(InComingscreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.radio_slider).performClick();
		screen.findViewById(R.id.btnPreviewDefault).performClick();
		assertEquals(SliderThemeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUpgradeBannerShowsOnTheEleventhVisitAndBuyOpensThePurchase() {
		// Each open() counts as one visit, so starting from 9 the next open is visit 10 and the
		// one after is visit 11.
		Host.settings().setUserVisitCount(9);
		SelectedContactActivity tenth = open();
		// On the tenth visit the buy button is not in the layout at all, so findViewById returns
		// null.
		assertTrue(tenth.findViewById(R.id.inappBuyBtn) == null);
		SelectedContactActivity eleventh = open();
		eleventh.findViewById(R.id.inappBuyBtn).performClick();
		Intent buy = shadowOf(eleventh).getNextStartedActivity();
		assertEquals(InAppActivity.class.getName(), buy.getComponent().getClassName());
		// The extra's default in this call is true, so reading false proves the screen set the
		// extra to false.
		assertFalse(buy.getBooleanExtra("isPurchaseButtonClicked", true));
		// After buy is pressed, the banner is taken out of the layout again.
		assertTrue(eleventh.findViewById(R.id.inappBuyBtn) == null);
	}
}
