package com.dorsalia.fsci;

/**
 * One record of per-contact settings. Flags are held as ints, and the five animImageUri fields
 * form a fixed set of slots.
 */
public class UserSettings {
	
	public int id;								// id
	
	public String contactNumber;				// contact number
	
	public int isFSCIEnable;						// Flag for contact image FSCI

	public String defaultImageUri;				// Default image uri

	public String videoUri;						// Video Uri
	
	public int contactimagerotation;	// Rotation of contact image	
	
	public int isVideoPlay;					// Flag for video play
	
	public int isBlock;						// Flag for block number

	public int isAnimation;					// Flag for animation flag
	
	public int ThemeNo;
	
	public int AnimationNo;
	
	public String animImageUri1;
	
	public String animImageUri2;
	
	public String animImageUri3;
	
	public String animImageUri4;
	
	public String animImageUri5;
	
}
