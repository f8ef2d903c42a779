// Stand-in for the photo editor SDK's FeatherActivity (com.aviary.android.feather): it edits
// nothing and returns the image it was given unchanged; a bare path comes back as its file:// URI,
// as an editor's saved file does.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri image = getIntent().getData();
		if (image != null && image.getScheme() == null) {
			image = Uri.fromFile(new File(image.getPath()));
		}
		setResult(RESULT_OK, new Intent().setData(image).putExtra("bitmap-changed", false));
		finish();
	}
}
