/*
 * Mutable pair of float coordinates set by the constructor.
 */
package com.bellevel;

public class Vec {
	float x,y;
	Vec(float x1,float y1) {
		x = x1;
		y = y1;
	}
}
