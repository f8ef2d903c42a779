/*
 * Edits how one contact's incoming calls are presented, and stores each change in that contact's
 * database row, keyed by the whitespace-stripped number in contactNo. onCreate creates the row if
 * it is missing, then shows one of three modes from isVideoPlay: a single still image (0), a
 * reorderable grid of images (1) or a video (2). Pickers, the camera, the contact editor and
 * FeatherActivity all report back through onActivityResult by request code. Camera output paths
 * wait in imageUri and cameraVideoUri, which onSaveInstanceState, onRestoreInstanceState and
 * onResume pick up. The grid's order is kept in step three ways: imagePath, imgViewList and the
 * grid's children share one index, which selectedImageId points into. AppSettings counters and the
 * purchase flag decide when ads, upgrade banners and mode blocks appear.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;
import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;
import com.dorsalia.fsci.medialibraryimage.NavigationImageActivity;
import com.dorsalia.fsci.medialibraryvideo.ActivityVideoNavigation;
import com.aviary.android.feather.FeatherActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Listens for item selections itself, but only the animation spinner registers it, so each
 * selection is stored as that contact's AnimationNo.
 */
public class SelectedContactActivity extends Activity implements OnItemSelectedListener {
	/**
	 * Tappable rows: rleditContact opens the system contact editor, rlBlock toggles blocking and
	 * rlAndroidNative toggles the full-screen caller screen; rlTheme is looked up but given no
	 * listener.
	 */
	RelativeLayout rleditContact;
	RelativeLayout rlTheme;
	RelativeLayout rlBlock;
	RelativeLayout rlAndroidNative;
	private AppSettings appSettings;
	private RelativeLayout inappLayout;


	/**
	 * Request codes for the camera photo and video. They differ from 0, 1, 222, 1911 and 12345,
	 * the other codes onActivityResult tells apart.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 20;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 21;

	/**
	 * Contact row id, written by getContactId and retrieveContactNumber; it keeps its previous
	 * value when a lookup finds no row.
	 */
	private String selectedContactId;
	/**
	 * Contact URI returned by the contact editor; retrieveContactNumber and retrieveContactName
	 * both query it.
	 */
	private Uri contactUri;
	private DBhelper openhelper;

	/**
	 * Key for every DBhelper call; whitespace is stripped on entry and again whenever it is
	 * replaced after a contact edit.
	 */
	private String contactNo;
	private String contactName;
	/**
	 * Animation entries in "path^^angle" form, kept in the same order as imgViewList and the
	 * grid's children.
	 */
	private ArrayList<String> imagePath;
	/**
	 * Path of a camera photo still waiting for the editor; while it is non-null, onResume opens
	 * FeatherActivity for it.
	 */
	String imageUri;
	/**
	 * Request code for choosing the single still image; its value 0 must stay distinct from the
	 * other codes.
	 */
	private int RESULT_LOAD_IMAGE = 0;
	private static final int galleryRequest = 1911;

	private ImageView oldimageView;
	private Button videoChangeBtn;
	private Button videoPreview;
	private Button videocameraChangeBtn;
	private LinearLayout spinnerLayout;
	private LinearLayout olLinearLayout;
	private ImageView videoimageView;
	private Spinner animationSpinner;
	private ImageView selectionInfoView;
	/**
	 * Index of the highlighted grid thumbnail, shared by imgViewList and imagePath, or -1 when
	 * none is selected.
	 */
	private int selectedImageId = -1;
	private DraggableGridView dgv;
	private ArrayList<ImageView> imgViewList = new ArrayList<ImageView>();
	/**
	 * Given in dp; onCreate converts it to pixels once, before any thumbnail is built.
	 */
	private int THUMBNAIL_SIZE = 70;
	private ScalingUtilities scalingUtilities = new ScalingUtilities();
	/**
	 * Path the camera was told to write a video to; it is set to null once stored or cancelled.
	 */
	String cameraVideoUri;
	private Intent animIntent;
	/**
	 * Stays null unless the banner branch in onCreate runs, hence the null checks in onResume,
	 * onPause and onDestroy.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_contact);
		
		appSettings = AppSettings.getSettings(this);
		inappLayout = (RelativeLayout) findViewById(R.id.inappLayout);
		//analytics activity tracking
		((MyTracker) getApplication()).getTracker(MyTracker.TrackerName.APP_TRACKER);

		// This counter only grows while it is at or below 100000, so it stops at 100001 and never
		// overflows.
		if (appSettings.get_SelectedContactActivity_interstitial_counter_app() <= 100000) {
			appSettings.set_SelectedContactActivity_interstitial_counter_app(appSettings.get_SelectedContactActivity_interstitial_counter_app() + 1);
		}

		// The two init counters stop the same way: a value of 1000 is raised to 1001, and then
		// growth stops.
		if (appSettings.get_SelectedContactActivity_init_interstitial_app() <= 1000) {
			appSettings.set_SelectedContactActivity_init_interstitial_app(appSettings.get_SelectedContactActivity_init_interstitial_app() + 1);
		}
		if (appSettings.get_SelectedContactActivity_init_banner_app() <= 1000) {
			appSettings.set_SelectedContactActivity_init_banner_app(appSettings.get_SelectedContactActivity_init_banner_app() + 1);
		}

		// Ads are considered only for an unpurchased app with an active network; adsDisplayFlag
		// decides from the counters passed to it.
		if (!appSettings.getPurchasedFlag() && isNetworkAvailable(this)) {
			MyResources.adsDisplayFlag(
					appSettings.get_SelectedContactActivity_interstitial(),
					appSettings.get_SelectedContactActivity_interstitial_counter_app(),
					appSettings.get_SelectedContactActivity_interstitial_counter_parse(),
					appSettings.get_SelectedContactActivity_init_interstitial_app(),
					appSettings.get_SelectedContactActivity_init_interstitial_parse(),
					appSettings.get_SelectedContactActivity_interstitial_app_only_once(),
					SelectedContactActivity.this, 104);
			
			// The banner needs a large or extra-large screen (the size class is masked out of
			// screenLayout), banners turned on, and the local init count at or above the remote
			// threshold.
			if (((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
					&& appSettings.get_SelectedContactActivity_banner()
					&& appSettings.get_SelectedContactActivity_init_banner_app() >= appSettings.get_SelectedContactActivity_init_banner_parse()) {
				adView = (AdView) this.findViewById(R.id.mainadView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Converts the thumbnail size to pixels, e.g. 70 dp at density 2.0 gives 140 px.
		THUMBNAIL_SIZE = dpToPx(THUMBNAIL_SIZE);
		spinnerLayout = (LinearLayout) findViewById(R.id.spinnerlayout);
		olLinearLayout = (LinearLayout) findViewById(R.id.oldimageLayout);
		videoChangeBtn = (Button) findViewById(R.id.videoChangeBtn);
		videoPreview = (Button) findViewById(R.id.videoPreview);
		videocameraChangeBtn = (Button) findViewById(R.id.videoCameraChangeBtn);
		oldimageView = (ImageView) findViewById(R.id.oldimage);
		videoimageView = (ImageView) findViewById(R.id.videoimage);
		selectionInfoView = (ImageView) findViewById(R.id.selectionInfotext);
		animationSpinner = (Spinner) findViewById(R.id.editcutsspinner);
		rleditContact = (RelativeLayout) findViewById(R.id.rleditContact);
		rlTheme = (RelativeLayout) findViewById(R.id.rlTheme);
		rlBlock = (RelativeLayout) findViewById(R.id.rlBlock);
		rlAndroidNative = (RelativeLayout) findViewById(R.id.rlAndroidNative);
		// This contactName is a local that shadows the field. The "imageUri" extra is actually a
		// numeric contact id, and Long.valueOf below throws if it is absent or not numeric.
		Intent intent = getIntent();
		String contactName = intent.getStringExtra("contactName");
		String contactImageId = intent.getStringExtra("imageUri");
		//enable button transparent on touch
		SelectedContactActivity.buttonEffect(findViewById(R.id.btncameraDefault));
		SelectedContactActivity.buttonEffect(findViewById(R.id.videoChangeBtn));
		SelectedContactActivity.buttonEffect(findViewById(R.id.videoCameraChangeBtn));
		SelectedContactActivity.buttonEffect(findViewById(R.id.videoPreview));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btngalleryDefault));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btngalleryAnimation));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btnrotateAnimation));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btnrotateDefault));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btndeleteAnimation));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btnPreviewAnimation));
		SelectedContactActivity.buttonEffect(findViewById(R.id.btnPreviewDefault));
		
		contactNo = intent.getStringExtra("contactNo");
		// Strips whitespace so "555 123 4567" becomes "5551234567", which is the form every
		// database lookup uses.
		contactNo = contactNo.replaceAll("\\s", "");
		String contactImageUri;
		Bitmap image = null;
		UserSettings userSettings = null; 
		// String concatenation turns a null Uri into the text "null", which the next check maps
		// back to an empty string.
		contactImageUri=""+getPhotoUri(Long.valueOf(contactImageId));
		if(contactImageUri.equals("null"))
		{
			contactImageUri="";
		}
		if (contactName != null) {
			setTitle(contactName);
		} else {
			setTitle(contactNo);
		}
		// The helper must be open before the existence check and insert below.
		openDatabase();
		boolean flag = openhelper.numberExistLocal(contactNo);
		// A missing contact gets a new row whose id is the current maximum plus one, seeded with
		// the device photo URI.
		if (!flag) {
			openhelper.insert(openhelper.getMaxId()+1, contactNo, contactImageUri, "", "", 0, 0, 0, 1, 0,0,0);
		}
		
		// Reads the row back, because an existing row may hold a stored image URI and rotation
		// that differ from the device photo.
		userSettings = openhelper.getUserSettings(contactNo);
		contactImageUri = userSettings.defaultImageUri; 
		// Loads the stored image, rotates it by the stored angle and crops it to a square
		// thumbnail; an empty or unreadable URI throws, and image stays null.
		try {
			image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(contactImageUri));
			Bitmap bm = scalingUtilities.rotateImage(image, userSettings.contactimagerotation);
			image.recycle();
			image = scalingUtilities.createScaledBitmap(bm, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
			bm.recycle();
		} catch (Exception e) {
		}
		// If no image could be loaded, the bundled default image is shown, rotated the same way,
		// and the stored URI is cleared so later reads see "".
		if (image != null) {
			oldimageView.setImageBitmap(image);
		} else {
			Bitmap bm = null ,bm1 = null;
			try {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.default_image);
				Bitmap bmp1 = scalingUtilities.rotateImage(bm, userSettings.contactimagerotation);
				bm1 = scalingUtilities.createScaledBitmap(bmp1, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
				oldimageView.setImageBitmap(bm1);
				bmp1.recycle();
			} catch (Exception e) {
			}
			openhelper.setDefaultImageUri(contactNo, "");
		}

		dgv = (DraggableGridView) findViewById(R.id.ThumbnailGrid);
		// split drops trailing empty strings, so "a^^0#b^^90#" yields two entries, while an empty
		// stored value gives an empty list.
		if (!userSettings.animImageUri1.equals("")){
			imagePath = new ArrayList<String>(Arrays.asList(userSettings.animImageUri1.split("#")));
		}
		else
			imagePath = new ArrayList<String>();
		
		

		// Moves one entry in imagePath and imgViewList to match the drag, then rewrites the stored
		// list. The highlight is cleared first and reapplied at selectedImageId, which is a
		// position, so the highlight stays on that slot and does not follow the moved item.
		dgv.setOnRearrangeListener(new OnRearrangeListener() {

			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				if (selectedImageId != -1)
					imgViewList.get(selectedImageId).setBackgroundColor(Color.TRANSPARENT);

				String movedPath = imagePath.remove(oldIndex);
				ImageView iv = imgViewList.remove(oldIndex);
				iv.setBackgroundColor(Color.TRANSPARENT);
				imagePath.add(newIndex, movedPath);
				imgViewList.add(newIndex, iv);
				// Each entry is followed by '#', e.g. ["a^^0", "b^^90"] is saved as "a^^0#b^^90#",
				// the same form the '#' splits read back.
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < imagePath.size(); i++) 
					s.append(imagePath.get(i) + "#");

				openhelper.setAnimImageUri1(contactNo, s.toString());
				if (selectedImageId != -1)
					imgViewList.get(selectedImageId).setBackgroundColor(Color.BLUE);

			}
		});

		// Tapping the highlighted thumbnail deselects it; tapping another one moves the blue
		// highlight and selectedImageId to it.
		dgv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				if (position == selectedImageId) {
					selectedImageId = -1;
					((ImageView) v).setBackgroundColor(Color.TRANSPARENT);
				} else {
					if (selectedImageId != -1)
						imgViewList.get(selectedImageId)
								.setBackgroundColor(Color.TRANSPARENT);
					selectedImageId = position;
					((ImageView) v).setBackgroundColor(Color.BLUE);
				}
			}
		});

		// The spinner position itself is stored as AnimationNo, so this order must not change;
		// position 4 ("Mix") is the one previewTheme treats separately.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "ZoomIn",
						"Rotate", "TopDown" , "Move", "Mix"});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		animationSpinner.setAdapter(adapter);
		animationSpinner.setOnItemSelectedListener(this);
		// setSelection also fires onItemSelected, which writes the same position back to the
		// database.
		animationSpinner.setSelection(userSettings.AnimationNo, true);
		// Mode codes match the radio buttons: 0 is one still image, 1 is the animated image grid
		// and 2 is video.
		switch (userSettings.isVideoPlay) {
		case 0:
			((RadioButton)this.findViewById(R.id.radio_WithoutAnimation)).setChecked(true);
			oldimageView.setVisibility(View.VISIBLE);
			olLinearLayout.setVisibility(View.VISIBLE);
			dgv.setVisibility(View.GONE);
			videoimageView.setVisibility(View.GONE);
			videoChangeBtn.setVisibility(View.GONE);
			videocameraChangeBtn.setVisibility(View.GONE);
			videoPreview.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			selectionInfoView.setVisibility(View.GONE);
			break;
		case 1:
			((RadioButton)this.findViewById(R.id.radio_animation)).setChecked(true);

			dgv.setVisibility(View.VISIBLE);
			oldimageView.setVisibility(View.GONE);
			videoimageView.setVisibility(View.GONE);
			videoPreview.setVisibility(View.GONE);
			videoChangeBtn.setVisibility(View.GONE);
			videocameraChangeBtn.setVisibility(View.GONE);
			olLinearLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.VISIBLE);
			// Rebuilds the grid from the stored list. Unreadable files are dropped from imagePath
			// and from the stored string as they are met.
			if (!userSettings.animImageUri1.equals("")) {
				if (dgv.getChildCount() > 0)
					dgv.removeAllViews();
				String[] entries = userSettings.animImageUri1.split("#");
				// Counts thumbnails already added, so it is the position of the current entry in
				// imagePath once earlier failures are removed. For example, with A, B and C where
				// B fails, index is 1 at B, so B is removed, and C is then added with index 2.
				int index =0;
				for (int i = 0; i < entries.length; i++) {

					// split takes a regex and "^" is a metacharacter, hence Pattern.quote. An
					// entry without "^^angle" makes pathAndAngle[1] throw, and the orientation stays 0.
					String[] pathAndAngle = entries[i].split(Pattern.quote("^^"));

					// Defaults to 0 when the entry has no "^^angle" part or the angle is not a
					// number.
					int orientation = 0;
					try {
						orientation = Integer.parseInt(pathAndAngle[1]);
					} catch (Exception e) {
					}
					
					Bitmap bm1;
					try {
						// Decodes the file already scaled for a thumbnail and rotated by the
						// entry's angle, then crops it exactly to size.
						Bitmap bitmap = scalingUtilities.decodeResourceFromURI(THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP,this, Uri.fromFile(new File(pathAndAngle[0])),orientation);
						bm1 = scalingUtilities.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
						bitmap.recycle();
					} catch (Exception e) {
						bm1 = null;
						imagePath.remove(index);
						if (imagePath.size() > 0 ) {
							StringBuilder s = new StringBuilder();
							for (int j = 0; j < imagePath.size(); j++) 
								s.append(imagePath.get(j) + "#");
							openhelper.setAnimImageUri1(contactNo, s.toString());
						}
						else{
							openhelper.setAnimImageUri1(contactNo, "");
							selectionInfoView.setVisibility(View.VISIBLE);
						}
					}

					// Only decoded entries get a view, so imgViewList and the grid hold the
					// survivors in stored order.
					if (bm1 != null) {
						index++;
						ImageView iv = new ImageView(this);
						iv.setPadding(8, 8, 8, 8);
						iv.setImageBitmap(bm1);
						dgv.addView(iv);
						imgViewList.add(iv);
						if (selectionInfoView.isShown())
							selectionInfoView.setVisibility(View.GONE);
					}
				}
			} else {
				selectionInfoView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			((RadioButton)this.findViewById(R.id.radio_video)).setChecked(true);

			videoimageView.setVisibility(View.VISIBLE);
			videoChangeBtn.setVisibility(View.VISIBLE);
			videoPreview.setVisibility(View.VISIBLE);
			videocameraChangeBtn.setVisibility(View.VISIBLE);
			oldimageView.setVisibility(View.GONE);
			olLinearLayout.setVisibility(View.GONE);
			dgv.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			// Shows a thumbnail of the stored video. With none stored, and on Honeycomb or later,
			// the bundled default video is shown instead.
			if (!userSettings.videoUri.equals("")) {
				try {
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(userSettings.videoUri, Thumbnails.MINI_KIND);
					Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
					videoimageView.setImageBitmap(bm1);
					selectionInfoView.setVisibility(View.GONE);
					thumb.recycle();
				} catch (Exception e) {
					
				}

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				File savePath = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images");
				File defaultVideoPath = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images/movie_file.mp4");
				boolean exists = savePath.exists();
				boolean videoExist = defaultVideoPath.exists();
				// Copies the bundled assets whenever the folder or the default video file is
				// missing.
				if (!exists || (exists && !videoExist)) {
					CopyFiles.copyAssets(this);
				}
				try {
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(	defaultVideoPath.getAbsolutePath(), Thumbnails.MINI_KIND);
					Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
					videoimageView.setImageBitmap(bm1);
					selectionInfoView.setVisibility(View.GONE);
					thumb.recycle();
				} catch (Exception e) {
					
				}
			}
			break;
		}
		// Finds the system contact for the stored number and opens its editor with request code
		// 222, whose result can rekey this contact's row.
		rleditContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String id = getContactId();
					Intent i = new Intent(Intent.ACTION_EDIT);
					Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,Long.parseLong(id));
					i.setData(contactUri);
					i.putExtra("finishActivityOnSaveCompleted", true);
					startActivityForResult(i, 222);
				} catch (Exception e) {

				}
			}

			// Looks up the number through PhoneLookup and keeps the _ID of the last matching row.
			// With no match the previous selectedContactId is returned; if that is null, parseLong
			// throws, and onClick swallows the error.
			private String getContactId() {

				UserSettings userSettings = openhelper.getUserSettings(contactNo);

				ContentResolver c = getContentResolver();
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(userSettings.contactNumber));
				String[] projection = { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID, PhoneLookup.LOOKUP_KEY };
				Cursor phoneCursor = c.query(uri, projection, null, null, null);
				if (phoneCursor != null) {
					while (phoneCursor.moveToNext()) {
						selectedContactId = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(PhoneLookup._ID));
					}
				}
				phoneCursor.close();
				return selectedContactId;

			}
		});
		// Reads the flag fresh from the database on each tap, flips it between 1 and 0, and
		// relabels the row with the action the next tap would take.
		rlAndroidNative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserSettings userSettings = openhelper.getUserSettings(contactNo);
				if(userSettings.isFSCIEnable==1)
				{
					openhelper.setisFSCIEnable(contactNo, 0);
					final TextView txtblockText= (TextView)findViewById(R.id.DefaultCallerScreenlnlayoutTextView);
					txtblockText.setText("Use Full Screen Caller Id Screen");
					ImageView img = (ImageView) findViewById(R.id.imgAndroidNative);
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.fsci_screen));
				}
				else
				{
					openhelper.setisFSCIEnable(contactNo, 1);
					final TextView txtblockText= (TextView)findViewById(R.id.DefaultCallerScreenlnlayoutTextView);
					txtblockText.setText("Use Android Caller Id Screen");
					ImageView img = (ImageView) findViewById(R.id.imgAndroidNative);
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.androidscreen_caller_id));
				}
			
			}
		});
		// Toggles isBlock between 0 and 1 in the same way, showing a check icon while the contact
		// is blocked and a cross when it is not.
		rlBlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserSettings userSettings = openhelper.getUserSettings(contactNo);
				if(userSettings.isBlock==0){
					openhelper.setIsBlock(contactNo, 1);
					final TextView txtblockText= (TextView)findViewById(R.id.blockContactTextView);
					txtblockText.setText("Unblock Contact");
					ImageView img = (ImageView) findViewById(R.id.imgBlock);
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.check));
				}
				else
				{
					openhelper.setIsBlock(contactNo, 0);
					final TextView txtblockText= (TextView)findViewById(R.id.blockContactTextView);
					txtblockText.setText("Block Contact");
					ImageView img = (ImageView) findViewById(R.id.imgBlock);
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross));
				}
			
			}
		});
		// The three preview buttons share one rule: a visible selection hint means nothing is
		// chosen yet, so a toast is shown instead of a preview.
		Button previewDefaultbtn =(Button)findViewById(R.id.btnPreviewDefault);
		previewDefaultbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectionInfoView.getVisibility()==View.VISIBLE)
				{
					Toast.makeText(SelectedContactActivity.this, "Select the file first", Toast.LENGTH_SHORT).show();
				}
				else
					previewTheme();
				
			}
		});
		Button previewAnimationbtn =(Button)findViewById(R.id.btnPreviewAnimation);
		previewAnimationbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectionInfoView.getVisibility()==View.VISIBLE)
				{
					Toast.makeText(SelectedContactActivity.this, "Select the file first", Toast.LENGTH_SHORT).show();
				}
				else
					previewTheme();
				
			}
		});
		Button videoPreviewbtn =(Button)findViewById(R.id.videoPreview);
		videoPreviewbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectionInfoView.getVisibility()==View.VISIBLE)
				{
					Toast.makeText(SelectedContactActivity.this, "Select the file first", Toast.LENGTH_SHORT).show();
				}
				else
					previewTheme();
				
			}
		});
		// Runs last, once inappLayout and the settings are ready.
		upgradeAlert();
	}

	/**
	 * Fetches the shared helper and opens it; open failures are swallowed. onResume and the
	 * contact-edit result call this again.
	 */
	private void openDatabase() {
		openhelper = DBhelper.getDatabase(SelectedContactActivity.this);

		try {
			openhelper.openDataBase();
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the preview screen from the stored settings: the theme (0 or slider), then the mode,
	 * then AnimationNo 4 against the rest, and on the slider theme the API level. Before Honeycomb
	 * the "Small" activity variants are used. The default theme passes contactNo as the incoming
	 * number, while the slider theme passes the stored contactNumber.
	 */
	protected void previewTheme() {
		UserSettings userSettings = openhelper.getUserSettings(contactNo);
		if (userSettings.ThemeNo == 0) {
			if (userSettings.isVideoPlay == 0) {
				Intent themeintent = new Intent(SelectedContactActivity.this,
						InComingscreen.class);
				themeintent.putExtra("Incoming_Number", contactNo);
				themeintent.putExtra("defaultImageUri",
						userSettings.defaultImageUri);
				themeintent
						.putExtra("animImageUri1", userSettings.animImageUri1);
				themeintent.putExtra("videoUri", userSettings.videoUri);
				themeintent.putExtra("contactimagerotation",
						userSettings.contactimagerotation);
				themeintent.putExtra("isAnimation", userSettings.isAnimation);
				themeintent.putExtra("isBlock", userSettings.isBlock);
				themeintent.putExtra("isFSCIEnable", userSettings.isFSCIEnable);
				themeintent.putExtra("isVideoPlay", userSettings.isVideoPlay);
				themeintent
						.putExtra("AnimationNo", userSettings.AnimationNo);
				themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(themeintent);
			} else {
				if(userSettings.isVideoPlay==1)
				{
					// AnimationNo 4 ("Mix") uses WithAnimationActivity; every other spinner
					// position uses the zoom-in activity.
					if (userSettings.AnimationNo == 4)
						animIntent = new Intent(SelectedContactActivity.this,
								WithAnimationActivity.class);
					else
						animIntent = new Intent(SelectedContactActivity.this,
							ZoomInAnimationActivity.class);

					animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					animIntent.putExtra("Incoming_Number", contactNo);
					animIntent.putExtra("defaultImageUri",
							userSettings.defaultImageUri);
					animIntent.putExtra("animImageUri1",
							userSettings.animImageUri1);
					animIntent.putExtra("videoUri", userSettings.videoUri);
					animIntent.putExtra("isAnimation", userSettings.isAnimation);
					animIntent.putExtra("isBlock", userSettings.isBlock);
					animIntent.putExtra("isFSCIEnable", userSettings.isFSCIEnable);
					animIntent.putExtra("isVideoPlay", userSettings.isVideoPlay);
					animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
					startActivity(animIntent);
				}else{
					
				
				Intent videoIntent = new Intent(SelectedContactActivity.this,
						VideoViewActivity.class);
				videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				videoIntent.putExtra("Incoming_Number", contactNo);
				videoIntent.putExtra("defaultImageUri",
						userSettings.defaultImageUri);
				videoIntent.putExtra("animImageUri1", userSettings.animImageUri1);
				videoIntent.putExtra("videoUri", userSettings.videoUri);
				videoIntent.putExtra("isAnimation", userSettings.isAnimation);
				videoIntent.putExtra("isBlock", userSettings.isBlock);
				videoIntent.putExtra("isFSCIEnable", userSettings.isFSCIEnable);
				videoIntent.putExtra("isVideoPlay", userSettings.isVideoPlay);
				startActivity(videoIntent);
			}}
		} else {
			// Only the still-image branches pass contactimagerotation; the animation and video
			// intents leave it out.
			if(userSettings.isVideoPlay==0)
			{
				Intent themeintent;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					themeintent =new Intent(SelectedContactActivity.this,
							SliderCallReceiveActivity.class);
				else
					themeintent =new Intent(SelectedContactActivity.this,
						SliderThemeActivity.class);
				themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				themeintent.putExtra("Incoming_Number", userSettings.contactNumber);
				themeintent.putExtra("defaultImageUri",
						userSettings.defaultImageUri);
				themeintent
						.putExtra("animImageUri1", userSettings.animImageUri1);
				themeintent.putExtra("videoUri", userSettings.videoUri);
				themeintent.putExtra("contactimagerotation",
						userSettings.contactimagerotation);
				themeintent.putExtra("isAnimation", userSettings.isAnimation);
				themeintent.putExtra("isBlock", userSettings.isBlock);
				themeintent.putExtra("isFSCIEnable", userSettings.isFSCIEnable);
				themeintent.putExtra("isVideoPlay", userSettings.isVideoPlay);
				startActivity(themeintent);
			}
			else
			{
				if(userSettings.isVideoPlay==1)
				{
					if (userSettings.AnimationNo == 4)
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
							animIntent =new Intent(
							this, SliderWithAnimationSmallActivity.class);
						else
							animIntent =new Intent(
									this, SliderWithAnimationActivity.class);
					}
					else
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
							animIntent =new Intent(
									this, SliderZoomInAnimationSmallActivity.class);
						else
							animIntent =new Intent(
									this, SliderZoomInAnimationActivity.class);
					}
					animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					animIntent.putExtra("Incoming_Number", userSettings.contactNumber);
					animIntent.putExtra("defaultImageUri",
							userSettings.defaultImageUri);
					animIntent.putExtra("animImageUri1",
							userSettings.animImageUri1);
					animIntent.putExtra("videoUri", userSettings.videoUri);
					animIntent.putExtra("isAnimation", userSettings.isAnimation);
					animIntent.putExtra("isBlock", userSettings.isBlock);
					animIntent.putExtra("isFSCIEnable", userSettings.isFSCIEnable);
					animIntent.putExtra("isVideoPlay", userSettings.isVideoPlay);
					animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
					startActivity(animIntent);
				}else{
					Intent videoIntent;
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
						videoIntent = new Intent(SelectedContactActivity.this,SliderVideoViewSmallActivity.class);
					}else{
						videoIntent = new Intent(
							SelectedContactActivity.this,
							SliderVideoViewActivity.class);
					}
					
					videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					videoIntent.putExtra("Incoming_Number", userSettings.contactNumber);
					videoIntent.putExtra("defaultImageUri",
							userSettings.defaultImageUri);
					videoIntent.putExtra("animImageUri1", userSettings.animImageUri1);
					videoIntent.putExtra("videoUri", userSettings.videoUri);
					videoIntent.putExtra("isAnimation", userSettings.isAnimation);
					videoIntent.putExtra("isBlock", userSettings.isBlock);
					videoIntent.putExtra("isFSCIEnable", userSettings.isFSCIEnable);
					videoIntent.putExtra("isVideoPlay", userSettings.isVideoPlay);
					startActivity(videoIntent);
				}
			}

		}

	}

	/**
	 * Rounds to the nearest pixel: 70 dp at density 1.5 is 105.0 + 0.5, which truncates to 105.
	 */
	public int dpToPx(int input) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (input*scale + 0.5f);
    }
	/**
	 * Tints the view's background while it is pressed and clears the tint on release or cancel.
	 * Returning false leaves the event unconsumed, so the view's click listener still fires.
	 */
	public static void buttonEffect(View button){
	    button.setOnTouchListener(new OnTouchListener() {

	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN: {
	                    v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
	                    v.invalidate();
	                    break;
	                }
	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP: {
	                    v.getBackground().clearColorFilter();
	                    v.invalidate();
	                    break;
	                }
	            }
	            return false;
	        }
	    });
	}
	public void onCheckboxClicked(View view) {
	}
	
	/**
	 * Handles the mode and theme radio buttons. Animation and video can be refused by the free-use
	 * gate, which restores the stored mode instead. Any exception ends the handler silently.
	 */
	public void onRadioButtonClicked(View view) {
	try {
		// Is the button now checked?
		boolean checked = ((RadioButton)view).isChecked();
		UserSettings userSettings = openhelper.getUserSettings(contactNo);
		// Check which radio button was clicked
		switch(view.getId()) {
			case R.id.radio_WithoutAnimation:
				if (checked){
					oldimageView.setVisibility(View.VISIBLE);
		    		olLinearLayout.setVisibility(View.VISIBLE);
					dgv.setVisibility(View.GONE);
					videoimageView.setVisibility(View.GONE);
					videoChangeBtn.setVisibility(View.GONE);
					videocameraChangeBtn.setVisibility(View.GONE);
					videoPreview.setVisibility(View.GONE);
					// The still-image mode sets the image-count flag to 1; the animation and video
					// modes set it to 0.
					openhelper.setIsVideoPlay(contactNo, 0);
					openhelper.setIsAnimationForImageCount(contactNo,1);
					spinnerLayout.setVisibility(View.GONE);
					selectionInfoView.setVisibility(View.GONE);
				}
		    break;
			case R.id.radio_animation:
				// In effect this refuses animation when the app is unpurchased, the mode is not
				// already 1, the animation count has reached the remote limit, and the user type
				// is 2. For example, mode 0 with count 3, limit 3 and type 2 reverts and shows the
				// upgrade dialog.
				if(!(appSettings.getPurchasedFlag() || userSettings.isVideoPlay == 1) && !appSettings.getPurchasedFlag() && (appSettings.get_animationCount()>=appSettings.get_animationCountParse()) && appSettings.getUserType()==2){
					setPreviousSettingLikeImageVideo();
					upgradeAlertUsingParse();
				}
				else{
				if (checked){
					oldimageView.setVisibility(View.GONE);
					olLinearLayout.setVisibility(View.GONE);
					dgv.setVisibility(View.VISIBLE);
					spinnerLayout.setVisibility(View.VISIBLE);
					videoimageView.setVisibility(View.GONE);
					videoChangeBtn.setVisibility(View.GONE);
					videoPreview.setVisibility(View.GONE);
					videocameraChangeBtn.setVisibility(View.GONE);
					openhelper.setIsVideoPlay(contactNo, 1);
					openhelper.setIsAnimationForImageCount(contactNo,0);
					selectionInfoView.setVisibility(View.GONE);

					if (!userSettings.animImageUri1.equals("")) {
						if (dgv.getChildCount() > 0)
							dgv.removeAllViews();
						// Cleared so the rebuilt views start again from index 0 and line up with
						// the fresh split of the stored list.
						imgViewList.clear();
						String[] entries = userSettings.animImageUri1.split("#");
						int index = 0;
						for (int i = 0; i < entries.length; i++) {

							String[] pathAndAngle = entries[i].split(Pattern.quote("^^"));
							int orientation = 0;
							try {
								orientation = Integer.parseInt(pathAndAngle[1]);
							} catch (Exception e) {
							}
							Bitmap bm1;
							try {
								Bitmap bitmap = scalingUtilities.decodeResourceFromURI(THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP,this, Uri.fromFile(new File(pathAndAngle[0])),orientation);
								bm1 = scalingUtilities.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
								bitmap.recycle();
							} catch (Exception e) {
								bm1 = null;
								imagePath.remove(index);
								if (imagePath.size() > 0 ) {
									StringBuilder s = new StringBuilder();
									for (int j = 0; j < imagePath.size(); j++) 
										s.append(imagePath.get(j) + "#");
									openhelper.setAnimImageUri1(contactNo, s.toString());
								}
								else{
									openhelper.setAnimImageUri1(contactNo, "");
									selectionInfoView.setVisibility(View.VISIBLE);
								}
							}
							if (bm1 != null) {
								index++;
								ImageView iv = new ImageView(this);
								iv.setPadding(8, 8, 8, 8);
								iv.setImageBitmap(bm1);
								dgv.addView(iv);
								imgViewList.add(iv);
								if (selectionInfoView.isShown())
									selectionInfoView.setVisibility(View.GONE);
								if (!spinnerLayout.isShown())
									spinnerLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						selectionInfoView.setVisibility(View.VISIBLE);
					}
				}}
			break;
			case R.id.radio_video:
				// The same gate as for animation, applied to video with the video count and its
				// limit; a contact already in video mode is never refused.
				if(!(appSettings.getPurchasedFlag() || userSettings.isVideoPlay == 2) && !appSettings.getPurchasedFlag() && ((appSettings.get_videoCount()>=appSettings.get_videoCountParse())) && appSettings.getUserType()==2){
					setPreviousSettingLikeImageVideo();
					upgradeAlertUsingParse();
				}
				else{
				if (checked){
					videoimageView.setVisibility(View.VISIBLE);
					videoChangeBtn.setVisibility(View.VISIBLE);
					videocameraChangeBtn.setVisibility(View.VISIBLE);
					videoPreview.setVisibility(View.VISIBLE);
					oldimageView.setVisibility(View.GONE);
					olLinearLayout.setVisibility(View.GONE);
					dgv.setVisibility(View.GONE);
					spinnerLayout.setVisibility(View.GONE);
					openhelper.setIsAnimationForImageCount(contactNo,0);
					// Mode 2 is stored only when a video is saved or the default video can be used
					// (Honeycomb or later); otherwise the previous mode is written back unchanged.
					if (!userSettings.videoUri.equals("")) {
						try {
							openhelper.setIsVideoPlay(contactNo, 2);
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(userSettings.videoUri, Thumbnails.MINI_KIND);
							Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
							videoimageView.setImageBitmap(bm1);
							selectionInfoView.setVisibility(View.GONE);
							thumb.recycle();
						} catch (Exception e) {
							
						}

					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						openhelper.setIsVideoPlay(contactNo, 2);
						File savePath = new File(Environment.getExternalStorageDirectory().getPath()+ "/FSCI_Images");
						File defaultVideoPath = new File(Environment.getExternalStorageDirectory().getPath()+ "/FSCI_Images/movie_file.mp4");
						boolean exists = savePath.exists();
						boolean videoExist = defaultVideoPath.exists();
						if (!exists || (exists && !videoExist)) {
							CopyFiles.copyAssets(this);
						}
						try {
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(	defaultVideoPath.getAbsolutePath(), Thumbnails.MINI_KIND);
							Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
							videoimageView.setImageBitmap(bm1);
							selectionInfoView.setVisibility(View.GONE);
							thumb.recycle();
						} catch (Exception e) {
							
						}
					}
					else
						openhelper.setIsVideoPlay(contactNo, userSettings.isVideoPlay);
						
				}}
			break;
			// Theme radios store 0 for the default theme and 1 for the slider theme that
			// previewTheme branches on.
			case R.id.radio_default:
				if (checked){
					openhelper.setTheme(contactNo, 0);
				}
			break;
			case R.id.radio_slider:
				if (checked){
					openhelper.setTheme(contactNo, 1);
				}
			break;
		}
		// Recounts modes across all contacts after every click, so the gates above read current
		// totals.
		setImageVideoAnimationCounter();
	} catch (Exception e) {
	}
	}
	/**
	 * The picker puts its chosen path in the static ActivityVideoNavigation.videoUri, which
	 * onActivityResult reads for request code 12345.
	 */
	public void changeVideo(View view) {
		Intent pickMedia = new Intent(this, ActivityVideoNavigation.class);
		startActivityForResult(pickMedia, 12345);
	}
	/**
	 * imageflag true asks the picker for the single still image, returned under request code
	 * RESULT_LOAD_IMAGE.
	 */
	public void changeOld(View view) {
		Intent intent = new Intent(this, NavigationImageActivity.class);
		intent.putExtra("imageflag", true);
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}
	/**
	 * The stored angle cycles 0, 90, 180, 270 and back to 0, while the bitmap on screen is turned
	 * a further 90 degrees from how it looks now. The old bitmap is recycled only after the new
	 * one is shown.
	 */
	public void rotateOld(View view){
		if (oldimageView.getDrawable() !=null){
			UserSettings userSettings = openhelper.getUserSettings(contactNo);
			int angle = userSettings.contactimagerotation;
			angle+=90;
			if (angle > 270)
				angle =0;
			Bitmap bm = ((BitmapDrawable) oldimageView.getDrawable()).getBitmap();
			Bitmap bm1=scalingUtilities.rotateImage(bm, 90);
			oldimageView.setImageBitmap(bm1);
			bm.recycle();
			openhelper.setContactImageRotation(contactNo, angle);
		}
	}
	/**
	 * The picker gets the current count and the contact number, and returns the whole '#'-joined
	 * list under "data" for request code galleryRequest.
	 */
	public void addMore(View view) {
		Intent intent = new Intent(this, NavigationImageActivity.class);
		intent.putExtra("exisitngImageCount", imagePath.size());
		intent.putExtra("imageflag", false);
		intent.putExtra("contactNo", contactNo);
		startActivityForResult(intent, galleryRequest);
	}
	/**
	 * Removes the selected index from the grid, imgViewList and imagePath alike, then selects the
	 * item now at that index, or the one before it, or nothing. For example, deleting index 2 of 3
	 * leaves 2 items, so selection moves to 1.
	 */
	public void deleteImage(View view) {
		try {
			if (selectedImageId!=-1) {
				dgv.removeViewAt(this.selectedImageId);
				imgViewList.remove(this.selectedImageId);
				imagePath.remove(this.selectedImageId);
				dgv.requestLayout();
				dgv.invalidate();
				if (this.selectedImageId < imgViewList.size())
					imgViewList.get(this.selectedImageId).setBackgroundColor(Color.BLUE);
				else if (this.selectedImageId > 0) {
					this.selectedImageId--;
					imgViewList.get(this.selectedImageId).setBackgroundColor(Color.BLUE);
				} else 
					this.selectedImageId = -1;
				// An empty list is stored as "" and brings back the selection hint, which blocks
				// previews.
				if (imagePath.size() > 0 ) {
					StringBuilder s = new StringBuilder();
					for (int i = 0; i < imagePath.size(); i++) 
						s.append(imagePath.get(i) + "#");
					openhelper.setAnimImageUri1(contactNo, s.toString());
				}
				else{
					openhelper.setAnimImageUri1(contactNo, "");
					selectionInfoView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rotates the selected thumbnail and records the new angle in its entry, e.g. "x.jpg^^270"
	 * becomes "x.jpg^^0". The entry is removed and reinserted at the same index, so the order does
	 * not change.
	 */
	public void rotateImage(View view) {
		try {
			if (selectedImageId!=-1) {
				String path = imagePath.remove(this.selectedImageId);
				String[] previousAngle = path.split(Pattern.quote("^^"));
				int angle = Integer.parseInt(previousAngle[1]);
				angle+=90;
				if (angle > 270)
					angle =0;
				Bitmap bm = ((BitmapDrawable) imgViewList.get( this.selectedImageId).getDrawable()).getBitmap();
				Bitmap bm1=scalingUtilities.rotateImage(bm, 90);
				imgViewList.get( this.selectedImageId).setImageBitmap(bm1);
				bm.recycle();
				imagePath.add( this.selectedImageId, previousAngle[0]+ "^^" + angle);
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < imagePath.size(); i++) 
					s.append(imagePath.get(i) + "#");
				openhelper.setAnimImageUri1(contactNo, s.toString());
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Keeps pending camera paths so a capture still in progress survives the activity being
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (imageUri != null)
			savedInstanceState.putString("imageUri", imageUri);
		if (cameraVideoUri != null)
			savedInstanceState.putString("videoUri", cameraVideoUri);

	}
	/**
	 * A restored photo path is sent straight to FeatherActivity under request code 1.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getString("imageUri");
			cameraVideoUri = savedInstanceState.getString("videoUri");
			if (imageUri != null) {
				Intent newIntent = new Intent(this, FeatherActivity.class);
				newIntent.setData(Uri.parse(imageUri));
				newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
				startActivityForResult(newIntent, 1);

			}
		}
	}

	/**
	 * One file per contact, e.g. number 5551234 gives FSCI_Images/_5551234.mp4, so a new capture
	 * replaces the last one.
	 */
	public void changeVideoFromCamera(View view) {
		
		File fsciImages = new File(Environment.getExternalStorageDirectory().getPath()+ "/FSCI_Images");
		if ( !fsciImages.exists() )  // file or directory doesn't exist
			fsciImages.mkdirs();
		cameraVideoUri=fsciImages.getAbsolutePath()+"/_"+contactNo+".mp4";
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraVideoUri)));
		startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
	}
	/**
	 * A photo is written to _<number>.jpg in the same folder; imageUri holds the path until the
	 * editor takes it.
	 */
	public void changeImageFromCamera(View view) {
		File fsciImages = new File(Environment.getExternalStorageDirectory().getPath()+ "/FSCI_Images");
		if ( !fsciImages.exists() )  // file or directory doesn't exist
			fsciImages.mkdirs();

		imageUri=fsciImages.getAbsolutePath()+"/_"+contactNo+".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imageUri)));
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}


	/**
	 * Codes: 12345 is the video picker, RESULT_LOAD_IMAGE the image picker, 20 and 21 the camera
	 * photo and video, 1 the editor, 222 the contact editor and 1911 the gallery list. Counters
	 * are refreshed first, whatever the code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setImageVideoAnimationCounter();
		// Stores the picked video and switches the contact to mode 2, even if its thumbnail cannot
		// be made.
		if (requestCode ==12345 && resultCode==RESULT_OK){
			String filename = ActivityVideoNavigation.videoUri;

			try {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filename, Thumbnails.MINI_KIND);
				Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
				videoimageView.setImageBitmap(bm1);
				thumb.recycle();
			} catch (Exception e) {
				
			}

			openhelper.setIsVideoPlay(contactNo, 2);
			openhelper.setVideoUri(contactNo,filename);
			selectionInfoView.setVisibility(View.GONE);
		}
		
		// The chosen file path comes from a static field on NavigationImageActivity.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
			// Turns the picked file path into a media-store content URI, inserting a row if
			// needed, before it goes to the editor.
			final Uri selectedImage = getImageContentUri(this, new File(NavigationImageActivity.imageUri));
			Intent newIntent = new Intent(this, FeatherActivity.class);
			newIntent.setData(selectedImage);
			newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
			startActivityForResult(newIntent, 1);

		}

		 
		// A photo taken becomes the caller image; a cancelled capture leaves the image as it was
		// and nothing for onResume to store or edit.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)
			openhelper.setDefaultImageUri(contactNo, Uri.fromFile(new File(imageUri)).toString());
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode != RESULT_OK)
			imageUri = null;
		if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode != RESULT_OK)
			cameraVideoUri = null;
		// Codes 21, 20 (editor launch), 1, 222 and 1911 are handled only with result data. A
		// capture returning no data keeps its path set, and onResume finishes it.
		if (data != null) {
			if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE	&& resultCode == RESULT_OK) {
				try {
					// The camera video path is stored as is and then cleared, so onResume does not
					// process it a second time.
					Uri selectedVideoUri = Uri.parse(cameraVideoUri);
					try {
						Bitmap thumb = ThumbnailUtils.createVideoThumbnail(	selectedVideoUri.toString(), Thumbnails.MINI_KIND);
							Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
							videoimageView.setImageBitmap(bm1);
							thumb.recycle();
					} catch (Exception e) {
						
					}

					openhelper.setIsVideoPlay(contactNo, 2);
					openhelper.setVideoUri(contactNo,selectedVideoUri.toString());
					selectionInfoView.setVisibility(View.GONE);
				} catch (Exception e) {
					
				}
				cameraVideoUri=null;
			}

			if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
					&& resultCode == RESULT_OK) {
				Intent newIntent = new Intent(this, FeatherActivity.class);
				newIntent.setData(Uri.parse(imageUri));
				newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
				startActivityForResult(newIntent, 1);
				// Cleared so onResume does not open the editor a second time.
				imageUri=null;
			}
			// The edited image replaces the still image. Rotation resets to 0 because the stored
			// file already shows the edit. If it cannot be read, the default image is shown and
			// the stored URI is cleared.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				Uri editedImageUri = data.getData();
				Log.e("return from feather activity..", "onActiviotyResult"+ editedImageUri);
				
				Bitmap bm = null;
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), editedImageUri);
					bm = scalingUtilities.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
					bitmap.recycle();
				} catch (Exception e) {
				}

				if (bm != null) {
					oldimageView.setImageBitmap(bm);
					openhelper.setContactImageRotation(contactNo, 0);
					openhelper.setDefaultImageUri(contactNo,editedImageUri.toString());
				} else {
					Bitmap bm1 = null;
					try {
						Bitmap bm2 = BitmapFactory.decodeResource(this.getResources(),
								R.drawable.default_image);
						bm1 = scalingUtilities.createScaledBitmap(bm2, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
						oldimageView.setImageBitmap(bm1);
						bm2.recycle();
					} catch (Exception e) {
					}
					openhelper.setDefaultImageUri(contactNo,"");
				}
			}
			if (requestCode == 222 && resultCode == RESULT_OK && data != null) {
				contactUri = data.getData();
				// The database row is rekeyed from the old number to the contact's current mobile
				// number before contactNo itself is updated. The stored number and contactNo both
				// have whitespace stripped. A contact left with no mobile number keeps both.
				String mobileNumber = retrieveContactNumber();
				if (mobileNumber != null)
					openhelper.updateContactNumber(contactNo, mobileNumber.replaceAll("\\s", ""));
				openhelper.close();
				openDatabase();
				contactName = retrieveContactName();
				if (mobileNumber != null)
					contactNo = mobileNumber.replaceAll("\\s", "");
				if (contactName != null) {
					setTitle(contactName);
				}
			}
			// Replaces the whole animation list with the picker's '#'-joined result and rebuilds
			// imagePath, imgViewList and the grid to match.
			if (requestCode == galleryRequest && resultCode == RESULT_OK) {
				if (dgv.getChildCount() > 0)
					dgv.removeAllViews();


				imgViewList.clear();
				String pickedPaths = data.getStringExtra("data");
				openhelper.setAnimImageUri1(contactNo, pickedPaths);
				String[] entries = pickedPaths.split("#");
				imagePath = new ArrayList<String>(Arrays.asList(entries));
				for (int i = 0; i < entries.length; i++) {
					String[] pathAndAngle = entries[i].split(Pattern.quote("^^"));
					int orientation = 0;
					try {
						orientation = Integer.parseInt(pathAndAngle[1]);
					} catch (Exception e) {
					}
					ImageView iv = new ImageView(this);
					iv.setPadding(8, 8, 8, 8);
					Bitmap bitmap = scalingUtilities.decodeResourceFromURI(THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP,this, Uri.fromFile(new File(pathAndAngle[0])),orientation);
					Bitmap bm1 = scalingUtilities.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
					bitmap.recycle();
					iv.setImageBitmap(bm1);
					dgv.addView(iv);
					imgViewList.add(iv);
				}
				selectionInfoView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Takes the contact _ID from contactUri, then the first phone of type mobile for that id;
	 * returns null when the contact has no mobile number.
	 */
	private String retrieveContactNumber() {
		String contactNumber = null;
		Cursor cursorID = getContentResolver().query(contactUri,new String[] { ContactsContract.Contacts._ID }, null,
		null, null);

		if (cursorID.moveToFirst()) {

			selectedContactId = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
		}
		cursorID.close();
		// The id is passed as a bound argument, while the mobile type constant is written into the
		// selection text as an integer.
		Cursor cursorPhone = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },

				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
				new String[] { selectedContactId }, null);
		if (cursorPhone.moveToFirst()) {
			contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		cursorPhone.close();

		return contactNumber;

	}
	/**
	 * Returns the display name from the first row for contactUri, or null when there is no row.
	 */
	private String retrieveContactName() {
		String contactName = null;
		Cursor cursor = getContentResolver().query(contactUri, null, null,null, null);

		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		}
		cursor.close();
		return contactName;
	}
	/**
	 * Returns the media DATA column for the given URI, or null if the query or column lookup
	 * fails; the cursor is closed in every case.
	 */
	private String getRealPathFromURI(Context context, Uri selectedVideoUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(selectedVideoUri, proj, null, null,	null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Hides the banner if the app was bought since it loaded; otherwise resumes it. Reopens the
	 * database, refreshes the block, screen and theme controls from the stored row, then finishes
	 * any pending camera output.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null && appSettings.getPurchasedFlag()) {
			adView.setVisibility(View.GONE);
		} else {
			if (adView != null)
				adView.resume();
		}
		openDatabase();
		UserSettings userSettings = openhelper.getUserSettings(contactNo);
		if(userSettings.isBlock==1){
			final TextView txtblockText= (TextView)findViewById(R.id.blockContactTextView);
			txtblockText.setText("Unblock Contact");
			ImageView img = (ImageView) findViewById(R.id.imgBlock);
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.check));
		}
		else
		{
			final TextView txtblockText= (TextView)findViewById(R.id.blockContactTextView);
			txtblockText.setText("Block Contact");
			ImageView img = (ImageView) findViewById(R.id.imgBlock);
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross));
		}
		if(userSettings.isFSCIEnable==0)
		{
			final TextView txtblockText= (TextView)findViewById(R.id.DefaultCallerScreenlnlayoutTextView);
			txtblockText.setText("Use Full Screen Caller Id Screen");
			ImageView img = (ImageView) findViewById(R.id.imgAndroidNative);
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.fsci_screen));
		}
		else
		{
			final TextView txtblockText= (TextView)findViewById(R.id.DefaultCallerScreenlnlayoutTextView);
			txtblockText.setText("Use Android caller Screen");
			ImageView img = (ImageView) findViewById(R.id.imgAndroidNative);
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.androidscreen_caller_id));
		}
		if(userSettings.ThemeNo==0){
			((RadioButton)this.findViewById(R.id.radio_default)).setChecked(true);
		}
		else
			((RadioButton)this.findViewById(R.id.radio_slider)).setChecked(true);
		
		// Non-null only when a video capture finished without result data or was restored; the
		// video is stored as mode 2 here and the path cleared.
		if (cameraVideoUri != null) {
			try {
				Uri selectedVideoUri = Uri.parse(cameraVideoUri);

				try {
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(selectedVideoUri.toString(), Thumbnails.MINI_KIND);
						Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
						videoimageView.setImageBitmap(bm1);
						thumb.recycle();
				} catch (Exception e) {
					
				}
				openhelper.setIsVideoPlay(contactNo, 2);
				openhelper.setVideoUri(contactNo,selectedVideoUri.toString());
				selectionInfoView.setVisibility(View.GONE);
			} catch (Exception e) {
				
			}
			cameraVideoUri=null;
		}
		// The photo goes to the editor once; clearing the path stops a later onResume from sending
		// it again.
		if (imageUri != null) {
			Intent newIntent = new Intent(this, FeatherActivity.class);
			newIntent.setData(Uri.parse(imageUri));
			newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
			startActivityForResult(newIntent, 1);
			imageUri=null;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner position is the stored AnimationNo; this also fires for the initial
		// setSelection in onCreate.
		openhelper.setAnimationNo(contactNo, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Checks that the contact has a photo data row. If so, it returns the full-size display-photo
	 * URI on Ice Cream Sandwich and later, or the photo directory URI before that; otherwise it
	 * returns null.
	 */
	public Uri getPhotoUri(long contactId) {
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Data.CONTENT_URI, null,
					Data.CONTACT_ID + "=" + contactId + " AND " + Data.MIMETYPE + "='" + Photo.CONTENT_ITEM_TYPE + "'", null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
				Uri uri = null;
				Uri person = null;
				try {
					person = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						uri = Uri.withAppendedPath(person, Contacts.Photo.DISPLAY_PHOTO);
					}else
					{
						uri = Uri.withAppendedPath(person, Contacts.Photo.CONTENT_DIRECTORY);
					}
					return uri;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	 private boolean isNetworkAvailable(final Context context) {
	        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	        // Counts any active network as available, without checking that it is connected.
	        return connectivityManager.getActiveNetworkInfo() != null;
	    }
	/**
	 * Pauses the banner before the activity pauses; onDestroy releases it in the same way.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
		/**
		 * Shows an upgrade banner on about every eleventh visit for an unpurchased app. The count
		 * rises to 10 over ten visits, then the next visit shows the banner and resets it to 0.
		 * The banner slides in at the bottom and is removed by Buy, Cancel or a 7000 ms timer.
		 */
		private void upgradeAlert() {
			
			if(!appSettings.getPurchasedFlag()){
				int visitCount = appSettings.getUserVisitCount();
				if(visitCount >=10){
					appSettings.setUserVisitCount(0);
					LayoutInflater inflator;
					inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View v = inflator.inflate(R.layout.inappview, null);
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					inappLayout.addView(v);
					v.setLayoutParams(rlp);
					inappLayout.invalidate();
					Button buy = (Button) v.findViewById(R.id.inappBuyBtn);
					Button cancel = (Button) v.findViewById(R.id.inappCancelBtn);
					buy.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent i =new Intent(SelectedContactActivity.this,InAppActivity.class);
							i.putExtra("isPurchaseButtonClicked", false);//do not show purchase dialogue
							startActivity(i);
							
							inappLayout.removeView(v);
						}
					});
					    cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							v.startAnimation(AnimationUtils.loadAnimation(SelectedContactActivity.this, R.anim.inappoutanimation));
							inappLayout.removeView(v);
						}
					});
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.inappanimation);
					v.startAnimation(anim);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try {
								v.startAnimation(AnimationUtils.loadAnimation(SelectedContactActivity.this, R.anim.inappoutanimation));
								inappLayout.removeView(v);	
							} catch (Exception e) {
							}
							
						}
					}, 7000);
				}
				else{
					int x = appSettings.getUserVisitCount();
					x++;
					appSettings.setUserVisitCount(x);
				}
			}
		}
	
    /**
     * Reports start and stop to analytics in pairs with onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
	protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
    
    /**
     * Shown when the free limit refuses a mode. The dialog cannot be dismissed by back or outside
     * taps, only by its buttons; Buy Now opens InAppActivity.
     */
    public void upgradeAlertUsingParse() {
		if(!appSettings.getPurchasedFlag()){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("FSCI");
		    builder.setIcon(R.drawable.ic_launcher);
		    builder.setCancelable(false);

	        builder.setMessage("Your free limit is reached for this feature. Would you like to buy full version of the App.");
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            dialog.dismiss();
	            }
	        });

	        builder.setPositiveButton("Buy Now", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	Intent i =new Intent(SelectedContactActivity.this,InAppActivity.class);
	            	i.putExtra("isPurchaseButtonClicked", false);
					startActivity(i);
	            }
	        });
	        builder.create().show();
		}
	}
    
	/**
	 * Puts the radio button and visible controls back to the stored mode after a refused switch,
	 * rebuilding the grid or the video thumbnail as onCreate does.
	 */
	public void setPreviousSettingLikeImageVideo(){
		UserSettings userSettings = openhelper.getUserSettings(contactNo);
		switch (userSettings.isVideoPlay) {
		case 0:
			((RadioButton)this.findViewById(R.id.radio_WithoutAnimation)).setChecked(true);
			oldimageView.setVisibility(View.VISIBLE);
			olLinearLayout.setVisibility(View.VISIBLE);
			dgv.setVisibility(View.GONE);
			videoimageView.setVisibility(View.GONE);
			videoChangeBtn.setVisibility(View.GONE);
			videocameraChangeBtn.setVisibility(View.GONE);
			videoPreview.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			selectionInfoView.setVisibility(View.GONE);
			break;
		case 1:
			((RadioButton)this.findViewById(R.id.radio_animation)).setChecked(true);

			dgv.setVisibility(View.VISIBLE);
			oldimageView.setVisibility(View.GONE);
			videoimageView.setVisibility(View.GONE);
			videoPreview.setVisibility(View.GONE);
			videoChangeBtn.setVisibility(View.GONE);
			videocameraChangeBtn.setVisibility(View.GONE);
			olLinearLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.VISIBLE);
			if (!userSettings.animImageUri1.equals("")) {
				if (dgv.getChildCount() > 0)
					dgv.removeAllViews();
				// Cleared before the rebuild so new views are indexed from 0 alongside the fresh
				// split.
				imgViewList.clear();
				String[] entries = userSettings.animImageUri1.split("#");
				int index =0;
				for (int i = 0; i < entries.length; i++) {

					String[] pathAndAngle = entries[i].split(Pattern.quote("^^"));

					int orientation = 0;
					try {
						orientation = Integer.parseInt(pathAndAngle[1]);
					} catch (Exception e) {
					}
					
					Bitmap bm1;
					try {
						Bitmap bitmap = scalingUtilities.decodeResourceFromURI(THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP,this, Uri.fromFile(new File(pathAndAngle[0])),orientation);
						bm1 = scalingUtilities.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
						bitmap.recycle();
					} catch (Exception e) {
						bm1 = null;
						imagePath.remove(index);
						if (imagePath.size() > 0 ) {
							StringBuilder s = new StringBuilder();
							for (int j = 0; j < imagePath.size(); j++) 
								s.append(imagePath.get(j) + "#");
							openhelper.setAnimImageUri1(contactNo, s.toString());
						}
						else{
							openhelper.setAnimImageUri1(contactNo, "");
							selectionInfoView.setVisibility(View.VISIBLE);
						}
					}

					if (bm1 != null) {
						index++;
						ImageView iv = new ImageView(this);
						iv.setPadding(8, 8, 8, 8);
						iv.setImageBitmap(bm1);
						dgv.addView(iv);
						imgViewList.add(iv);
						if (selectionInfoView.isShown())
							selectionInfoView.setVisibility(View.GONE);
					}
				}
			} else {
				selectionInfoView.setVisibility(View.VISIBLE);
			}
			break;
			
		case 2: 
			((RadioButton)this.findViewById(R.id.radio_video)).setChecked(true);

			videoimageView.setVisibility(View.VISIBLE);
			videoChangeBtn.setVisibility(View.VISIBLE);
			videoPreview.setVisibility(View.VISIBLE);
			videocameraChangeBtn.setVisibility(View.VISIBLE);
			oldimageView.setVisibility(View.GONE);
			olLinearLayout.setVisibility(View.GONE);
			dgv.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			if (!userSettings.videoUri.equals("")) {
				try {
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(userSettings.videoUri, Thumbnails.MINI_KIND);
					Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
					videoimageView.setImageBitmap(bm1);
					selectionInfoView.setVisibility(View.GONE);
					thumb.recycle();
				} catch (Exception e) {
					
				}

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				File savePath = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images");
				File defaultVideoPath = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images/movie_file.mp4");
				boolean exists = savePath.exists();
				boolean videoExist = defaultVideoPath.exists();
				if (!exists || (exists && !videoExist)) {
					CopyFiles.copyAssets(this);
				}
				try {
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(	defaultVideoPath.getAbsolutePath(), Thumbnails.MINI_KIND);
					Bitmap bm1 = scalingUtilities.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ScalingLogic.CROP);
					videoimageView.setImageBitmap(bm1);
					selectionInfoView.setVisibility(View.GONE);
					thumb.recycle();
				} catch (Exception e) {
					
				}
			}
			break;	
		}
	}
	/**
	 * Copies per-mode contact counts into the settings and derives the totals, e.g. image 2,
	 * animation 3 and video 1 give 6 with images and 4 without.
	 */
	public void setImageVideoAnimationCounter() {
		int imgCount = openhelper.getImageContactCount();
		int animCount = openhelper.getImageAnimationContactCount();
		int videoCount = openhelper.getVideoContactCount();
		appSettings.set_imageCount(imgCount);
		appSettings.set_animationCount(animCount);
		appSettings.set_videoCount(videoCount);
		appSettings.set_totalCountWithImage(appSettings.get_imageCount()
				+ appSettings.get_animationCount()
				+ appSettings.get_videoCount());
		appSettings.set_totalCountWithOutImage(appSettings.get_animationCount()
				+ appSettings.get_videoCount());
	}
	
	/**
	 * Finds the media-store row whose DATA equals the file's absolute path and returns
	 * EXTERNAL_CONTENT_URI with its id, e.g. id 42 gives .../images/media/42. If there is no row
	 * and the file exists, a row is inserted and its URI returned; otherwise the result is null.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		Uri uri = null;
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ", new String[] { filePath },
				null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			uri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null)
				cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}

		}
		return uri;

	}
}
