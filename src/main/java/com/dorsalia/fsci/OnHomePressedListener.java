/*
 * Callback contract for a Home key press and a long press.
 */
package com.dorsalia.fsci;

public interface OnHomePressedListener {

	public void onHomeLongPressed();

	public void onHomePressed();
}
