/*
 * Lists recognised speech results, one row per match with an editable text box and an OK button.
 * OK dismisses the dialog passed in, searches phone contacts whose display name contains the row's
 * current text, and opens a new dialog listing them through ContactsAdapter, passing contactNo
 * along; with no match it shows a toast instead.
 */
package com.dorsalia.fsci;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class VoiceAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<String> matches;
	Context ctx;
	String contactName, contactNo;
	Dialog dialog;

	public VoiceAdapter(Dialog dialog, Context ctx, ArrayList<String> matches,
			String contactNo) {
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.matches = matches;
		this.contactNo = contactNo;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return matches.size();
	}

	@Override
	public Object getItem(int arg0) {
		return matches.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View v = convertView;
		// Rows are recycled; the text and the click listener are set again on every call, so a
		// reused row's button reads its own box.
		if (v == null)
			v = inflater.inflate(R.layout.tuple, arg2, false);

		final EditText editText = (EditText) v.findViewById(R.id.editText);
		Button btnok = (Button) v.findViewById(R.id.btn_ok);

		// The field ends up holding the most recently bound match.
		contactName = matches.get(position);

		editText.setText(contactName);

		btnok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();

				}

								ContentResolver cr = ctx.getContentResolver();
				// Matching uses the text as edited, so "ann" matches both "Ann Lee" and "Joanna".
				Cursor cursor = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
										+ " LIKE ?",
								new String[] { "%"
										+ editText.getText().toString() + "%" },
								null);

				if (cursor.getCount() > 0) {
					Dialog dialog = new Dialog(ctx);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_listview_for_speech);
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					dialog.show();

					ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
					
					// The open cursor is handed to ContactsAdapter, so it is only closed here on
					// the no-match branch.
					dlist.setAdapter(new ContactsAdapter(ctx, cursor, contactNo));
				} else {
					cursor.close();
					Toast.makeText(ctx, "No contact matched", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		return v;
	}
}
