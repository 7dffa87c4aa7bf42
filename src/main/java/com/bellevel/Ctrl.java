/*
 * An on-screen directional pad that turns touches into the shared BlockWorld flags u, d, l and r,
 * and clears them together with BlockWorld.hasjump on release. Touch positions are divided by a =
 * w2*1.2, so all thresholds are in those units. In stick mode a press far from the anchor moves
 * the anchor, and the offset from it is sorted into eight directions. Otherwise, or inside the
 * stick's dead zone, a 3 by 3 grid decides. onDraw reads the same flags back to place the knob one
 * unit from the anchor.
 */
package com.bellevel;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Button;

// 控制摇杆
public class Ctrl extends Button {
	Ctrl(Activity s) {
		super(s);
		setBackgroundColor(Color.TRANSPARENT);
		size = BlockWorld.fxsize / 8.0f + 0.25f;
		setWidth((int) (BlockWorld.w * 0.4f));
		setHeight((int) (BlockWorld.w * 0.7f));
	}

	float size = 0.375f;
	float stickX = 1.5f, stickY = 5.5f, touchDownX = 1.5f, touchDownY = 3;

	// true:摇杆 false：方向键
	boolean stickMode = true;

	/**
	 * The pad: a ring around the stick's anchor, and a knob pushed the way the flags point.
	 */
	@Override
	protected void onDraw(Canvas c) {
		float a = BlockWorld.w2 * 1.2f;
		Paint p = new Paint();
		p.setColor(0x66FFFFFF);
		c.drawCircle(touchDownX * a, touchDownY * a, 1.5f * a, p);
		p.setColor(0xCC404040);
		c.drawCircle((touchDownX + (BlockWorld.r ? 1 : 0) - (BlockWorld.l ? 1 : 0)) * a,
				(touchDownY + (BlockWorld.d ? 1 : 0) - (BlockWorld.u ? 1 : 0)) * a, 0.6f * a, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		invalidate();
		float a = BlockWorld.w2 * 1.2f;
		float x = me.getX() / a;
		float y = me.getY() / a;

		int action = me.getAction();

		if (stickMode) {
			if (action == MotionEvent.ACTION_DOWN) {
				// A press more than 1.5 units from the anchor on either axis moves the anchor
				// there, clamped to x in 1.5..2.3 and y in 1.5..3.
				if (Math.abs(touchDownX - x) > 1.5f
						|| Math.abs(touchDownY - y) > 1.5f) {
					touchDownX = x;
					touchDownY = y;
					if (touchDownX < 1.5f)
						touchDownX = 1.5f;
					if (touchDownX > 2.3f)
						touchDownX = 2.3f;
					if (touchDownY < 1.5f)
						touchDownY = 1.5f;
					if (touchDownY > 3f)
						touchDownY = 3f;
				}
			}

			if (action == MotionEvent.ACTION_UP) {
				// 将摇杆移回原位
				stickX = 1.5f;
				stickY = 1.5f;

				BlockWorld.hasjump = false;
				BlockWorld.d = false;
				BlockWorld.u = false;
				BlockWorld.r = false;
				BlockWorld.l = false;

			} else {

				// Re-centres the touch so the anchor sits at (1.5, 1.5), then clamps the point to
				// a circle of radius 1.5 around it.
				x = x - touchDownX + 1.5f;
				y = y - touchDownY + 1.5f;
				stickX = x;
				stickY = y;

				float r = (float) Math.sqrt((x - 1.5f) * (x - 1.5f) + (y - 1.5f)
						* (y - 1.5f));
				if (r > 1.5f) {
					x = (x - 1.5f) / r * 1.5f + 1.5f;
					y = (y - 1.5f) / r * 1.5f + 1.5f;
				}

				float vx = (x - 1.5f) * 2;
				// Screen y grows downward, so vy is negated to make up positive.
				float vy = -(y - 1.5f) * 2;

				// The dead zone is a squared value of 0.3, an offset radius of about 0.27 units.
				// Inside it, the recentred x and y stay within 1.2..1.8, so the grid below finds
				// no direction and clears all four flags.
				if (vx * vx + vy * vy > 0.3) {
					// b is |vy/vx|, and the thresholds 0.414 and 2.414 split at 22.5 and 67.5
					// degrees. Example: vx 2 and vy 0.6 give b 0.3, so only r is set. A vx of 0
					// makes b infinite, which falls to the vertical branch.
					float b = Math.abs(vy / vx);
					// 按斜率划分八个方向
					if (b < 2.414) {
						if (b < 0.414) {
							if (vx > 0) {
								BlockWorld.r = true;
								BlockWorld.d = false;
								BlockWorld.u = false;
								BlockWorld.l = false;
							} else {
								BlockWorld.l = true;
								BlockWorld.d = false;
								BlockWorld.u = false;
								BlockWorld.r = false;
							}
						} else {
							if (vx > 0 && vy > 0) {
								BlockWorld.u = true;
								BlockWorld.r = true;
								BlockWorld.d = false;
								BlockWorld.l = false;
							}
							if (vx > 0 && vy < 0) {
								BlockWorld.d = true;
								BlockWorld.r = true;
								BlockWorld.u = false;
								BlockWorld.l = false;

							}
							if (vx < 0 && vy > 0) {
								BlockWorld.u = true;
								BlockWorld.l = true;
								BlockWorld.d = false;
								BlockWorld.r = false;
							}
							if (vx < 0 && vy < 0) {
								BlockWorld.d = true;
								BlockWorld.l = true;
								BlockWorld.u = false;
								BlockWorld.r = false;
							}
						}
					} else {
						if (vy > 0) {
							BlockWorld.u = true;
							BlockWorld.r = false;
							BlockWorld.l = false;
							BlockWorld.d = false;
						} else {
							BlockWorld.d = true;
							BlockWorld.r = false;
							BlockWorld.l = false;
							BlockWorld.u = false;
						}
					}
					// Any move outside the dead zone skips the keypad block.
					return true;
				}
			}
		} else {
			// Keypad mode shrinks the view's height from 0.7w to 0.4w, the same as its width.
			setHeight((int) (BlockWorld.w * 0.4f));
		}

		// The keypad grid splits 0..3 at 1.2 and 1.8: corner cells give diagonals, edge cells give
		// one direction, and the centre gives none. A touch outside 0.1..2.9 releases everything.
		if (x > 0.1 && x < 2.9 && y > 0.1 && y < 2.9) {

			if (action == MotionEvent.ACTION_UP) {
				stickX = 1.5f;
				stickY = 1.5f;
				BlockWorld.hasjump = false;
				BlockWorld.d = false;
				BlockWorld.u = false;
				BlockWorld.r = false;
				BlockWorld.l = false;

			} else if (action == MotionEvent.ACTION_MOVE
					|| action == MotionEvent.ACTION_DOWN) {

				boolean np = true;
				if (np & x < 1.2f & y < 1.2f) {
					BlockWorld.u = true;
					BlockWorld.l = true;
					BlockWorld.d = false;
					BlockWorld.r = false;
					np = false;
				}

				if (np & x > 1.8f & y < 1.2f) {
					BlockWorld.u = true;
					BlockWorld.r = true;
					BlockWorld.d = false;
					BlockWorld.l = false;
					np = false;
				}

				if (np & x < 1.2f & y > 1.8f) {
					BlockWorld.d = true;
					BlockWorld.l = true;
					BlockWorld.u = false;
					BlockWorld.r = false;
					np = false;
				}

				if (np & x > 1.8f & y > 1.8f) {
					BlockWorld.d = true;
					BlockWorld.r = true;
					BlockWorld.u = false;
					BlockWorld.l = false;
					np = false;
				}

				if (np & x < 1.2f) {
					BlockWorld.l = true;
					BlockWorld.d = false;
					BlockWorld.u = false;
					BlockWorld.r = false;
					np = false;
				}

				if (np & x > 1.8f) {
					BlockWorld.r = true;
					BlockWorld.d = false;
					BlockWorld.u = false;
					BlockWorld.l = false;
					np = false;
				}

				if (np & y < 1.2f) {
					BlockWorld.u = true;
					BlockWorld.l = false;
					BlockWorld.d = false;
					BlockWorld.r = false;
					np = false;
				}

				if (np & y > 1.8f) {
					BlockWorld.d = true;
					BlockWorld.u = false;
					BlockWorld.r = false;
					BlockWorld.l = false;
					np = false;
				}

				if (np) {
					BlockWorld.u = false;
					BlockWorld.r = false;
					BlockWorld.l = false;
					BlockWorld.d = false;
				}
				stickX = x;
				stickY = y;
			}
		} else {
			stickX = 1.5f;
			stickY = 1.5f;

			BlockWorld.hasjump = false;
			BlockWorld.d = false;
			BlockWorld.u = false;
			BlockWorld.r = false;
			BlockWorld.l = false;

		}

		// Always consuming the event keeps MOVE and UP events coming to this view.
		return true;
	}
}
