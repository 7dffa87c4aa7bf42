/*
 * Writes script files into the mods folder, starts the game and checks what the scripts did to the
 * world, the message and the touch handling. It also reads the chemistry tables and drives Script
 * directly: eval for expressions, and read, run and gotoandrun for a script file. removeMods
 * empties the folder after each test, so one test's scripts never run at the next test's start.
 */
package com.bellevel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.After;
import org.junit.Test;

/** Mods, the chemistry tables, and the script rules the mods rest on. */
public class ModTest extends GameTest {
	static final File MODS = new File("/sdcard/blockworld/mods");

	/**
	 * Returns the file so a test can hand its path to Script.read.
	 */
	static File mod(String name, String text) throws Exception {
		MODS.mkdirs();
		File f = new File(MODS, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@After
	public void removeMods() {
		// listFiles gives null when the folder was never made, as in tests that write no mod.
		File[] fs = MODS.listFiles();
		if (fs != null) for (File f : fs) f.delete();
	}

	@Test
	public void aModRunsAtWorldStartAndCallsTheGame() throws Exception {
		// Inside str, the sequences \s and \n stand for a space and a newline, as the message
		// assertion shows.
		mod("a.cmd", "str m hello\\sworld\\nagain\ncall makeText m\ncall setid 2048 100 126\n");
		// The same call as in a.cmd, but with another extension, so it must not run.
		mod("b.txt", "call setid 2049 100 126\n");
		start();
		assertEquals("hello world\nagain", BlockWorld.msg);
		assertEquals(126, BlockWorld.getid(2048, 100));
		assertEquals(0, BlockWorld.getid(2049, 100)); // not a .cmd file
	}

	@Test
	public void aTouchModSayingPvdfKeepsTheTouchFromDigging() throws Exception {
		// end stops the run at start, so pvdf runs only from the touch label; two touches are what
		// normally dig a block.
		mod("t.cmd", "end\n:touch\npvdf\n");
		start();
		flat();
		float x = BlockWorld.px + 2.5f;
		touchWorld(x, 49.5f);
		touchWorld(x, 49.5f);
		assertEquals(1, BlockWorld.getid((int) x, 49));
		assertEquals(0, BlockWorld.dm[(int) x][49]);
		BlockWorld.mods.clear(); // prevent is still set: the next touch clears it
		touchWorld(x, 49.5f);
		touchWorld(x, 49.5f);
		assertEquals(0, BlockWorld.getid((int) x, 49));
	}

	@Test
	public void chemistryTablesAreReadAtStart() {
		start();
		assertTrue(Chem.loaded);
		assertEquals("H2O", Chem.getName((short) 2));
		// An id with no table entry gives "_".
		assertEquals("_", Chem.getName((short) 99));
		assertEquals(3, Chem.entries.size());
		assertArrayEquals(new short[] {3, 1, 4}, Chem.entries.get(1).ids);
	}

	@Test
	public void scriptRules() throws Exception {
		start();
		Script s = new Script(a);
		// Postfix, with tokens read from the given index: 7 2 - pushes 7, then 2, and subtracts to
		// 5.
		assertEquals(5, s.eval("7 2 -".split(" "), 0), 0);
		assertEquals(14, s.eval("2 3 4 * +".split(" "), 0), 0);
		// Index 1 skips x; 1 < 2 gives 1, and 1 | 0 gives 1.
		assertEquals(1, s.eval("x 1 2 < 0 |".split(" "), 1), 0);
		assertEquals(0, s.eval("3 !".split(" "), 0), 0);
		s.read(mod("r.cmd", "if 0\npvdf\nend\npvdf\n:go\nset $n 3\nif $n 3 =\npvdf\n").getPath());
		// Cleared so that only this script's run can set it.
		BlockWorld.prevent = false;
		s.run(0);
		assertFalse(BlockWorld.prevent); // skipped by the false if, and stopped at end
		s.gotoandrun("go");
		assertTrue(BlockWorld.prevent); // the variable that set gave is read back
		BlockWorld.prevent = false;
		// An unknown label runs nothing.
		s.gotoandrun("nowhere");
		assertFalse(BlockWorld.prevent);
	}
}
