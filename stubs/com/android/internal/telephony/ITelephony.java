// Stand-in for the hidden platform interface ITelephony, declared as the app calls it: the SDK 35
// jar's ITelephony has no endCall(). FsciTestRunner loads this declaration instead of the jar's.
package com.android.internal.telephony;

public interface ITelephony {

	boolean endCall();
}
