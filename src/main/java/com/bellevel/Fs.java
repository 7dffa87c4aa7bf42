package com.bellevel;

/**
 * The functions a mod reaches with "call NAME args": public and static, taking Double or String.
 */
public class Fs {
	public static void makeText(String s) {
		BlockWorld.bw.makeText(s, 60);
	}

	public static void setid(Double x, Double y, Double id) {
		BlockWorld.setid(x.intValue(), y.intValue(), id.intValue());
	}
}
