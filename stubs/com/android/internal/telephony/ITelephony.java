// Stand-in for the hidden platform interface ITelephony, declared as the app calls it: the SDK 35
// jar's ITelephony has no endCall(). FsciTestRunner loads this declaration instead of the jar's.
// The host has no telephony service to end a call with, so the platform's binder proxy, which
// lacks endCall(), falls back to this default and refuses.
package com.android.internal.telephony;

public interface ITelephony {

	default boolean endCall() {
		throw new UnsupportedOperationException("No telephony service on this host");
	}
}
