/*
 * Each test's setup calls reset first and then adds contacts through the app's content resolver,
 * which the registered ContactsStubProvider answers, so the screens under test find them. touch
 * and await drive the interface: touch turns view coordinates into window coordinates, and await
 * lets results posted to the main looper arrive before assertions.
 */
package com.dorsalia.fsci;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.dorsalia.fsci.host.ContactsStubProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: a fresh app state for each test, and contacts for the contacts stand-in.
 */
final class Host {

	private Host() {
	}

	/** Clears the app's process-wide singletons and registers the contacts stand-in. */
	static void reset() {
		// These singletons outlive a single test in the same JVM, so each is set to null for the
		// next test.
		DBhelper.instance = null;
		// The receiver's call flags go back to false, so no test starts with a call left ringing,
		// taken or outgoing.
		InComingCallReceiver.ring = InComingCallReceiver.callReceived = InComingCallReceiver.outgoing = false;
		// For each screen class, any static field of that class's own type is cleared; the fields
		// are found by reflection, so renaming one needs no change here.
		for (Class<?> screen : new Class<?>[] { InComingscreen.class, WithAnimationActivity.class,
				ZoomInAnimationActivity.class, VideoViewActivity.class, SliderThemeActivity.class,
				SliderWithAnimationActivity.class, SliderVideoViewActivity.class, SliderCallReceiveActivity.class,
				SliderZoomInAnimationActivity.class, SliderWithAnimationSmallActivity.class,
				SliderZoomInAnimationSmallActivity.class, SliderVideoViewSmallActivity.class, OutGoingScreen.class,
				SimpleAnimationOutgoingActivity.class, MixAnimationOutgoingActivity.class,
				VideoViewOutgoingActivity.class, MissedCallScreen.class }) {
			for (java.lang.reflect.Field field : screen.getDeclaredFields()) {
				// Only static fields whose type is exactly the screen class; statics of any other
				// type are left as they are.
				if (field.getType() == screen && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					ReflectionHelpers.setStaticField(screen, field.getName(), null);
				}
			}
		}
		// Drops the AppSettings instance kept from the previous test.
		ReflectionHelpers.setStaticField(AppSettings.class, "settings", null);
		// The set is emptied in place; the field keeps the same set object.
		ReflectionHelpers.<java.util.Set<?>>getStaticField(com.dorsalia.fsci.billing.IabHelper.class, "owned").clear();
		// Registered under the contacts authority, so the app's ContactsContract queries and the
		// inserts below reach ContactsStubProvider.
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
	}

	/** Touches the screen's window at (x, y) within the view, as a finger does. */
	static void touch(android.app.Activity screen, android.view.View view, int action, float x, float y) {
		int[] at = new int[2];
		// getLocationInWindow gives the view's top-left corner in window pixels; adding x and y
		// makes the point relative to the view, so a view at 100,200 touched at 1,1 gets 101,201.
		view.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		// Sent through the activity, so the window routes it to the view as it would a real touch;
		// down time and event time are the same moment and meta state is 0.
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 10 ms, about two seconds, and it returns quietly if the condition
		// never holds, so the caller's own assertion must catch that.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			// idle runs the tasks due on the main looper, which is where a background task's
			// onPostExecute runs.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/** Opens the app's database as the launcher does. */
	static DBhelper database() throws Exception {
		// The same three calls, in the same order, as the launcher's onCreate; createDatabase must
		// come before openDataBase.
		DBhelper db = DBhelper.getDatabase(RuntimeEnvironment.getApplication());
		db.createDatabase();
		db.openDataBase();
		return db;
	}

	static AppSettings settings() {
		return AppSettings.getSettings(RuntimeEnvironment.getApplication());
	}

	/** Adds a contact with one mobile number and, if photo is not null, a photo; returns its id. */
	static long addContact(String name, String number, byte[] photo) {
		// The new contact's id is read from the last segment of the uri the provider returns, so
		// the provider must return a uri ending in that id.
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, contact);
		long id = Long.parseLong(uri.getLastPathSegment());
		// The phone row is always added; a photo row follows only when photo is not null.
		addData(id, Phone.CONTENT_ITEM_TYPE, number, photo);
		if (photo != null) {
			addData(id, Photo.CONTENT_ITEM_TYPE, null, photo);
		}
		return id;
	}

	private static void addData(long id, String mimeType, String number, byte[] photo) {
		ContentValues data = new ContentValues();
		data.put(ContactsContract.Data.CONTACT_ID, id);
		data.put(ContactsContract.Data.MIMETYPE, mimeType);
		// The number and mobile type are put on the photo row as well, with a null number; its
		// mimetype is what sets it apart.
		data.put(Phone.NUMBER, number);
		data.put(Phone.TYPE, Phone.TYPE_MOBILE);
		if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
			data.put(Photo.PHOTO, photo);
		}
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, data);
	}
}
