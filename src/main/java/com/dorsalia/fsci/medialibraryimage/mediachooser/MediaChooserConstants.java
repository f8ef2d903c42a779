/*
 * A single public static that is not final, matching the FSCI_Images folder CopyFiles writes.
 */
package com.dorsalia.fsci.medialibraryimage.mediachooser;

public class MediaChooserConstants {

	/** The bucket name of the folder the app keeps its media in. */
	public static String folderName = "FSCI_Images";
}
