/*
 * Feeds a contact list with three row kinds: contact items, section headers and a single native ad
 * row. setRows installs a list and picks a random ad position AD_INDEX. addNativeAd then inflates
 * and binds the ad layout and inserts it at that position, replacing any ad row it added before.
 * getView recycles convertView for item and section rows but returns the stored view for the ad
 * row. Item thumbnails come from a DBhelper-stored image URI when the number is known locally,
 * otherwise from the contact's photo, falling back to a bundled drawable, each cropped to 50x50.
 * AD_INDEX is static and so shared by all instances.
 */
package com.dorsalia.fsci;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class AlphabetListAdapter extends BaseAdapter {

	private static final int THUMBNAIL_SIZE = 50;
	ContentResolver cr;
	Bitmap image;
	public static int AD_INDEX = 2;
	Context context;
	private NativeAd ad;
	private AdChoicesView adChoicesView;
	DBhelper openHelper;
	ScalingUtilities scalingUtilities = new ScalingUtilities();

	// The row items that we will be showing.
	private List<Row> rows;

	/**
	 * rows stays null until setRows is called, so setRows must run before the list asks for a
	 * count or views.
	 */
	public AlphabetListAdapter(Context ctx, Cursor cursor, DBhelper openHelper) {
		context = ctx;
		this.cr = ctx.getContentResolver();
		this.openHelper = openHelper;
	}

	/**
	 * AD_INDEX is redrawn for each non-empty list; an empty list keeps the previous value. A fresh
	 * list holds no ad row, so an earlier ad is let go and the next one is inserted, not swapped.
	 */
	public void setRows(List<Row> rows) {
		this.rows = rows;
		if (ad != null) {
			ad.unregisterView();
			ad = null;
			adChoicesView = null;
		}
		if (rows.size() >= 1)
			AD_INDEX = setIndex();

	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Row getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per row kind, as numbered by getItemViewType, so recycled views are only
		// handed back for rows of the same kind.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Section maps to 1, Ads to 2, and any other row (an Item) to 0.
		return (getItem(position) instanceof Section) ? 1 : (getItem(position) instanceof Ads) ? 2
				: 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (getItemViewType(position) == 2) {
			Ads ad = (Ads) getItem(position);
			// The ad view was inflated and bound once in addNativeAd, so it is returned as is and
			// convertView is ignored.
			view = (View) ad.ad;
		} else {
			view = convertView;
			try {
				if (getItemViewType(position) == 0) {
					if (view == null) {
						LayoutInflater inflater = (LayoutInflater) parent
								.getContext()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(
								R.layout.row_item, parent, false);
					}

					Item item = (Item) getItem(position);

					TextView textView = (TextView) view
							.findViewById(R.id.textView1);
					textView.setText(item.text);
					textView.setTextSize(18);
					textView.setTag(item.id);

					ImageView photo = (ImageView) view
							.findViewById(R.id.contactImageView);
					photo.setTag(item.phoneNumber);
					// For numbers with local settings, the stored URI is decoded, rotated by the
					// saved rotation and cropped; any exception leaves bmp null and falls through
					// to the default drawable.
					if (openHelper.numberExistLocal(item.phoneNumber)) {
						Bitmap bmp = null;
						UserSettings userSettings = openHelper
								.getUserSettings(item.phoneNumber);
						String defaultImageURI = userSettings.defaultImageUri;

						try {

							Bitmap bm = MediaStore.Images.Media.getBitmap(cr,
									Uri.parse(defaultImageURI));

							Bitmap bm_rotate = scalingUtilities.rotateImage(
									bm, userSettings.contactimagerotation);

							bmp = scalingUtilities
									.createScaledBitmap(
											bm_rotate,
											THUMBNAIL_SIZE,
											THUMBNAIL_SIZE,
											ScalingUtilities.ScalingLogic.CROP);
							bm.recycle();
							bm_rotate.recycle();
						} catch (Exception e) {

						}

						if (bmp != null) {
							photo.setImageBitmap(bmp);

						}
						else {
							try {
								Bitmap bm = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.default_small);
								Bitmap bm_rotate = scalingUtilities
										.rotateImage(bm,
												userSettings.contactimagerotation);
								Bitmap  bmp_scale =scalingUtilities
												.createScaledBitmap(
														bm_rotate,
														THUMBNAIL_SIZE,
														THUMBNAIL_SIZE,
														ScalingUtilities.ScalingLogic.CROP);
										photo.setImageBitmap(bmp_scale);
										bm_rotate.recycle();
							} catch (Exception e) {

							}
								// After falling back to the default drawable, the stored image URI
								// for this number is set to an empty string.
								openHelper.setDefaultImageUri(item.phoneNumber,
										"");
						}

					}

					else {

						Bitmap bmp = null;
						// try-with-resources closes the photo stream; a contact with no photo
						// yields null, so bmp stays null and the default drawable is used.
						try (InputStream is = ContactsContract.Contacts
									.openContactPhotoInputStream(
											cr,
											ContentUris
													.withAppendedId(
															ContactsContract.Contacts.CONTENT_URI,
															item.id))) {

							if (is != null) {
								image = BitmapFactory.decodeStream(is);
								bmp = scalingUtilities
										.createScaledBitmap(
												image,
												THUMBNAIL_SIZE,
												THUMBNAIL_SIZE,
												ScalingUtilities.ScalingLogic.CROP);
								image.recycle();
							}
						} catch (Exception e) {

						}

						if (bmp != null) {
							photo.setImageBitmap(bmp);

						} else {

							try {
								Bitmap bm = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.default_small);
								Bitmap bm_scale = scalingUtilities
										.createScaledBitmap(
												bm,
												THUMBNAIL_SIZE,
												THUMBNAIL_SIZE,
												ScalingUtilities.ScalingLogic.CROP);
								photo.setImageBitmap(bm_scale);
								bm.recycle();
							} catch (Exception e) {

							}
								}
						image = null;
					}

				} else {
					if (view == null) {
						LayoutInflater inflater = (LayoutInflater) parent
								.getContext()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(
								R.layout.row_section, parent, false);
					}

					Section section = (Section) getItem(position);
					TextView textView = (TextView) view
							.findViewById(R.id.textView1);
					textView.setText(section.text);
				}
			} catch (Exception e) {
			}
		}

		return view;
	}

	/**
	 * Ignores a null ad and one with neither a title nor a call-to-action.
	 */
	public synchronized void addNativeAd(NativeAd ad) {
		if (ad != null
				&& (ad.getAdTitle() != null || ad.getAdCallToAction() != null)) {
			// A previously added ad is unregistered and its row removed from AD_INDEX first, so
			// repeated calls replace the ad row rather than adding more.
			if (this.ad != null) {
				this.ad.unregisterView();
				rows.remove(AD_INDEX);
				this.ad = null;
				// The old ad's badge went with its row; the new ad gets its own.
				adChoicesView = null;
				notifyDataSetChanged();
			}
			this.ad = ad;

			View adView = LayoutInflater.from(context).inflate(
					R.layout.ad_unit_list_new, null);

			RelativeLayout adChoiceLayout = (RelativeLayout) adView
					.findViewById(R.id.adChoiceView);

			if (adChoicesView == null) {

				adChoicesView = new AdChoicesView(context, ad);
				// align right
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				adChoiceLayout.addView(adChoicesView, lp);
			}

			// Binds the ad's content into adView before the row is inserted at AD_INDEX.
			CustomContactsActivity.inflateAd(ad, adView, context);
			// rows.add needs AD_INDEX <= rows.size(); setIndex ensures this for the list it drew
			// on.
			rows.add(AD_INDEX, new Ads(adView));
			notifyDataSetChanged();

		}
	}

	/**
	 * Draws 1 to 5 and redraws until the value does not pass the list end, e.g. with 3 rows a draw
	 * of 4 or 5 is rejected, giving 1, 2 or 3. rows must be non-empty, which setRows checks before
	 * calling.
	 */
	public int setIndex() {
		int answer;
		do {

			answer = new Random().nextInt(5) + 1;
		} while (rows.size() < answer);

		return answer;
	}

	// The Item class represents a row with text.
	public static final class Item extends Row {
		public final String text;
		public final int id;
		public final String phoneNumber;

		public Item(String text, int id, String phoneNumber) {
			this.text = text;
			this.id = id;
			// All whitespace is removed, so the photo tag and the DBhelper lookups in getView use
			// the compacted number.
			this.phoneNumber = phoneNumber.replaceAll("\\s", "");
		}
	}

	// The Section class represents a row with a section header.
	public static final class Section extends Row {
		public final String text;

		public Section(String text) {
			this.text = text;
		}
	}

	public static final class Ads extends Row {
		/**
		 * Holds the inflated ad layout, which getView casts back to a View.
		 */
		public final Object ad;

		public Ads(Object ads) {
			this.ad = ads;
		}
	}

	public static abstract class Row {
	}
}
