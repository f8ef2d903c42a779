/*
 * These tests cover four areas: the contact list, the database helper, the bitmap scaler and the
 * exit dialog. Each one runs under Robolectric in native graphics mode, so bitmap pixels can be
 * read back. Contacts are added through Host before the activity is built, so the adapter
 * inspected after setup already holds them. setUp calls Host.reset first, which gives every test
 * the same empty starting state.
 */
package com.dorsalia.fsci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	@Before
	public void setUp() {
		// Without this reset, contacts, database rows or settings from an earlier test would
		// change the counts and ids asserted below.
		Host.reset();
	}

	@Test
	public void listsContactsByNameUnderTheirInitials() {
		// The lower-case "bob" and the spaced number are deliberate. The expected list files bob
		// under "#B" after both A names and shows the number as "5550101", so the initial is
		// upper-cased for grouping and the space is dropped.
		Host.addContact("bob", "555 0101", null);
		Host.addContact("Alice", "5550102", null);
		Host.addContact("Anna", "5550103", null);
		CustomContactsActivity activity = Robolectric.setupActivity(CustomContactsActivity.class);
		AlphabetListAdapter adapter = activity.adapter;
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Each row is flattened to "#" plus the section text, or to name/number, so the whole
			// list can be compared as one string.
			shown.add(row instanceof AlphabetListAdapter.Section ? "#" + ((AlphabetListAdapter.Section) row).text
					: ((AlphabetListAdapter.Item) row).text + "/" + ((AlphabetListAdapter.Item) row).phoneNumber);
		}
		assertEquals("[#A, Alice/5550102, Anna/5550103, #B, bob/5550101]", shown.toString());
	}

	@Test
	public void aFreshListTakesTheNextAdWithoutLosingAContact() {
		Host.addContact("Alice", "5550102", null);
		Host.addContact("Bob", "5550103", null);
		AlphabetListAdapter adapter = Robolectric.setupActivity(CustomContactsActivity.class).adapter;
		List<AlphabetListAdapter.Row> contacts = new ArrayList<AlphabetListAdapter.Row>();
		for (int i = 0; i < adapter.getCount(); i++) {
			contacts.add(adapter.getItem(i));
		}
		adapter.addNativeAd(PickerTest.ad("First"));
		// A copy is passed so that contacts stays an untouched reference list for the checks
		// below.
		adapter.setRows(new ArrayList<AlphabetListAdapter.Row>(contacts));
		adapter.addNativeAd(PickerTest.ad("Second"));
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(adapter.getItem(i));
		}
		// Only one extra row remains: setRows replaced the list that held the first ad, and the
		// second ad took a slot without pushing out a contact.
		assertEquals(contacts.size() + 1, shown.size());
		assertTrue(shown.containsAll(contacts));
	}

	@Test
	public void databaseRoundTripAndSuffixMatch() throws Exception {
		DBhelper db = Host.database();
		// After the reset the table is empty, so getMaxId() + 1 gives id 1, as the next assert
		// confirms. The trailing values land in isVideoPlay=1, isBlock=0, isFSCIEnable=1,
		// ThemeNo=1, AnimationNo=4 and rotation=90.
		db.insert(db.getMaxId() + 1, "9876543210", "content://photo/1", "", "", 1, 0, 0, 1, 1, 4, 90);
		UserSettings stored = db.getUserSettings("9876543210");
		assertEquals(1, stored.id);
		assertEquals("content://photo/1", stored.defaultImageUri);
		assertEquals(1, stored.isVideoPlay);
		assertEquals(1, stored.ThemeNo);
		assertEquals(4, stored.AnimationNo);
		assertEquals(90, stored.contactimagerotation);
		// Up to four leading characters are dropped to find the stored number.
		assertTrue(db.numberExists("+91 9876543210").flag);
		// The match reports the number as stored, without the "+91" it was looked up with.
		assertEquals("9876543210", db.numberExists("+919876543210").contactNo);
		assertFalse(db.numberExists("+9919876543210").flag);
		// The local lookup does not find the prefixed form that numberExists matched just above.
		assertFalse(db.numberExistLocal("+919876543210"));
	}

	@Test
	public void scalingCropsToSizeAndRotatesIntoNewBitmaps() {
		ScalingUtilities scaling = new ScalingUtilities();
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		// One blue pixel marks the left edge, so the crop check below can tell whether that edge
		// survived.
		wide.setPixel(0, 50, Color.BLUE);
		Bitmap cropped = scaling.createScaledBitmap(wide, 50, 50, ScalingUtilities.ScalingLogic.CROP);
		assertEquals(50, cropped.getWidth());
		assertEquals(50, cropped.getHeight());
		// The centre is kept, the left edge is cut.
		assertEquals(Color.RED, cropped.getPixel(0, 25));
		// A quarter turn swaps the sides, so 200x100 becomes 100x200.
		Bitmap turned = scaling.rotateImage(wide, 90);
		assertEquals(100, turned.getWidth());
		assertEquals(200, turned.getHeight());
		// Even a turn of 0 yields a different Bitmap object from the source.
		assertTrue(scaling.rotateImage(wide, 0) != wide);
	}

	@Test
	public void exitClosesTheDialogAndTheContactList() {
		// The controller is kept so the contact list can still be checked after the exit dialog is
		// used.
		ActivityController<CustomContactsActivity> contacts = Robolectric.buildActivity(CustomContactsActivity.class).setup();
		// Back does not close the list; it starts ActivityExitApp, whose intent is captured next.
		contacts.get().onBackPressed();
		Intent opened = org.robolectric.Shadows.shadowOf(contacts.get()).getNextStartedActivity();
		assertEquals(ActivityExitApp.class.getName(), opened.getComponent().getClassName());
		// The exit screen is built from the captured intent, with the same extras the list sent.
		ActivityExitApp exit = Robolectric.buildActivity(ActivityExitApp.class, opened).setup().get();
		exit.findViewById(R.id.btnExit).performClick();
		assertTrue(exit.isFinishing());
		// The exit button must finish both the dialog and the list beneath it.
		assertTrue(contacts.get().isFinishing());
	}
}
