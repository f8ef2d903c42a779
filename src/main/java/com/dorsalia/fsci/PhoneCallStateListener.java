/*
 * Phone state listener that stores the given Context. Its onCallStateChanged just passes the state
 * and number to the superclass.
 */
package com.dorsalia.fsci;

import android.content.Context;
import android.telephony.PhoneStateListener;

public class PhoneCallStateListener extends PhoneStateListener {
	private Context context;

	public PhoneCallStateListener(Context ctx) {
		context = ctx;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
	}
}
