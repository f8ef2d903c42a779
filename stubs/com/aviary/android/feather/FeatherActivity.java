// Stand-in for the photo editor SDK's FeatherActivity (com.aviary.android.feather): it edits
// nothing and returns the image it was given unchanged.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().setData(getIntent().getData()).putExtra("bitmap-changed", false));
		finish();
	}
}
