/*
 * Starts the game, most often on the flat floor, and plays it through frames, the pad view
 * MainActivity.ct and touches on the world view. The tests check the player's position and moves,
 * block ids, damage and inventory counts, drops and creature hp, and the pixels of one drawn
 * screen. The last test checks the block rules that moving and building rest on.
 */
package com.bellevel;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Play; moving and jumping; digging, building and fighting; and the rules under them. */
public class PlayTest extends GameTest {
	/**
	 * The qualifiers fix an 800 by 480 screen, so its centre is pixel (400, 240).
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void frameTicksAndDrawsTheWorldTurned() {
		start();
		flat();
		new Sheep(BlockWorld.px + 2.25f, 50.5f);
		BlockWorld.setid((int) BlockWorld.px, 53, 2);
		// One run of ru followed by one draw must move this on by exactly one tick.
		int t = BlockWorld.wtime;
		a.ru.run(); // what the UI loop posts every 50 ms: invalidate, pin the pad
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		assertEquals(t + 1, BlockWorld.wtime);
		float w2 = BlockWorld.w2;
		assertEquals(0xFFE03030, b.getPixel(400, 240)); // the player, mid-screen
		// The screen centre shows world point (px + 0.25, py + 1), the mapping touchWorld uses, so
		// stone row 49, centred at 49.5, lies 1.5 blocks below it.
		assertEquals(0xFF808080, b.getPixel(400, (int) (240 + 1.5f * w2))); // stone under the feet
		assertEquals(0xFF866043, b.getPixel(400, (int) (240 - 2.5f * w2))); // dirt above the head
		assertEquals(0xFFEBEBE1, b.getPixel((int) (400 + 2 * w2), (int) (240 + 0.5f * w2))); // the sheep, right
		assertEquals(0xFF9AD0F5, b.getPixel((int) (400 - 2 * w2), (int) (240 - 0.5f * w2))); // sky
		// At the bottom of the screen, a pixel in the pad differs from one further right.
		assertNotEquals(b.getPixel(500, 400), b.getPixel(108, 400)); // the pad, bottom-left
	}

	@Test
	public void holdingRightWalksUntilAWall() {
		start();
		flat();
		float x0 = BlockWorld.px;
		// A wall two blocks high, four blocks to the right of the start.
		BlockWorld.setid((int) x0 + 4, 50, 1);
		BlockWorld.setid((int) x0 + 4, 51, 1);
		// The pad measures in units of 1.2 blocks; (2.5, 3) lies right of the dead-zone point
		// (1.6, 3) used in the next test.
		float a = BlockWorld.w2 * 1.2f;
		touch(MainActivity.ct, 2.5f * a, 3 * a, MotionEvent.ACTION_DOWN);
		assertTrue(BlockWorld.r);
		frames(50);
		assertTrue(BlockWorld.px > x0 + 3.2f);
		// The player's right side, at px + 0.5, stops at the wall's face.
		assertTrue(BlockWorld.px + 0.5f <= x0 + 4);
		assertEquals(50, BlockWorld.py, 0);
		touch(MainActivity.ct, 2.5f * a, 3 * a, MotionEvent.ACTION_UP);
		assertFalse(BlockWorld.r);
	}

	@Test
	public void theStickPointsEightWaysWithADeadZone() {
		start();
		Ctrl ct = MainActivity.ct;
		float a = BlockWorld.w2 * 1.2f;
		// Each point gives up, up and right, down and left, and the dead zone, matched row by row
		// in udlr.
		float[][] at = {{1.5f, 2}, {2.2f, 2.3f}, {0.8f, 3.7f}, {1.6f, 3}};
		boolean[][] udlr = {{true, false, false, false}, {true, false, false, true}, {false, true, true, false}, {false, false, false, false}};
		for (int i = 0; i < at.length; i++) {
			touch(ct, at[i][0] * a, at[i][1] * a, MotionEvent.ACTION_MOVE);
			assertArrayEquals(udlr[i], new boolean[] {BlockWorld.u, BlockWorld.d, BlockWorld.l, BlockWorld.r});
		}
		BlockWorld.hasjump = true;
		// Lifting the finger clears all four directions and also hasjump.
		touch(ct, 2.5f * a, 3 * a, MotionEvent.ACTION_UP);
		assertFalse(BlockWorld.u || BlockWorld.d || BlockWorld.l || BlockWorld.r || BlockWorld.hasjump);
	}

	@Test
	public void jumpsOnceAPressAndSwimsUpInLiquid() {
		start();
		flat();
		BlockWorld.u = true;
		frames(5);
		assertTrue(BlockWorld.py > 51);
		frames(40);
		// Landed, and holding u does not jump again.
		assertEquals(50, BlockWorld.py, 0); // landed, and holding u does not jump again
		BlockWorld.u = false;
		// One tick with u released re-arms the jump, so the next tick with u held jumps.
		bw.tick();
		BlockWorld.u = true;
		bw.tick();
		assertTrue(BlockWorld.py > 50);
		BlockWorld.u = false;
		frames(40);
		// Id 20 is in the range 20 to 22 that isyt treats as liquid, and this column takes in the
		// player set at row 53.
		for (int y = 50; y < 60; y++) BlockWorld.setid((int) BlockWorld.px, y, 20);
		BlockWorld.py = 53;
		frames(10);
		assertTrue(BlockWorld.py < 53 && BlockWorld.py > 52); // sinks slowly
		BlockWorld.u = true;
		frames(10);
		assertTrue(BlockWorld.py > 53);
		BlockWorld.u = false;
	}

	@Test
	public void touchesDigABlockOutAndPutItBack() {
		start();
		flat();
		float x = BlockWorld.px + 2.5f;
		BlockWorld.setid((int) x, 50, 2);
		touchWorld(x, 50.5f);
		// The first touch leaves the block in place, and the second touch digs it out.
		assertEquals(2, BlockWorld.getid((int) x, 50));
		touchWorld(x, 50.5f);
		assertEquals(0, BlockWorld.getid((int) x, 50));
		assertEquals(1, count(-17));
		// The drop keeps the id of the dug block, 2, as its value.
		assertEquals(2, BlockWorld.ents.get(0).getV());
		BlockWorld.carry = 1; // dirt, 64 of it
		touchWorld(x, 50.5f);
		assertEquals(2, BlockWorld.getid((int) x, 50));
		// Building takes one block from the carried slot's count.
		assertEquals(63, BlockWorld.invc[1]);
		BlockWorld.iscreative = true;
		// In creative mode, building spends no blocks.
		touchWorld(x, 51.5f);
		assertEquals(2, BlockWorld.getid((int) x, 51));
		assertEquals(63, BlockWorld.invc[1]);
		touchWorld(BlockWorld.px + 8, 50.5f); // too far to build
		assertEquals(0, BlockWorld.getid((int) BlockWorld.px + 8, 50));
		// A touch in the top row at 3.5 slot widths picks slot 3.
		touch(bw, 3.5f * bw.slot(), 1, MotionEvent.ACTION_DOWN);
		assertEquals(3, BlockWorld.carry);
	}

	@Test
	public void touchOnACreatureHitsItWithTheCarriedItem() {
		start();
		flat();
		Pig p = new Pig(BlockWorld.px + 2, 50.5f);
		touchWorld(p.x, p.y);
		// A hit with the empty hand leaves 19 hp.
		assertEquals(19, p.hp, 0);
		assertEquals(0, BlockWorld.getid((int) p.x, 50)); // no block placed there
		// With 344 in slot 0, the next hit takes at least 3 more hp.
		BlockWorld.inv[0] = 344;
		touchWorld(p.x, p.y);
		assertTrue(p.hp <= 16);
	}

	@Test
	public void blocksBreakAtTenDamageAndDropAsOftenAsItemEnable() {
		start();
		flat();
		int x = (int) BlockWorld.px + 5;
		// Damage adds up: 9 leaves the block, and one more reaches 10 and breaks it.
		BlockWorld.adddamage(x, 49, 9);
		assertEquals(1, BlockWorld.getid(x, 49));
		BlockWorld.adddamage(x, 49, 1);
		assertEquals(0, BlockWorld.getid(x, 49));
		assertEquals(1, count(-17));
		// With drops off, a break leaves no new entity, so the count stays at 1.
		BlockWorld.item_enable = 0;
		BlockWorld.adddamage(x, 48, 10);
		BlockWorld.item_enable = 1;
		assertEquals(0, BlockWorld.getid(x, 48));
		assertEquals(1, count(-17));
		BlockWorld.adddamage(x, 60, 10); // air takes none
		assertEquals(0, BlockWorld.dm[x][60]);
	}

	@Test
	public void solidLiquidAndStandingRules() {
		start();
		int x = 100;
		int[] ids = {0, 1, 2, 3, 4, 5, 20, 21, 22, 126};
		// Per id, whether the block is solid; ids 3, 4 and 20 to 22 are not.
		boolean[] solid = {false, true, true, false, false, true, false, false, false, true};
		for (int i = 0; i < ids.length; i++) {
			BlockWorld.setid(x, 60, ids[i]);
			assertEquals(solid[i], BlockWorld.ishit(x + 0.5f, 60.5f));
			assertEquals(ids[i] >= 20 && ids[i] <= 22, BlockWorld.isyt(ids[i]));
			// A cell can be stood in only when it is neither solid nor liquid.
			assertEquals(!solid[i] && !BlockWorld.isyt(ids[i]), BlockWorld.canstandon(x, 60));
			// Standing at y 61.2 puts the feet over row 60, which counts as dirt only for ids 2
			// and 5.
			assertEquals(ids[i] == 2 || ids[i] == 5, BlockWorld.ondirt(x + 0.5f, 61.2f));
		}
		assertFalse(BlockWorld.ishit(-3, 10)); // outside the world is air
		// 5000 lies past the 4096 columns of the world, so it reads as air.
		assertEquals(0, BlockWorld.getid(5000, 10));
	}
}
