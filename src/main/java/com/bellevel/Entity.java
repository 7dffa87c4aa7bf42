/*
 * Abstract base for world objects: each keeps position, velocity, hp, air and flags, and a
 * subclass supplies its type, max hp, per-tick update, hit testing, death and drawing. Shared
 * helpers let subclasses chase the player with gravity and step-up (movetoplayer), take tile
 * damage (chob), lose hp when out of air (checkair), hurt the player on overlap (hitplayer) and
 * take damage that depends on the player's held item (onHit). updateCount rebuilds the static
 * counters from BlockWorld.ents, and they keep their last values between calls.
 */
package com.bellevel;

abstract class Entity {

    abstract int
	getType();

    float
	hp;

    float
	x;

    float
	xv;

    float
	y;

    float
	yv;

    /**
     * Breath counter starting at 200; checkair drains and refills it.
     */
    int
	air = 200;

    boolean
	hasjump = false;

    boolean
	isremoved = false;

    boolean
	hastx = false;

	/**
	 * Default value 0 and a setV that ignores its argument; Eater and Exp override both.
	 */
	int
	getV(){
	return 0;
	}
	
	void
	setV(int n){
	}
	
	
    abstract int
	getmhp();

    abstract void
	update();

	int
	getLight(){
	return 0;
	}
	
    void
	hitplayer(float xs, float ys, double hp) {
        // Overlap test between the player box centred at px + 0.25, py + 1 and this entity's
        // half-extents xs, ys, widened by 0.25 and 0.8. On overlap it shows an effect at the
        // player and passes hp to BlockWorld.onHit.
        if (Math.abs(BlockWorld.px + 0.25 - x) < 0.25 + xs && Math.abs(BlockWorld.py + 1 - y) < 0.8 + ys) {
            BlockWorld.mklzxg(BlockWorld.px + 0.25f, BlockWorld.py + 1, 0xffff0000, 6);
            BlockWorld.onHit(hp);
        }
    }

    abstract boolean
	checkhit(float xd, float yd, int hit);

    abstract void die();

    static final byte
	type = 0; // Entity

    static int
	tp1 = 0;
	
	static int
	tp2 = 0;

	static int
	eater = 0;
		static int
	zom=0;

    /**
     * Rebuilds every tally from zero, so it has to run after ents changes to be current. Tallies
     * overlap: an Eater (-39) counts in both eater and tp2, and the zom types also count in tp2,
     * because tp2 takes every type outside the tp1 list except -17.
     */
    static void
	updateCount() {
		zom=0;
		eater=0;
        tp2 = tp1 = 0;
        for (Entity ent: BlockWorld.ents) {
            int type = ent.getType();
            if(type==-39)eater++;
			if(type==-25||type==-29||type==-34||type==-35)zom++;
            if (type == -16 || type == -26 || type == -38|| type == -15 || type == -37 || type == -40) {
                tp1 ++;
            } else {
				if(type!=-17)tp2++;
            }
        }
    }

    abstract void
	draw(BlockCanvas g);

    void
	addhp(float hp) {
        this.hp += hp;
        // Clamps to getmhp, e.g. 28 + 5 with a max of 30 gives 30.
        if (this.hp > getmhp()) this.hp = getmhp();
    }

    void
	checkair() {
        int ax, ay;
        ax = (int) x;
        ay = (int) y;
        // An air cell, a standable cell, or air at 0 or below refills 5 per tick, and the < 200
        // test lets it reach 204. Otherwise air drops by 1, and below 40 each such tick costs 1
        // hp, so from 200 it takes 161 ticks before hp starts to fall.
        if (air <= 0 || BlockWorld.isair(ax, ay) || BlockWorld.canstandon(ax, ay)) {
            if (air < 200) air += 5;
        } else {
            air --;
            if (air < 40) hp -= 1;
        }
    }

    /**
     * xs and ys are the half-extents of the entity box; h1 and h2 sample the floor at the bottom
     * corners before any move and choose between gravity and landing below.
     */
    void
	movetoplayer(float xs, float ys) {
        int x1, x2, y1;
        {
            x1 = (int)(x - xs);
            x2 = (int)(x + xs);
            y1 = (int)(y - ys);
        }
        boolean h1 = BlockWorld.ishit(x1, y1);
        boolean h2 = BlockWorld.ishit(x2, y1);

        {
            // steps up onto the first free height
            for (float y3 = 0; y3 < 1.1; y3 += 0.05f) {
                if (!BlockWorld.ishit(x2, (int)(y + y3 - ys)) && !BlockWorld.ishit(x1, (int)(y + y3 - ys))) {
                    y += y3 - 0.05f;
                    break;
                }
            }
        }

        // In the air, gravity of 0.05 per tick until about -0.3; on a floor vertical speed is
        // cleared and sideways speed damped to 30%.
        if (!h1 && ! h2) { if (yv > -0.3f) yv -= 0.05f; }
        else {
            yv = 0;
            xv *= 0.3f;
        }
        boolean slow = false;
        int id1 = BlockWorld.getid(x1, (int)y);
        int id2 = BlockWorld.getid(x2, (int)y);
        int id3 = BlockWorld.getid((int)x, (int)y);
        // Ids 20, 21 and 22 at either side or at the centre mark the entity as slowed.
        if (id1 == 20 || id2 == 20 || id3 == 20 || id1 == 21 || id2 == 21 || id3 == 21 || id1 == 22 || id2 == 22 || id3 == 22) {
            slow = true;
        }

        // frandom shifts the dead zone around the player on each call; a wall just ahead at feet
        // or head height makes it jump instead of stepping 0.1.
        if (x > BlockWorld.px + 0.5 + BlockWorld.frandom()) {
            if (BlockWorld.ishit((int)(x - xs - 0.1f), (int)(y + ys)) || BlockWorld.ishit((int)(x - xs - 0.1f), (int)(y - ys + 0.1f))) {
                yv = 0.3f;
            } else
                x -= 0.1f;
        }
        else if (x < BlockWorld.px - BlockWorld.frandom()) {
            if (BlockWorld.ishit((int)(x + xs + 0.1), (int)(y + ys)) || BlockWorld.ishit((int)(x + xs + 0.1), (int)(y - ys + 0.1))) {
                yv = 0.3f;
            } else
                x += 0.1f;
        }
        // Near the player horizontally, and on a floor with a solid cell just below its feet, it
        // jumps.
        if (Math.abs(BlockWorld.px + 0.25f - x) < 0.3 + xs) {
            if ((h1 || h2) && BlockWorld.ishit(x, y - ys - 0.1f)) {
                yv = 0.3f;
            }
        }

        // Sideways velocity is cleared against a wall 0.15 beyond the side, checked at three
        // heights.
        if (xv != 0) {
            if (xv > 0) {
                if (BlockWorld.ishit(x + xs + 0.15f, y + ys) || BlockWorld.ishit(x + xs + 0.15f, y)
                        || BlockWorld.ishit(x + xs + 0.15f, (int)(y + 0.1f - ys))) xv = 0;
            }
            if (xv < 0) {
                if (BlockWorld.ishit(x - xs - 0.15f, y + ys) || BlockWorld.ishit(x - xs - 0.15f, y)
                        || BlockWorld.ishit(x - xs - 0.15f, (int)(y + 0.1f - ys))) xv = 0;
            }
        }
        {
            x1 = (int)(x - xs);
            y1 = (int)(y + ys);
            // A solid cell above the head stops upward motion: yv becomes -0.05, or 0 when
            // standing.
            if (BlockWorld.ishit(x1, y1) || BlockWorld.ishit(x, y + ys) || BlockWorld.ishit((int)(x + xs), (int)(y + ys))) {
                yv = -0.05f;
                if (h1 || h2)
                    yv = 0;
            }
        }
        // When slowed, both velocities halve and a yv below 0.1 gains 0.03, e.g. yv -0.3 becomes
        // -0.15, then -0.12.
        if (slow) {
            xv *= 0.5f;
            yv *= 0.5f;
            if (yv < 0.1f) yv += 0.03f;
        }
        y += yv;
        x += xv;
        {
            // After the move the step-up runs again over three columns, lifting the entity by up
            // to about one tile out of any block it moved into.
            for (float y3 = 0; y3 < 1.1; y3 += 0.05f) {
                if (!BlockWorld.ishit((int)(x + xs), (int)(y + y3 - ys)) && !BlockWorld.ishit(x, y + y3 - ys) && !BlockWorld.ishit((int)(x - xs), (int)(y + y3 - ys))) {
                    y += y3 - 0.05f;
                    break;
                }
            }
        }
    }

    void
	chob(float xs, float ys) {
        // Corner tile ids at the half-extents; each damaging id costs hp once per call, however
        // many corners touch it.
        int ids[] = new int[4];
        ids[0] = BlockWorld.getid((int)(x - xs), (int)(y - ys));
        ids[1] = BlockWorld.getid((int)(x + xs), (int)(y - ys));
        ids[2] = BlockWorld.getid((int)(x - xs), (int)(y + ys));
        ids[3] = BlockWorld.getid((int)(x + xs), (int)(y + ys));
        if (ids[0] == 19 || ids[1] == 19 || ids[2] == 19 || ids[3] == 19) {
            hp --;
        }
        if (ids[0] == 21 || ids[1] == 21 || ids[2] == 21 || ids[3] == 21) {
            hp -= 0.5f;
        }
        if (ids[0] == 37 || ids[1] == 37 || ids[2] == 37 || ids[3] == 37) {
            hp -= 0.4f;
        }
        if (ids[0] == 82 || ids[1] == 82 || ids[2] == 82 || ids[3] == 82) {
            hp -= 0.1f;
        }
    }

    void
	onHit(int hit) {
        // Damage reads the item in the player's carried inventory slot. Every hit costs 1 hp, hit
        // -1 adds a random extra, and only hit 0 applies the item table below.
        short item = BlockWorld.inv[BlockWorld.carry];
        hp --;
        if (hit == -1) hp -= BlockWorld.random();
        if (hit == 0) {
            // Item 288 against a type 4 entity sets hp to 50 instead of dealing damage.
            if (item == 288 && getType() == 4) {
                hp = 50;
            } else
			if (item == 316) {
                hp -= (1 + BlockWorld.frandom() * 3);
            } else
			if (item == 259) hp--;
			else
			if (item == 353) {
                hp -= (1 + BlockWorld.frandom() * 3);
                BlockWorld.mklzxg(x, y, 0xffff00ff, 5);
            } else
			if (item == 389) {
                hp -= (1 + BlockWorld.frandom() * 1);
                BlockWorld.mkexpl(x, y);
            } else
			if (item == 291) {
                hp -= (1.25 + BlockWorld.frandom() * 1.25);
            } else
			if (item == 294) {
                hp -= (0.5 + BlockWorld.frandom() * 0.5);
            } else
			if (item == 296) {
                hp -= (1 + BlockWorld.frandom() * 1);
            } else
			if (item == 323) {
                hp -= (1.5 + BlockWorld.frandom() * 1.5);
            } else
			if (item == 344) {
                hp -= (2 + BlockWorld.frandom() * 1.5);
            } else
			if (item == 274) {
                // These items add damage only when hxp reports enough of the cost, which uxp then
                // spends; otherwise the hit deals only the base 1.
                if (BlockWorld.hxp(0.5f)) {
                    hp -= 2.3;
                    BlockWorld.uxp(0.5f);
                    BlockWorld.mklzxg(x, y, 0xff00ffff, 5);
                }
            } else
			if (item == 515) {
                if (BlockWorld.hxp(0.8f)) {
                    hp -= 3;
                    BlockWorld.uxp(0.8f);
                }
            } else
			if (item == 516) {
                if (BlockWorld.hxp(1.5f)) {
                    hp -= 6;
                    BlockWorld.uxp(1.5f);
                }
            } else
			if (item == 517) {
                if (BlockWorld.hxp(2.4f)) {
                    hp -= 6.5f;
                    BlockWorld.uxp(2.4f);
                }
            } else
			if (item == 322) {
                if (BlockWorld.hxp(1.25f)) {
                    hp -= 5;
                    BlockWorld.uxp(1.25f);
                    BlockWorld.mklzxg(x, y, 0xff0000ff, 2);
                }
            } else
			if (item == 388) {
                if (BlockWorld.hxp(2)) {
                    hp -= 4.1;
                    BlockWorld.uxp(2);
                    BlockWorld.mklzxg(x, y, 0xff0000ff, 3);
                }
            } else
			if (item == 388) {
                if (BlockWorld.hxp(1.25f)) {
                    hp -= 6;
                    BlockWorld.uxp(1.25f);
                    BlockWorld.mklzxg(x, y, 0xff00eeff, 5);
                }
            } else
			if (item == 278) {
                hp -= 0.9f;
            } else
			if (item == 371) {
                // Item 371 also knocks the target away from the player at 0.6, with a hop.
                hp--;
                if (x > BlockWorld.px) xv = 0.6f;
                else xv = -0.6f;
                yv = 0.3f;
            }
        }
    }
}
