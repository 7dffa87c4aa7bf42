/*
 * Forwards drawing calls to one wrapped Canvas until nottodraw() clears the drawing flag. After
 * that, every draw method returns without drawing. The translate, rotate and scale methods ignore
 * the flag, so the canvas matrix still changes while drawing is off. Bitmap overloads that take no
 * source rectangle fill the shared srcRect with the whole image, and every bitmap overload skips a
 * null image.
 */
package com.bellevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Wraps one Canvas and forwards its draw calls while drawing is true.
 */
public class BlockCanvas {
	/* 每个bc对象包装一个Canvas对象，转发canvas的画图函数；调用nottodraw()后不再画图 */
	Canvas c;
	/**
	 * Reused by both whole-image drawBitmap overloads instead of allocating a Rect per call; its
	 * contents only matter during one such call.
	 */
	Rect srcRect;
	Paint p = new Paint();
	boolean drawing = true;

	BlockCanvas(Canvas c) {
		this.c = c;
		srcRect = new Rect();
	}

	/**
	 * No shown method sets drawing back to true, so turning it off is permanent for this object.
	 */
	void nottodraw() {
		drawing = false;
	}

	void drawText(String t, float x, float y, Paint p) {
		if (drawing)
			c.drawText(t, x, y, p);
	}

	void drawColor(int c) {
		if (drawing)
			this.c.drawColor(c);
	}

	void drawLine(float x, float y, float x2, float y2, Paint p) {
		if (drawing)
			c.drawLine(x, y, x2, y2, p);
	}

	void drawLines(float[] pts, Paint p) {
		if (drawing)
			c.drawLines(pts, p);
	}

	void drawBitmap(Bitmap img, RectF b, Paint p) {
		if (img != null) {
			srcRect.set(0, 0, img.getWidth(), img.getHeight());
			if (drawing)
				c.drawBitmap(img, srcRect, b, p);
		}
	}

	void drawBitmap(Bitmap img, Rect b, Paint p) {
		if (img != null) {
			srcRect.set(0, 0, img.getWidth(), img.getHeight());
			if (drawing)
				c.drawBitmap(img, srcRect, b, p);
		}

	}

	void drawBitmap(Bitmap img, Rect a, Rect b, Paint p) {
		if (img != null && drawing)
			c.drawBitmap(img, a, b, p);
	}

	void drawBitmap(Bitmap img, Rect a, RectF b, Paint p) {
		if (img != null && drawing)
			c.drawBitmap(img, a, b, p);
	}

	/**
	 * Allocates a new Paint on every call, even when drawing is off.
	 */
	void drawColRect(int color, Rect a) {
		Paint af = new Paint();
		af.setColor(color);
		if (drawing)
			c.drawRect(a, af);
	}

	void drawRect(Rect a, Paint b) {
		if (drawing)
			c.drawRect(a, b);
	}

	void drawRect(RectF a, Paint b) {
		if (drawing)
			c.drawRect(a, b);
	}

	void drawRect(float x1, float x2, float x3, float x4, Paint p) {
		if (drawing)
			c.drawRect(x1, x2, x3, x4, p);
	}

	void translate(float dx, float dy) {
		c.translate(dx, dy);
	}

	void rotate(float degrees) {
		c.rotate(degrees);
	}

	void rotate(float degrees, float px, float py) {
		c.rotate(degrees, px, py);
	}

	void scale(float dx, float dy, float px, float py) {
		c.scale(dx, dy, px, py);

	}

}
