package com.dorsalia.fsci;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.telephony.gsm.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/*
 This class is an adapter over the contacts in the phone.
 It shows the list of all the contacts in the phone.

 */

public class  ContactsAdapter  extends CursorAdapter {

    Cursor contactCursor;
    LayoutInflater inflater;
    String contactName;
    String phoneNumber;
    Context ctx;
    String contactNo;
    /**
     * contactNo is kept as the recipient of every text sent from this list, whichever row is
     * tapped.
     */
    public ContactsAdapter(Context context, Cursor c, String contactNo) {
        super(context, c);
        ctx=context;
        contactCursor = c;
        this.contactNo=contactNo;
        inflater=LayoutInflater.from(context);
         }   
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView        contactTextView = (TextView) view.findViewById(R.id.txtView);
        contactName    = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
        // The cursor must carry both DISPLAY_NAME and Phone.NUMBER columns, so it has to come from
        // a phone-data query rather than a plain contacts query.
        phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        Button btnsendNumber = (Button)view.findViewById(R.id.btn_sendNumber);
        contactTextView.setText(contactName+"  "+phoneNumber);

        // the row's own name and number, since the fields are overwritten by later rows
        final String rowName = contactName;
        final String rowNumber = phoneNumber;
        // Recycled rows get a new listener on each bind, which replaces the one left by the row
        // the view showed before.
        btnsendNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The body is the row's name, a space and its number, e.g. "Ann 5550100", sent
                    // to contactNo.
                    SmsManager.getDefault().sendTextMessage(contactNo, null, rowName+" "+rowNumber, null, null);
                } catch (Exception e) {
                    // Any failure while sending ends here and is shown in a dialog on the
                    // adapter's context instead of being rethrown.
                    AlertDialog dialog = new AlertDialog.Builder(ctx).create();
                    dialog.setMessage("you don't have any number in your contact matching this string");
                    dialog.show();
                }
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is not attached here because the list attaches it itself.
        return inflater.inflate(R.layout.contactslist, parent, false);
    }

}
