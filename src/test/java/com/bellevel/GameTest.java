package com.bellevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as its launcher does and drives it: frames as RefreshTask asks for them, and
 * touches on its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	ActivityController<MainActivity> ac;
	MainActivity a;
	BlockWorld bw;

	void start() {
		ac = Robolectric.buildActivity(MainActivity.class).setup();
		a = ac.get();
		bw = MainActivity.bw;
	}

	// stone up to row 50 around the player, who stands on it; no creatures
	void flat() {
		for (int x = -30; x < 30; x++)
			for (int y = 0; y < 128; y++) BlockWorld.setid((int) BlockWorld.px + x, y, y < 50 ? 1 : 0);
		BlockWorld.py = 50;
		BlockWorld.ents.clear();
		BlockWorld.balls.clear();
	}

	void frames(int n) {
		Canvas c = new Canvas(Bitmap.createBitmap(bw.getWidth(), bw.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) bw.draw(c);
	}

	static void touch(View v, float x, float y, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// a touch on the world view at world point (x, y)
	void touchWorld(float x, float y) {
		touch(bw, bw.getWidth() / 2 + (x - BlockWorld.px - 0.25f) * BlockWorld.w2,
				bw.getHeight() / 2 - (y - BlockWorld.py - 1) * BlockWorld.w2, MotionEvent.ACTION_DOWN);
	}

	static int count(int type) {
		int n = 0;
		for (Entity e : BlockWorld.ents) if (e.getType() == type) n++;
		return n;
	}
}
