/*
 * Checks saving and loading, the mode dialog and war mode. Leaving the app saves through ac.pause.
 * Since BlockWorld keeps its state in static fields, a test wipes them by hand before the next
 * start, so its assertions pass only if the values come back from the file. Other tests check that
 * Save.save and readworld keep each kind of entity, that a broken file gives a new world, what
 * each dialog button does, and how war scores kills.
 */
package com.bellevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mode dialog, challenge mode, saving and loading. */
public class SaveModeTest extends GameTest {
	@Test
	public void leavingSavesTheWorldAndTheNextStartReadsIt() {
		start();
		flat();
		// Sets values unlike a new world's, so that each one read back shows the save kept it.
		int x = (int) BlockWorld.px + 3;
		BlockWorld.setid(x, 50, 126);
		BlockWorld.inv[7] = 325;
		BlockWorld.invc[7] = 7;
		BlockWorld.carry = 7;
		new Sheep(BlockWorld.px + 2, 50.5f).setV(31);
		BlockWorld.px += 1.5f;
		BlockWorld.iscreative = true;
		BlockWorld.score = 12;
		// Pausing the activity writes the save.
		ac.pause();
		// A new world, an empty entity list and default player fields, so only the file can bring
		// the values back.
		BlockWorld.genworld();
		BlockWorld.ents.clear();
		BlockWorld.fromPlayer(new Player());
		BlockWorld.iscreative = false;
		BlockWorld.score = 0;
		start();
		assertEquals(126, BlockWorld.getid(x, 50));
		// The start at 2048 plus the step of 1.5.
		assertEquals(2049.5f, BlockWorld.px, 0);
		assertEquals(50, BlockWorld.py, 0);
		assertEquals(325, BlockWorld.inv[7]);
		assertEquals(7, BlockWorld.invc[7]);
		assertEquals(7, BlockWorld.carry);
		assertEquals(1, BlockWorld.ents.size());
		// The sheep's type.
		assertEquals(-16, BlockWorld.ents.get(0).getType());
		assertEquals(31, BlockWorld.ents.get(0).getV());
		assertTrue(BlockWorld.iscreative);
		assertEquals(12, BlockWorld.score);
	}

	@Test
	public void everyKindOfEntityKeepsItsTypeHpAndValue() {
		start();
		flat();
		int[] types = {-16, -26, -38, -39, -36, -31, -34, -25, -29, -17};
		int[] v = new int[types.length];
		for (int i = 0; i < types.length; i++) {
			Entity e = BlockWorld.newEntity(types[i], BlockWorld.px + i, 60);
			e.hp = 3;
			e.setV(1);
			// The value is read back after setV rather than taken as 1, so each type's own storage
			// is what gets compared.
			v[i] = e.getV();
		}
		// "2" names the save slot, and readworld reads the same slot.
		Save.save("2", a);
		BlockWorld.ents.clear();
		bw.readworld("2", a);
		assertEquals(types.length, BlockWorld.ents.size());
		for (int i = 0; i < types.length; i++) {
			Entity e = BlockWorld.ents.get(i);
			assertEquals(types[i], e.getType());
			assertEquals(BlockWorld.px + i, e.x, 0);
			assertEquals(3, e.hp, 0);
			assertEquals(v[i], e.getV());
		}
	}

	@Test
	public void aBrokenSaveGivesANewWorldThatAsksForItsMode() throws Exception {
		start();
		FileOutputStream out = a.openFileOutput("world3", Context.MODE_PRIVATE);
		// Four bytes that cannot be read as a world, in slot 3's file.
		out.write(new byte[] {0, 0, 0, 9});
		out.close();
		MainActivity.shouldsetmode = false;
		BlockWorld.iswar = true;
		bw.readworld("3", a);
		assertTrue(MainActivity.shouldsetmode);
		assertFalse(BlockWorld.iswar);
		assertEquals(4096, BlockWorld.bl.length);
		// A new world is 4096 columns wide, with the player on the ground at column 2048.
		assertEquals(BlockWorld.ground(2048), BlockWorld.py, 0);
	}

	@Test
	public void firstStartShowsTheModeDialogAndEachButtonSetsItsMode() {
		start();
		// The dialog does not show at once, so the looper is run 300 ms ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(BlockWorld.iscreative);
		assertFalse(MainActivity.shouldsetmode);
		a.setmode();
		BlockWorld.hp = 3;
		BlockWorld.px = 2000;
		// The survival button resets the player: 40 hp, back at column 2048 on the ground, and
		// slot 0 empty.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(BlockWorld.iscreative);
		assertEquals(40, BlockWorld.hp, 0);
		assertEquals(2048, BlockWorld.px, 0);
		assertEquals(BlockWorld.ground(2048), BlockWorld.py, 0);
		assertEquals(0, BlockWorld.inv[0]);
		a.setmode();
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(BlockWorld.iswar);
	}

	@Test
	public void warBringsZombiesAndCountsKills() {
		start();
		flat();
		// cmd takes a command text; war turns on war mode.
		bw.cmd("/cmd\nwar");
		assertTrue(BlockWorld.iswar);
		// Enough hp that the player outlives up to 2000 ticks among the creatures.
		BlockWorld.hp = 1e6f;
		for (int i = 0; i < 2000 && (count(-25) == 0 || count(-34) == 0); i++) bw.tick();
		assertTrue(count(-25) > 0 && count(-34) > 0);
		int s = BlockWorld.score;
		killFirst(-25);
		killFirst(-34);
		bw.tick();
		// The two kills add 1 and 5 to the score on the next tick, and warpg counts 1.
		assertEquals(s + 1 + 5, BlockWorld.score);
		assertEquals(1, BlockWorld.warpg);
	}

	/**
	 * Only sets hp to 0 on the first creature of that type; the tick after it turns this into a
	 * kill.
	 */
	static void killFirst(int type) {
		for (Entity e : BlockWorld.ents)
			if (e.getType() == type) {
				e.hp = 0;
				return;
			}
	}

	static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Idling the looper lets the button's handler run before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
