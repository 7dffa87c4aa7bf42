package com.bellevel;

/**
 * One line of chem2.txt: its names, split by spaces, held as their ids in Chem's table.
 */
public class ChemEntry {
	short[] ids;

	ChemEntry(String s) {
		String[] ns = s.split(" ");
		ids = new short[ns.length];
		for (int i = 0; i < ns.length; i++) {
			ids[i] = Chem.nameToId.get(ns[i]);
		}
	}
}
