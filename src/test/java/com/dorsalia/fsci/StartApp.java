/*
 * Starts whatever activity the app's manifest marks as launcher, with a two-contact phone book,
 * and saves a PNG of its window to target/start.png.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this host (mvn test -Dtest=StartApp): the manifest's launcher activity under
 * Robolectric, with the contacts stand-in holding a small phone book; its window goes to
 * target/start.png.
 */
@RunWith(FsciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.reset();
		Host.addContact("Alice", "5550102", null);
		Host.addContact("Bob", "5550101", null);
		// setPackage limits the query to this app, so get(0) is its own launcher activity. If the
		// app had none, get(0) would throw IndexOutOfBoundsException.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		// The class is loaded by name from the resolved info, so the test follows the manifest
		// rather than naming a fixed activity.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
		View window = activity.getWindow().getDecorView();
		// The bitmap is sized from the decor view after visible(), so the window must already be
		// laid out. A width or height of zero makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new android.graphics.Canvas(shot));
		// try-with-resources closes the file even if compress fails. The target directory must
		// already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + type.getName() + "; window written to target/start.png");
	}
}
