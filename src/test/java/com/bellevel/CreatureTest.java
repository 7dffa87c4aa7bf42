/*
 * Robolectric tests of creatures, shots, items, xp and the player's life, each run on the shared
 * BlockWorld statics after start(), most of them on flat(), and stepped with bw.tick() or
 * frames().
 */
package com.bellevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import org.junit.Test;

/** Creatures; items, xp and effects; the player's life. */
public class CreatureTest extends GameTest {
	@Test
	public void pigKilledByTouchesDropsMeatThatThePlayerPicksUp() {
		start();
		flat();
		// Creative keeps the player's hp untouched while the pig is beaten.
		BlockWorld.iscreative = true;
		Pig p = new Pig(BlockWorld.px + 2, 50.5f);
		for (int i = 0; i < 300 && BlockWorld.ents.contains(p); i++) {
			// A touch inside the player's box would open the command dialog instead of hitting the
			// pig, and 0.6 keeps clear of the box's 0.25 half-width.
			if (Math.abs(p.x - BlockWorld.px - 0.25f) > 0.6f) touchWorld(p.x, p.y); // not on the player's figure
			frames(1);
		}
		assertFalse(BlockWorld.ents.contains(p));
		assertTrue(count(-17) >= 2);
		frames(30); // they fall
		BlockWorld.px = 9999;
		// Starting one tile left of the leftmost item, 30 frames at 0.15 a frame carry the player
		// 4.5 tiles over the drops, which Item.update puts into inv.
		for (Entity e : BlockWorld.ents) if (e.getType() == -17) BlockWorld.px = Math.min(BlockWorld.px, e.x - 1);
		BlockWorld.r = true; // walk over them
		frames(30);
		BlockWorld.r = false;
		assertEquals(0, count(-17));
		assertTrue(has(572) && has(574));
	}

	static boolean has(int id) {
		for (short s : BlockWorld.inv) if (s == id) return true;
		return false;
	}

	@Test
	public void expBallReachingThePlayerRaisesExps() {
		start();
		flat();
		float e = BlockWorld.exps;
		new Exp(BlockWorld.px + 2, 51, 5);
		frames(20);
		assertEquals(e + 5, BlockWorld.exps, 0);
		assertTrue(BlockWorld.balls.isEmpty());
	}

	@Test
	public void shotHurtsThePlayerAndVibratesButNotInCreative() {
		start();
		flat();
		// At -0.2 a tick the shot starts 1.25 from the player's centre and must get within 0.35 of
		// it, which takes 5 ticks, inside the 8 run; the hit costs 2 hp and vibrates.
		bw.newZD(BlockWorld.px + 1.5f, 51, -0.2f, 0);
		frames(8);
		assertTrue(BlockWorld.hp < 40);
		assertTrue(BlockWorld.balls.isEmpty() || !(BlockWorld.balls.get(0) instanceof BlockWorld.ZD));
		assertTrue(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		BlockWorld.hp = 40;
		BlockWorld.iscreative = true;
		// With v = 1 the hit would cost 4, but onHit returns at once in creative.
		bw.mkball(1, BlockWorld.px + 1.5f, 51, -0.2f, 0);
		frames(8);
		assertEquals(40, BlockWorld.hp, 0);
	}

	@Test
	public void shotsHitCreaturesAndBlocksButSpareTheirShooter() {
		start();
		flat();
		RZM z = new RZM(BlockWorld.px + 6, 51);
		new Sheep(BlockWorld.px + 6, 51.5f);
		bw.newZD(z.x, z.y, 0, 0.1f);
		// The shot starts on the RZM and moves up; the RZM keeps its 240 hp because the shot
		// passes it, while the sheep at ents index 1 takes the hit.
		bw.tick();
		assertEquals(240, z.hp, 0);
		assertTrue(BlockWorld.ents.get(1).hp < 10);
		// A still shot inside ground row 49 adds 2 damage to that block and is removed.
		bw.newZD(BlockWorld.px - 3, 49.5f, 0, 0);
		bw.tick();
		assertEquals(2, BlockWorld.dm[(int) BlockWorld.px - 3][49]);
	}

	@Test
	public void creaturesUpdateDieOnceAndGo() {
		start();
		flat();
		Sheep s = new Sheep(BlockWorld.px + 3, 50.5f);
		Sheep gone = new Sheep(BlockWorld.px + 4, 50.5f);
		bw.tick();
		assertTrue(s.y < 50.5f); // it fell a little, so it updated
		s.hp = 0;
		gone.isremoved = true;
		bw.tick();
		assertEquals(0, count(-16));
		int f = 0, m = 0;
		for (Entity e : BlockWorld.ents) if (e.getV() == 407) f++; else if (e.getV() == 325) m++;
		assertEquals(1, f); // die() ran once, for the dead one only
		assertTrue(m <= 8);
	}

	@Test
	public void spawnsCreaturesNearThePlayerUpToTheCaps() {
		start();
		flat();
		boolean animal = false, monster = false;
		// Runs up to 3000 ticks until both an animal and a monster have been counted; spawn places
		// them 8 to 14 tiles out, so none should be 60 away.
		for (int i = 0; i < 3000 && !(animal && monster); i++) {
			bw.tick();
			Entity.updateCount();
			animal |= Entity.tp1 > 0;
			monster |= Entity.tp2 > 0;
			for (Entity e : BlockWorld.ents) assertTrue(Math.abs(e.x - BlockWorld.px) < 60);
		}
		assertTrue(animal && monster);
		BlockWorld.ents.clear();
		for (int i = 0; i < 5; i++) new Pig(BlockWorld.px, 60);
		for (int i = 0; i < 4; i++) new Eater(BlockWorld.px, 60);
		// With 5 pigs and 4 eaters, tp1 < 5 and tp2 < 4 both fail, so outside war no spawn passes
		// and the list stays at 9.
		for (int i = 0; i < 2000; i++) bw.spawn();
		assertEquals(9, BlockWorld.ents.size());
	}

	@Test
	public void zombiesWalkOverAStepOrFlyToThePlayerAndHitIt() {
		start();
		flat();
		BlockWorld.setid((int) BlockWorld.px + 3, 50, 1);
		RZombie z = new RZombie(BlockWorld.px + 6, 50.8f);
		FlyRZ f = new FlyRZ(BlockWorld.px - 5, 53);
		RZombie high = new RZombie(BlockWorld.px + 9, 100);
		frames(20);
		assertTrue(100 - high.y > 6); // it keeps falling at full speed
		frames(100);
		assertTrue(Math.abs(z.x - BlockWorld.px) < 1.5f);
		assertTrue(Math.abs(f.x - BlockWorld.px) < 1.5f);
		assertTrue(BlockWorld.hp < 40);
	}

	@Test
	public void deathRespawnsInSurvivalAndEndsTheChallenge() {
		start();
		flat();
		BlockWorld.px += 5;
		BlockWorld.onHit(10);
		assertEquals(30, BlockWorld.hp, 0);
		// 30 more brings hp to 0, so newRobot loads a new Player: 40 hp, the px of 2048 the test
		// expects, and an empty slot 0.
		BlockWorld.onHit(30);
		assertEquals(40, BlockWorld.hp, 0);
		assertEquals(2048, BlockWorld.px, 0);
		assertEquals(0, BlockWorld.inv[0]);
		bw.cmd("/cmd\nwar");
		BlockWorld.score = 7;
		// In the challenge, death also turns iswar off and puts the score in msg.
		BlockWorld.onHit(40);
		assertFalse(BlockWorld.iswar);
		assertTrue(BlockWorld.msg.contains("7"));
	}

	@Test
	public void xpIsSpentOnlyOutsideCreative() {
		start();
		BlockWorld.exps = 1;
		assertFalse(BlockWorld.hxp(2));
		BlockWorld.uxp(0.5f);
		assertEquals(0.5f, BlockWorld.exps, 0);
		BlockWorld.iscreative = true;
		assertTrue(BlockWorld.hxp(2));
		BlockWorld.uxp(2);
		assertEquals(0.5f, BlockWorld.exps, 0);
	}

	@Test
	public void explosionBreaksBlocksMostlyWithoutDrops() {
		start();
		flat();
		BlockWorld.mkexpl(BlockWorld.px + 5, 48);
		for (int i = 0; i < 5; i++) bw.tick();
		int broken = 0;
		for (int x = -3; x <= 3; x++) for (int y = -3; y <= 1; y++) if (BlockWorld.isair((int) BlockWorld.px + 5 + x, 48 + y)) broken++;
		assertTrue(broken > 0);
		assertEquals(1, BlockWorld.item_enable, 0);
		BlockWorld.balls.clear();
		// Each particle lives 8 to 15 ticks, so 16 ticks clear all four.
		BlockWorld.mklzxg(1, 1, 0xFFFF0000, 4);
		assertEquals(4, BlockWorld.balls.size());
		for (int i = 0; i < 16; i++) bw.tick();
		assertTrue(BlockWorld.balls.isEmpty());
	}
}
