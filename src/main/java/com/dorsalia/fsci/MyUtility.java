package com.dorsalia.fsci;

public class MyUtility {

	public static String contactNo;

	// audioFlag =0 => Normal Mode
	// audioFlag = 1 =>Silent Mode
	// audioFlag =2 =>Vibrate Mode

	public static int audioFlag = -1;

}
