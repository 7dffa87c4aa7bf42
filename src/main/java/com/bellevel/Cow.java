/*
 * A Sheep variant with type -26 and 20 max hp that reuses setV and getV to store its facing: 1
 * after being pushed left and 0 after being pushed right. checkhit reacts only to points within
 * half a tile on both axes. draw places the sprite from BlockWorld.w2 and the player's position,
 * and die scatters loot around the cow.
 */
package com.bellevel;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

class Cow extends Sheep {

	int facing = 0;

	@Override
	int getType() {
		return -26;
	}

	@Override
	int getmhp() {
		return 20;
	}

	@Override
	void setV(int v) {
		facing = v;
	}

	@Override
	int getV() {
		return facing;
	}

	Cow(float x, float y) {
		super(x, y);
		hp = 20;
	}

	@Override
	boolean checkhit(float x, float y, int hit) {
		if (Math.abs(this.x - x) < 0.5 && Math.abs(this.y - y) < 0.5) {
			// When hit is 0 and item 286 is carried, one 286 is used up and 472 drops at the
			// player. The cow takes no damage, and false reports the hit as not landing.
			if (hit == 0 && BlockWorld.inv[BlockWorld.carry] == 286) {
				BlockWorld.lostinv((short) 286);
				BlockWorld.bw.dropItem(BlockWorld.px + 0.25f, BlockWorld.py + 1,
						(short) 472);
				return false;
			}
			onHit(hit);

			if (hp < 0)
				hp = 0;
			else {
				// When the point half a tile below is solid, the cow hops with upward speed 0.3
				// and is lifted 0.2 at once.
				if (BlockWorld.ishit(this.x, this.y - 0.5f)) {
					hasjump = true;
					yv = 0.3f;
					this.y += 0.2f;
				}

				// Knockback comes only from hit 0 and pushes away from the player. Carrying 284
				// triples it, 0.3 against 0.1.
				if (this.x < BlockWorld.px && hit == 0) {
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? -0.3f : -0.1f;
					facing = 1;
				} else if (this.x >= BlockWorld.px && hit == 0) {
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? 0.3f : 0.1f;
					facing = 0;
				}
			}
			return true;
		} else
			return false;
	}

	@Override
	void die() {
		// 掉落物品
		for (int i = 0; i < 5; i++) {
			// Each of five tries drops 475 when frandom() is below 0.5. With the guaranteed drop
			// below, this gives 1 to 6 items, each offset by random()*0.8-0.4 on each axis.
			if (BlockWorld.frandom() < 0.5) {
				BlockWorld.bw.dropItem(x + (float) BlockWorld.random() * 0.8f - 0.4f, y
						+ (float) BlockWorld.random() * 0.8f - 0.4f, (short) 475);
			}
		}

		// 掉落物品
		BlockWorld.bw.dropItem(x + (float) BlockWorld.random() * 0.8f - 0.4f, y
				+ (float) BlockWorld.random() * 0.8f - 0.4f, (short) 475);
		BlockWorld.mklzxg(x, y + 0.5f, Color.RED, 12);
	}

	@Override
	void draw(BlockCanvas c) {
		Rect yr = new Rect();

		// World y sets the left and right edges and world x the top and bottom, so the axes are
		// swapped on screen. Up to age 8 the sprite box is 0.7 by 0.7 tiles; after that it is a
		// full tile.
		if (age <= 8) {
			yr.set((int) (BlockWorld.w2 * (y - BlockWorld.py + 3.5)),
					(int) (BlockWorld.w2 * (x - BlockWorld.px + 3.65)),
					(int) (BlockWorld.w2 * (y - BlockWorld.py + 4.2)),
					(int) (BlockWorld.w2 * (x - BlockWorld.px + 4.35)));
		} else {
			yr.set((int) (BlockWorld.w2 * (y - BlockWorld.py + 3.5)),
					(int) (BlockWorld.w2 * (x - BlockWorld.px + 3.5)),
					(int) (BlockWorld.w2 * (y - BlockWorld.py + 4.5)),
					(int) (BlockWorld.w2 * (x - BlockWorld.px + 4.5)));
		}
		if (Math.abs(x - BlockWorld.px) < 16
				&& Math.abs(y - BlockWorld.py) < 8) {
			c.drawBitmap(BlockWorld.biv[218], yr, new Paint());
			c.drawRect((float) (BlockWorld.w2 * (y - BlockWorld.py + 4.6)),
					(float) (BlockWorld.w2 * (x - BlockWorld.px + 3.5)),
					(float) (BlockWorld.w2 * (y - BlockWorld.py + 4.7)),
					(float) (BlockWorld.w2 * (x - BlockWorld.px + 4.5)),
					BlockWorld.p_hp1);
			// The hp bar ends at 3.5 + hp/20, so 20 hp reaches 4.5 and covers the whole p_hp1
			// background bar drawn just before.
			c.drawRect(
					(float) (BlockWorld.w2 * (y - BlockWorld.py + 4.6)),
					(float) (BlockWorld.w2 * (x - BlockWorld.px + 3.5)),
					(float) (BlockWorld.w2 * (y - BlockWorld.py + 4.7)),
					(float) (BlockWorld.w2 * (x - BlockWorld.px + 3.5 + hp
							/ 20)), BlockWorld.p_hp);
		}
	}

}
