// Stand-in for Google Analytics v4's Tracker: it sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
