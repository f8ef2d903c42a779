// Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which the host lacks: it
// keeps the contacts and data rows inserted into it and answers the app's queries on them.
package com.dorsalia.fsci.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ContactsStubProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 INTEGER, data15 BLOB)");
		db.execSQL("CREATE VIEW data_view AS SELECT data.*, display_name FROM data"
				+ " JOIN contacts ON contacts._id = contact_id");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data_view WHERE mimetype = '"
				+ Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	/**
	 * contacts[/id[/photo]], data, data/phones, and phone_lookup/number (numbers compared as
	 * phone numbers).
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		String first = path.get(0);
		if (first.equals("phone_lookup")) {
			MatrixCursor result = new MatrixCursor(projection);
			Cursor phones = db.query("phones", null, null, null, null, null, null);
			while (phones.moveToNext()) {
				String number = phones.getString(phones.getColumnIndex("data1"));
				if (PhoneNumberUtils.compare(number, path.get(1))) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						String column = projection[i].equals("_id") ? "contact_id"
								: projection[i].equals("number") ? "data1" : projection[i];
						int index = phones.getColumnIndex(column);
						row[i] = index == -1 ? null : phones.getString(index);
					}
					result.addRow(row);
				}
			}
			phones.close();
			return result;
		}
		if (first.equals("contacts") && path.size() == 3) {
			return db.query("data", new String[] { Photo.PHOTO }, "contact_id = ? AND mimetype = ?",
					new String[] { path.get(1), Photo.CONTENT_ITEM_TYPE }, null, null, null);
		}
		if (first.equals("contacts") && path.size() == 2) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { path.get(1) });
		}
		String table = first.equals("contacts") ? "contacts" : path.size() > 1 ? "phones" : "data_view";
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * contacts/id/display_photo: the contact's photo bytes, through the query of contacts/id/photo.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor photo = query(uri, null, null, null, null);
		if (!photo.moveToFirst()) {
			photo.close();
			throw new FileNotFoundException(uri.toString());
		}
		try {
			File file = File.createTempFile("photo", ".img", getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			out.write(photo.getBlob(0));
			out.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		} finally {
			photo.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Any path other than contacts goes into the data table. The platform provider refuses
		// inserts on contacts, which it builds from raw contacts.
		String table = uri.getPathSegments().get(0).equals("contacts") ? "contacts" : "data";
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public String getType(Uri uri) {
		// Always returns null, whereas the platform provider gives a MIME type for each URI it
		// serves.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, whereas the platform provider removes the matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates nothing and returns 0, unlike the platform provider.
		return 0;
	}
}
