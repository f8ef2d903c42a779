/*
 * Stores per-number display settings in one SQLite table and offers lookups and per-column setters
 * keyed on the phone number. Callers get the one shared helper from getDatabase, may call
 * createDatabase to seed the file from a bundled asset, and must then call openDataBase, because
 * every query, setter and insert here goes through the myDataBase field it fills. Number lookups
 * match with LIKE patterns, as a suffix or a substring, while setters match contact_no exactly.
 * Rows come back field by field as UserSettings, flattened into one delimited string, or tallied
 * by flag value.
 */
package com.dorsalia.fsci;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Contact information for the FSCI options.
 * contact_information table columns:
 * 1. Number
 * 2. Default Image Uri
 * 3. Animation Image 1 Uri
 * 4. Animation Image 2 Uri
 * 5. Animation Image 3 Uri
 * 6. Animation Image 4 Uri
 * 7. Animation Image 5 Uri
 * 8. Video Uri
 * 9. Contact Image Rotation
 * 10. Is Animation
 * 11. Is Video Play
 * 12. Is Block
 * 13. Is FSCI Enable for this particular number
 * 14. Theme Number
 * 15. Animation Number
 */

public class DBhelper extends SQLiteOpenHelper {
	/**
	 * checkDataBase and copyDataBase build the database file's path from this folder and DB_NAME,
	 * so all three must agree with where the helper itself creates the database.
	 */
	private static String DB_PATH = "/data/data/com.dorsalia.fsci/databases/";
	private static String DB_NAME = "contact";
	private SQLiteDatabase myDataBase;
	private String TABLE_NAME = "contact_information";
	private String Theme="ThemeNo";
	private final Context ctx;
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	private DBhelper(Context context) {
		// Version 1 is passed here, so onUpgrade runs only if this number is raised. Until then it
		// leaves the table as it is.
		super(context, DB_NAME, null, 1);
		this.ctx = context;
	}	
	 public static String mypath = DB_PATH + DB_NAME;

	 /**
	  * Holds the helper built on the first getDatabase call, together with the context passed on
	  * that call. Later calls get the same object back.
	  */
	 static DBhelper	instance;

		public static DBhelper getDatabase(Context context) {
			if (instance == null) {
				instance = new DBhelper(context);
			} 
			return instance;
		}

	@Override
	public void onCreate(SQLiteDatabase myDataBase) {
		// All flag and number columns default to 0 except isFSCIEnable, which defaults to 1. A row
		// inserted without these values is therefore enabled and has every other option off.
		myDataBase.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, contact_no TEXT,"
				+ " default_image_uri TEXT, anim_image_uri1 TEXT, anim_image_uri2 TEXT, anim_image_uri3 TEXT,"
				+ " anim_image_uri4 TEXT, anim_image_uri5 TEXT, video_uri TEXT, contactimagerotation INTEGER DEFAULT 0,"
				+ " isAnimation INTEGER DEFAULT 0, isVideoPlay INTEGER DEFAULT 0, isBlock INTEGER DEFAULT 0,"
				+ " isFSCIEnable INTEGER DEFAULT 1, ThemeNo INTEGER DEFAULT 0, AnimationNo INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase myDataBase, int oldVersion,
			int newVersion) {

	}

	/**
	 * If the file cannot be opened, getReadableDatabase first makes an empty database through
	 * onCreate. copyDataBase then writes the asset of the same name over that path. Copy failures
	 * are caught here and produce no error for the caller.
	 */
	public void createDatabase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Reports whether the file opens read-only. A missing file throws SQLiteException, which
	 * leaves checkDB null, and the connection is closed again before returning.
	 */
	private boolean checkDataBase() {
 
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// The asset is streamed in 1024-byte chunks until read returns a count of 0 or less. The
		// whole stored database is replaced by the asset's bytes.
		String outFileName = DB_PATH + DB_NAME;
		// Both streams are closed whether or not the copy succeeds.
		try (OutputStream myOutput = new FileOutputStream(outFileName);
				InputStream myInput = ctx.getAssets().open(DB_NAME)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * This must run before any query or setter, all of which use myDataBase, and it needs
	 * getDatabase to have set instance.
	 */
	public void openDataBase() throws SQLException {

		// Needs getDatabase to have run first, since it goes through the static instance rather
		// than this object.
		myDataBase = instance.getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		// The connection opened by openDataBase is closed before the helper's own close runs.
		if (myDataBase != null)
			myDataBase.close();
		super.close();

	}
	public void updateUserVisitCount() {
		

	}

	/**
	 * Strips all whitespace and then looks for a stored number that ends with the result. For
	 * inputs of five or more characters it tries up to four times, dropping the leading character
	 * after each miss. For example, "+91 98765 43210" becomes "+919876543210", and the tries are
	 * "+919876543210", "919876543210", "19876543210" and "9876543210". On a match, flag is true
	 * and contactNo holds the suffix that matched. Shorter inputs get a single try.
	 */
	public CheckIn numberExists(String no) {
		String s = no.replaceAll("\\s", "");
		CheckIn ci = new CheckIn();
		ci.flag = false;
		Cursor c;
		if (s.length() >= 5) {

			for (short i = 0; i < 4; i++) {

				c = myDataBase
						.rawQuery(
								"select _id,contact_no from contact_information WHERE contact_no LIKE ?",
								new String[] { "%" + s });

				if (c.getCount() >= 1) {
					ci.contactNo = s;
					c.close();
					ci.flag = true;
					break;
				}
				try {

					c.close();
					s = s.substring(1);
					ci.contactNo = s;
				} catch (Exception e) {
				}

			}

		} else {

			c = myDataBase
					.rawQuery(
							"select _id,contact_no from contact_information WHERE contact_no LIKE ?",
							new String[] { "%" + s });

			if (c.getCount() > 0) {

				ci.contactNo = s;
				ci.flag = true;

			}
			c.close();

		}

		return ci;
	}

	/**
	 * Unlike numberExists, the input is used unchanged: no whitespace is stripped and no
	 * characters are dropped. The result is true when some stored contact_no ends with it.
	 */
	public boolean numberExistLocal(String no) {

		boolean flag = false;
		Cursor c;
		c = myDataBase.rawQuery(
				"select _id,contact_no from contact_information WHERE contact_no LIKE ?",
				new String[] { "%" + no });

		if (c.getCount() > 0) {

			flag = true;

		}
		c.close();
		return flag;
	}

	/**
	 * Result of numberExists. flag is true only when a row matched, and contactNo is the trimmed
	 * string last tried.
	 */
	public class CheckIn {
		String contactNo;
		boolean flag;
	}

	/**
	 * The value comes from the row count of a query over all _id values, not from the largest _id.
	 */
	public int getMaxId() {
		int maxId;
		Cursor c;
		c = myDataBase.rawQuery("select _id from contact_information", null);

		if (c.getCount() > 0) {
			c.close();

			maxId = c.getCount();
		} else {

			c.close();

			maxId = c.getCount();
		}

		return maxId;
	}

	/**
	 * Matches any contact_no that contains the argument. Reads ThemeNo from the first row
	 * returned, so at least one row must match.
	 */
	public int getTheme(String contactno) {
		Cursor cr = myDataBase
				.rawQuery(
						"select _id,ThemeNo from contact_information WHERE contact_no like ?",
						new String[] { "%" + contactno + "%" });
		cr.moveToFirst();

		int themeNo = cr.getInt(cr.getColumnIndex(Theme));
		cr.close();
		return themeNo;
	}

	public void setTheme(String contactno, int Themeno) {
		ContentValues cv = new ContentValues();
		// Setters match contact_no with exact equality, so the caller must pass the number exactly
		// as it is stored, not a fragment the LIKE lookups would accept.
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put(Theme, Themeno);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}
	public void setAnimationNo(String contactno, int animationno) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("AnimationNo", animationno);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}
	/**
	 * Renames every row whose contact_no equals the old number. The row's other settings stay as
	 * they are.
	 */
	public void updateContactNumber(String previousContactNumber,String updatedContactNumber) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(previousContactNumber) };
		cv.put("contact_no", updatedContactNumber);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setDefaultImageUri(String contactno, String defaultImageUri) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("default_image_uri", defaultImageUri);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setAnimImageUri1(String contactno, String animImageUri1) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("anim_image_uri1", animImageUri1);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setAnimImageUri2(String contactno, String animImageUri2) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("anim_image_uri2", animImageUri2);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setAnimImageUri3(String contactno, String animImageUri3) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("anim_image_uri3", animImageUri3);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setAnimImageUri4(String contactno, String animImageUri4) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("anim_image_uri4", animImageUri4);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setAnimImageUri5(String contactno, String animImageUri5) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("anim_image_uri5", animImageUri5);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setContactImageRotation(String contactno, int value) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("contactimagerotation", value);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setVideoUri(String contactno, String videouri) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("video_uri", videouri);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setIsVideoPlay(String contactno, int value) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("isVideoPlay", value);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setIsAnimation(String contactno, int value) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("isAnimation", value);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setIsBlock(String contactno, int value) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("isBlock", value);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	public void setisFSCIEnable(String contactno, int value) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("isFSCIEnable", value);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	/**
	 * The caller supplies _id. Only the first animation URI is set, so anim_image_uri2 to
	 * anim_image_uri5 start as null. If the _id is already taken, SQLiteDatabase.insert adds no
	 * row.
	 */
	public void insert(int id, String contactno, String defaultImageUri,
			String animImageUri1, String videouri, int videoPlay,
			int isanimation, int isBlock, int fsciEnable, int wallno,
			int animNo, int contactImageRotation) {

		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("contact_no", contactno);
		cv.put("default_image_uri", defaultImageUri);
		cv.put("anim_image_uri1", animImageUri1);
		cv.put("video_uri", videouri);
		cv.put("isVideoPlay", videoPlay);
		cv.put("isAnimation", isanimation);
		cv.put("isBlock", isBlock);
		cv.put("isFSCIEnable", fsciEnable);
		cv.put("ThemeNo", wallno);
		cv.put("AnimationNo", animNo);
		cv.put("contactimagerotation", contactImageRotation);
		myDataBase.insert(TABLE_NAME, null, cv);

	}

	/**
	 * Uses the same contains-match as getTheme and copies the first matching row. The second to
	 * fifth animation URIs are not read into the result.
	 */
	public UserSettings getUserSettings(String no) {
		UserSettings userSettings = new UserSettings();
		Cursor cr = myDataBase
				.rawQuery(
						"select * from contact_information where contact_no like ?",
						new String[] { "%" + no + "%" });

		cr.moveToFirst();
		userSettings.id = cr
				.getInt(cr.getColumnIndex("_id"));
		userSettings.isBlock = cr.getInt(cr
				.getColumnIndex("isBlock"));
		userSettings.isAnimation = cr.getInt(cr
				.getColumnIndex("isAnimation"));
		userSettings.isFSCIEnable = cr.getInt(cr
				.getColumnIndex("isFSCIEnable"));
		userSettings.isVideoPlay = cr.getInt(cr
				.getColumnIndex("isVideoPlay"));
		userSettings.animImageUri1 = cr.getString(cr
				.getColumnIndex("anim_image_uri1"));
		userSettings.contactNumber = cr.getString(cr
				.getColumnIndex("contact_no"));
		userSettings.videoUri = cr.getString(cr
				.getColumnIndex("video_uri"));
		userSettings.defaultImageUri = cr.getString(cr
				.getColumnIndex("default_image_uri"));
		userSettings.ThemeNo = cr.getInt(cr
				.getColumnIndex("ThemeNo"));
		userSettings.AnimationNo = cr.getInt(cr
				.getColumnIndex("AnimationNo"));
		userSettings.contactimagerotation = cr.getInt(cr
				.getColumnIndex("contactimagerotation"));
		
		cr.close();
		return userSettings;
	}

	public StringBuilder getAllUserData() {

		// The columns are listed in a fixed order, and the indexes 0 to 11 below depend on that
		// order.
		Cursor cursor = myDataBase.query(TABLE_NAME, new String[] { "_id",
				"contact_no", "default_image_uri", "anim_image_uri1",
				"video_uri" ,"isVideoPlay","isAnimation","isBlock","isFSCIEnable","ThemeNo","AnimationNo","contactimagerotation"}, null, null,
				null, null, null);

		StringBuilder strBuilder = new StringBuilder();
		for (int count = 0; count < cursor.getCount(); count++) {
			cursor.moveToPosition(count);
			// Each row becomes its twelve columns joined by "ffffff" and followed by "hhhhhh". A
			// null column comes back from getString as null and is written as the text "null".
			strBuilder.append(cursor.getString(0) + "ffffff" + cursor.getString(1)
					+ "ffffff" + cursor.getString(2) + "ffffff" + cursor.getString(3)
					+ "ffffff" + cursor.getString(4) + "ffffff" + cursor.getString(5)
					+ "ffffff" + cursor.getString(6) + "ffffff" + cursor.getString(7)
					+ "ffffff" + cursor.getString(8) + "ffffff" + cursor.getString(9)
					+ "ffffff" + cursor.getString(10) + "ffffff" + cursor.getString(11) +"hhhhhh");

		}
		
		cursor.close();
		return strBuilder;

	}

	/**
	 * Writes the same column as setIsAnimation.
	 */
	public void setIsAnimationForImageCount(String contactno, int value) {
		ContentValues cv = new ContentValues();
		String where = "contact_no=? ";
		String[] whereArgs = { String.valueOf(contactno) };
		cv.put("isAnimation", value);

		myDataBase.update(TABLE_NAME, cv, where, whereArgs);
	}

	/**
	 * Counts the rows whose isAnimation column (index 1) equals 1. isFSCIEnable is selected but
	 * not read.
	 */
	public int getImageContactCount() {
		int imageCount = 0;
		Cursor c;
		c = myDataBase
				.rawQuery(
						"select isVideoPlay,isAnimation,isFSCIEnable from contact_information",
						null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			// moveToFirst followed by the do/while visits each row exactly once. The getCount
			// check keeps an empty table from entering the loop.
			do {

				if (c.getInt(1) == 1)
					imageCount++;
			} while (c.moveToNext());
		}
		c.close();
		return imageCount;
	}

	/**
	 * Counts the rows whose isVideoPlay column (index 0) equals 1.
	 */
	public int getImageAnimationContactCount() {
		int animationCount = 0;
		Cursor c;
		c = myDataBase
				.rawQuery(
						"select isVideoPlay,isAnimation,isFSCIEnable from contact_information",
						null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			do {

				if (c.getInt(0) == 1)
					animationCount++;
			} while (c.moveToNext());
		}
		c.close();
		return animationCount;
	}

	/**
	 * Counts the rows whose isVideoPlay column equals 2. Together with the previous method, this
	 * splits rows by the value stored in isVideoPlay.
	 */
	public int getVideoContactCount() {
		int videoCount = 0;
		Cursor c;
		c = myDataBase
				.rawQuery(
						"select isVideoPlay,isAnimation,isFSCIEnable from contact_information",
						null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			do {

				if (c.getInt(0) == 2)
					videoCount++;
			} while (c.moveToNext());
		}
		c.close();
		return videoCount;
	}

}
