/*
 * Starts one of the two activities, picked by the activity system property, and for 60 rounds
 * sleeps 50 ms, runs the main looper 50 ms ahead and draws the window, which makes three seconds
 * of play. It then saves the last frame as a PNG under target and prints the file's path.
 */
package com.bellevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts MainActivity (or, with -Dactivity=MainActivity2, the split
 * screen) under Robolectric, lets it run three seconds of frames and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartGame {
	@Test
	public void start() throws Exception {
		// Any value other than MainActivity2, or none at all, starts MainActivity.
		Class<? extends Activity> c = "MainActivity2".equals(System.getProperty("activity")) ? MainActivity2.class : MainActivity.class;
		Activity a = Robolectric.buildActivity(c).setup().get();
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 60; i++) {
			// Real time passes as well as the looper's time, so work that runs on the wall clock
			// also gets its 50 ms.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			v.draw(new Canvas(b));
		}
		// The file is named after the activity, so the two activities' runs don't overwrite each
		// other's screenshots.
		File f = new File("target/screenshot-" + c.getSimpleName() + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so the quality argument of 100 has no effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + f);
	}
}
