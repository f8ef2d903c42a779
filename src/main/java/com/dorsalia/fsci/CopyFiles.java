/*
 * Creates the FSCI_Images folder on external storage and streams the asset movie_file.mp4 into a
 * file of the same name there, replacing any earlier copy. The method is static and keeps no
 * state, so callers can run it whenever the clip is needed.
 */
package com.dorsalia.fsci;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled clip out of the assets to FSCI_Images/movie_file.mp4 on external storage,
 * the video screens' fallback.
 */
public class CopyFiles {

	public static void copyAssets(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/FSCI_Images");
		// The result is not checked; if the folder is still missing, the FileOutputStream throws
		// and the catch below ends the copy.
		dir.mkdirs();
		try {
			InputStream in = context.getAssets().open("movie_file.mp4");
			OutputStream out = new FileOutputStream(new File(dir, "movie_file.mp4"));
			byte[] buffer = new byte[1024];
			int length;
			// read gives -1 at the end of the stream, which ends the loop, and each pass writes
			// only the bytes just read, so a short last chunk is copied exactly.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		} catch (IOException e) {
		}
	}
}
