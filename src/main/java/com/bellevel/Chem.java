package com.bellevel;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/* 此类的作用是从assets读取chem.txt中的名称表和chem2.txt中的条目 */
public class Chem {
	// 请先执行read()再进行其他操作

	static boolean loaded = false;
	static HashMap<String, Short> nameToId = new HashMap<String, Short>();
	static HashMap<Short, String> idToName = new HashMap<Short, String>();
	static ArrayList<ChemEntry> entries = new ArrayList<ChemEntry>();

	/**
	 * Each name on the first line of chem.txt, split by spaces, gets its position as its id. A
	 * duplicate name keeps its last index in nameToId. Ids are cast to short and wrap past 32767.
	 * Each line of chem2.txt becomes one ChemEntry.
	 */
	static void read(Activity ma) {

		AssetManager as = ma.getAssets();
		InputStream is = null;

		try {
			is = as.open("chem.txt");
			InputStreamReader r = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(r);

			String[] names = br.readLine().split(" ");
			for (int i = 0; i < names.length; i++) {
				nameToId.put(names[i], new Short((short) i));
				idToName.put(new Short((short) i), names[i]);
			}
			is.close();

			is = as.open("chem2.txt");
			r = new InputStreamReader(is);
			br = new BufferedReader(r);

			String entry;
			while ((entry = br.readLine()) != null) {
				entries.add(new ChemEntry(entry));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { is.close(); } catch (Exception e) { }
		}
		// Set even if reading failed, so loaded does not mean the tables are filled.
		loaded = true;
	}

	static String getName(short i) {
		String out = "_";
		try {
			// An unknown id keeps "_".
			out = idToName.getOrDefault(new Short(i), out);
		} catch (Exception e) {

		}
		return out;
	}
}
