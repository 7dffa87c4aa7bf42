/*
 * A small hopping entity of type -36 with 5 max hp that adds itself to BlockWorld.ents when built.
 * Each update applies gravity and stops all motion when any of its four corners, 0.3 tiles out,
 * touches a solid. Once resting on a solid with its own cell empty, it may remove itself and write
 * block 126 into that cell. die drops nothing, and draw cycles three animation frames.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

public class DarkT extends Entity {
	@Override
	int getType() {
		return -36;
	}

	@Override
	int getmhp() {
		return 5;
	}

	DarkT(float x, float y) {
		super();
		this.x = x;
		this.y = y;
		hp = 5;
		BlockWorld.ents.add(this);
	}

	@Override
	boolean checkhit(float x, float y, int hit) {
		if (Math.abs(this.x - x) < 0.5 && Math.abs(this.y - y) < 0.5) {
			onHit(hit);

			if (hp < 0)
				hp = 0;
			else {
				// Hops away from the player for any hit, unlike Cow. Carrying 284 gives 0.4 instead
				// of 0.15.
				if (this.x < BlockWorld.px) {
					hasjump = true;
					yv = 0.3f;
					this.y += 0.2;
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? -0.4f
							: -0.15f;
				}
				if (this.x >= BlockWorld.px) {
					hasjump = true;
					yv = 0.3f;
					this.y += 0.2;
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? 0.4f : 0.15f;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	void update() {
		// Gravity adds -0.03 per update while yv is above -0.3, so falling speed tops out near
		// -0.33.
		if (yv > -0.3f) {
			yv -= 0.03f;
		}
		if (BlockWorld.ishit(x - 0.3f, y - 0.3f)
				|| BlockWorld.ishit(x + 0.3f, y - 0.3f)
				|| BlockWorld.ishit(x - 0.3f, y + 0.3f)
				|| BlockWorld.ishit(x + 0.3f, y + 0.3f)) {
			yv = 0;
			xv = 0;
		}
		// 落地后有一定概率变成方块
		if (hp > 0 && BlockWorld.isair((int) x, (int) y)
				&& BlockWorld.ishit(x, y - 1)) {
			if (BlockWorld.infr(0.1f)) {
				yv = 0;
				isremoved = true;
				MainActivity.bw.setid((int) x, (int) y,
						(byte) 126, (byte) 0);
			}
		}
		y += yv;
		x += xv;
	}

	@Override
	void die() {
	}

	@Override
	void draw(BlockCanvas c) {
		int side = BlockWorld.yt.getHeight();
		Rect yr = new Rect();
		Rect gr = new Rect();
		// Three square frames, side by side, cycled by wtime.
		int frame = BlockWorld.wtime % 3;
		gr.set(side * frame, 0, side * (frame + 1), side);
		yr.set((int) (BlockWorld.w2 * (y - BlockWorld.py + 3.7)),
				(int) (BlockWorld.w2 * (x - BlockWorld.px + 3.7)),
				(int) (BlockWorld.w2 * (y - BlockWorld.py + 4.3)),
				(int) (BlockWorld.w2 * (x - BlockWorld.px + 4.3)));
		if (Math.abs(x - BlockWorld.px) < 16
				&& Math.abs(y - BlockWorld.py) < 8)
			c.drawBitmap(BlockWorld.yt, gr, yr, new Paint());
	}

}
