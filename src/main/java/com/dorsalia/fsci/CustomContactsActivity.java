/*
 * Opens the app's database, builds one list of section and contact rows from the phone's contacts
 * provider and shows it in a ListView made in code. Tapping a contact row starts
 * SelectedContactActivity with that contact's number, name and id. The options menu turns each
 * item id into an index into two parallel arrays of screens and titles. Public static fields
 * expose this instance and ad objects, and inflateAd fills an ad row from a given native ad.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalia.fsci.medialibraryvideo.BucketGridAdapterVideo;
import com.dorsalia.fsci.medialibraryvideo.GridViewAdapterVideo;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the phone's contacts that have a number, by name, under a section row for each
 * initial. Back opens the exit dialog.
 */
public class CustomContactsActivity extends Activity {

	public static CustomContactsActivity context;
	public static NativeAd ad;
	public static View adViewExitLayout;
	public static InterstitialAd interstitialAd;
	public static boolean facebookAdsFlag;
	public static NativeAdsManager listNativeAdsManager;
	public static int isBucketload;

	// The media grids' state, reached by the picker adapters when this screen hosts them.
	public GridView imagegrid, imagegridVideo;
	public Cursor imagecursor, videoCursor;
	public List<String> imageuri = new ArrayList<String>();
	public List<String> videouri = new ArrayList<String>();
	public int flag_isshowallbuckets = 1;
	public BucketGridAdapterVideo mBucketAdaptervideo;
	public GridViewAdapterVideo mGridAdapterVideo;

	DBhelper openHelper;
	ListView listView;
	AlphabetListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new creation replaces the static reference, so it always points at the newest
		// instance.
		context = this;
		openHelper = DBhelper.getDatabase(this);
		// createDatabase must run before openDataBase; an IOException from it is dropped and
		// opening still follows.
		try {
			openHelper.createDatabase();
		} catch (IOException e) {
		}
		openHelper.openDataBase();

		listView = new ListView(this);
		adapter = new AlphabetListAdapter(this, null, openHelper);
		// Rows are built only here, so contacts added while this activity lives appear only after
		// it is created again.
		adapter.setRows(contactRows());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section headers share the adapter with contacts, so the row is checked by type
				// and a tap on a header does nothing.
				if (adapter.getItem(position) instanceof AlphabetListAdapter.Item) {
					AlphabetListAdapter.Item item = (AlphabetListAdapter.Item) adapter.getItem(position);
					// The contact id travels as its decimal string under imageUri, e.g. id 42 is
					// sent as "42".
					startActivity(new Intent(CustomContactsActivity.this, SelectedContactActivity.class)
							.putExtra("contactNo", item.phoneNumber).putExtra("contactName", item.text)
							.putExtra("imageUri", String.valueOf(item.id)));
				}
			}
		});
		setContentView(listView);
	}

	/**
	 * One Item per contact (its first number), in name order, with a Section before each new
	 * initial.
	 */
	private List<AlphabetListAdapter.Row> contactRows() {
		List<AlphabetListAdapter.Row> rows = new ArrayList<AlphabetListAdapter.Row>();
		// Phone rows come one per number, sorted with SQLite's NOCASE collation, so "amy" and
		// "Alice" sort next to each other and names with the same initial are adjacent.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME + " COLLATE NOCASE");
		// Ids of contacts that already have a row; this is a List, so every lookup scans all ids
		// listed so far.
		List<Integer> listed = new ArrayList<Integer>();
		String previousLetter = null;
		// A null cursor skips the loop and gives an empty list.
		while (cursor != null && cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String name = cursor.getString(1);
			// Later numbers of a contact that is already listed, and rows with no name, are
			// dropped, so the number kept is the first one the cursor gives for that contact.
			if (listed.contains(id) || name == null || name.length() == 0) {
				continue;
			}
			listed.add(id);
			// The first character in upper case, e.g. "amy" gives "A".
			String letter = name.substring(0, 1).toUpperCase();
			// Because rows arrive sorted, a Section is added only when the initial changes: Alice,
			// amy, Bob gives A, Alice, amy, B, Bob.
			if (!letter.equals(previousLetter)) {
				rows.add(new AlphabetListAdapter.Section(letter));
				previousLetter = letter;
			}
			rows.add(new AlphabetListAdapter.Item(name, id, cursor.getString(2)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return rows;
	}

	/**
	 * MENU_SCREENS and MENU_TITLES are parallel: index i is both a menu item's id and the screen
	 * it opens, so both arrays must keep the same length and order.
	 */
	private static final Class<?>[] MENU_SCREENS = { UsageScreenActivity.class, TTSScreen.class,
			VideoScreen.class, DesignScreen.class, CannedResponseScreen.class, InAppActivity.class };
	private static final String[] MENU_TITLES = { "Usage", "Text to speech", "Video", "Design",
			"Canned responses", "Remove ads" };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_SCREENS.length; i++) {
			// Id and order are both i, so the menu shows the items in array order and the id can
			// be used directly as the index.
			menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each id was set in onCreateOptionsMenu to its array index, so it selects the matching
		// screen class.
		startActivity(new Intent(this, MENU_SCREENS[item.getItemId()]));
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back does not finish this activity; it only starts ActivityExitApp on top of it.
		startActivity(new Intent(this, ActivityExitApp.class));
	}

	/**
	 * Fills a contact-list ad row (ad_unit_list_new) with the ad's title, call to action and icon.
	 */
	public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
		((TextView) adView.findViewById(R.id.nativeAdTitle)).setText(nativeAd.getAdTitle());
		// adView must contain nativeAdTitle, nativeAdCallToAction and nativeAdIcon; if an id is
		// missing, findViewById returns null and the call on it throws.
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		// Made visible on every fill, whatever the layout set.
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		// The ad library's static helper fetches the icon and puts it in the view.
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(),
				(ImageView) adView.findViewById(R.id.nativeAdIcon));
		// Called last, once the row shows this ad's content, so the ad library tracks taps on
		// adView for this ad.
		nativeAd.registerViewForInteraction(adView);
	}
}
