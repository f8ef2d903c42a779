// Stand-in for the phone's media store (MediaStore.AUTHORITY), which the host lacks: it keeps the
// images and videos inserted into it, answers queries with the projection, selection and sort
// order given, and serves each row's file.
package com.dorsalia.fsci.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

public class MediaStoreStubProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video" }) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
					+ " bucket_display_name TEXT, datetaken INTEGER, _size INTEGER, title TEXT, _display_name TEXT)");
		}
		return true;
	}

	/** content://media/external/images/media or .../video/media: the table is the second segment. */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	/** The file (_data) of content://media/external/{images,video}/media/N, or null. */
	private String file(Uri uri) {
		Cursor row = query(uri, new String[] { "_data" }, "_id = ?", new String[] { uri.getLastPathSegment() }, null);
		try {
			return row.moveToFirst() ? row.getString(0) : null;
		} finally {
			row.close();
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String file = file(uri);
		if (file == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(file), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** A row's type, from its file's name: image/png, image/jpeg, video/mp4 and so on. */
	@Override
	public String getType(Uri uri) {
		String file = file(uri);
		return file == null ? null : URLConnection.guessContentTypeFromName(file);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, whereas the platform media store removes the matching
		// rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates nothing and returns 0, unlike the platform media store.
		return 0;
	}
}
