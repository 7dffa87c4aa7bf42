/*
 * Adds only a constructor that passes its position to FlyRZ.
 */
package com.bellevel;

public class DZom extends FlyRZ {

	DZom(float x, float y) {
		super(x, y);
	}

}
