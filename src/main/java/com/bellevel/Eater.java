/*
 * A walking creature that each tick falls under gravity, loses hp on certain tile ids under its
 * corners, walks toward the player or a nearby entity of the listed target types, and hurts or
 * swallows targets it touches. Its state field changes from 0 to 1 after it swallows a type 6
 * entity. State 1 raises contact damage, makes it ignore hit type 3, lets it fire balls at other
 * nearby entities, swaps the sprite and doubles the drop. It adds itself to BlockWorld.ents when
 * constructed.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

public class Eater extends Entity {

	int
	getType(){
	return -39;
	}	
	
    /**
     * 0 normally, 1 once a type 6 entity has been swallowed; read by update, checkhit, die and
     * draw, and exposed through getV/setV.
     */
    int state = 0;
    int
    getmhp() {
        return 30;
    }

    int
    getV() {
        return state;
    }

    void
    setV(int n) {
        state = n;

    }

    /**
     * Registers itself in BlockWorld.ents, so a caller that also adds it would list it twice.
     */
    Eater(float x, float y) {
        this.x = x;
        this.y = y;
        hp = 30;

        BlockWorld.ents.add(this);
    }

    void
    update() {

        // Falling below y 0 zeroes hp.
        if (y < 0) {
            hp = 0;
        }
        boolean onGround = false;
        // More than 100 tiles from the player horizontally it is flagged for removal, though the
        // rest of this tick still runs.
        if (Math.abs(x - BlockWorld.px) > 100) isremoved = true;
        {
            // Feet probe at both bottom corners; onGround records standing for the jump and
            // head-bump logic below.
            int x1 = (int)(x - 0.5);
            int x2 = (int)(x + 0.5);
            int y1 = (int)(y - 0.5);
            if (BlockWorld.ishit(x1, y1) || BlockWorld.ishit(x2, y1)) {
                onGround = true;
                // Landing clears both velocities, so knockback from checkhit stops on the first
                // tick back on the ground.
                yv = 0;
                xv = 0;
            } else {
                if (yv > -0.3) {
                    // 重力处理
                    yv -= 0.03;
                }
                hasjump = false;
            }
        }
        boolean slow = false;
        // Tile ids at the four corners of its unit box; each damaging id below costs hp at most
        // once per tick, however many corners touch it.
        int ids[] = new int[4];
        ids[0] = BlockWorld.getid((int)(x - 0.5), (int)(y - 0.5));
        ids[1] = BlockWorld.getid((int)(x + 0.5), (int)(y - 0.5));
        ids[2] = BlockWorld.getid((int)(x - 0.5), (int)(y + 0.5));
        ids[3] = BlockWorld.getid((int)(x + 0.5), (int)(y + 0.5));
        // Slow halves the final position step at the end of update without changing the stored
        // velocity.
        if (BlockWorld.isyt(ids[0]) || BlockWorld.isyt(ids[1]) || BlockWorld.isyt(ids[2]) || BlockWorld.isyt(ids[3])) {
            slow = true;
        }

        if (ids[0] == 19 || ids[1] == 19 || ids[2] == 19 || ids[3] == 19) {
            hp -= 0.2;
        }
        if (ids[0] == 21 || ids[1] == 21 || ids[2] == 21 || ids[3] == 21) {
            hp -= 0.4;
        }
        if (ids[0] == 37 || ids[1] == 37 || ids[2] == 37 || ids[3] == 37) {
            hp -= 0.02;
        }
        if (ids[0] == 82 || ids[1] == 82 || ids[2] == 82 || ids[3] == 82) {
            hp -= 0.2;
        }
        // dir is only ever -1 or 1 here: when x lies between px and px + 0.5 neither test fires
        // and the default -1 stands.
        int dir = -1;
        if (x > BlockWorld.px + 0.5) {
            dir = -1;
        }
        if (x < BlockWorld.px) {
            dir = 1;
        }

        // Entities at exactly this position are skipped, which excludes the eater itself.
        for (Entity ent : BlockWorld.ents) {
            if (ent.x != x || ent.y != y) {
                int type = ent.getType();
                // These types are chased and attacked; every other type is only shot at, and only
                // when state is above 0.
                if (type == 1 || type == 6 || type == -16 || type == -26 || type == -38 || type == -15 || type == -37 || type == -40) {
                    if (Math.abs(ent.x - x) < 1 && Math.abs(ent.y - y) < 1) {
                        // A target above 1 hp (above 2 in state 1) loses 0.8, or 2.0 in state 1,
                        // and is pulled a third of the way toward the eater, e.g. ent.x 3 and x 6
                        // give (6 + 6) / 3 = 4. Weaker targets are removed and heal the eater by
                        // 4, capped at 30.
                        if (ent.hp > 1 && ! (ent.hp <= 2 && state == 1)) {
                            if (BlockWorld.infr(0.3)) {
                                BlockWorld.mklzxg(ent.x, ent.y, 0xffff0000, 4);
                            }
                            ent.hp -= 0.8f;
							if(state==1)ent.hp-=1.2f;
                            ent.x = (ent.x * 2 + x) / 3;
                            ent.y = (y + 0.5f + ent.y * 2) / 3;
                            // The target takes on the eater's velocity, so it is carried along.
                            ent.xv = xv;
                            ent.yv = yv;
                        } else {
                            BlockWorld.mklzxg(ent.x, ent.y, 0xffff0000, 8);
                            ent.isremoved = true;
                            hp = Math.min(hp + 4, 30);
                            if (type == 6) state = 1;
                        }
                        // When infr(0.5) is true the scan ends, so later entities in the list are
                        // not handled this tick.
                        if (BlockWorld.infr(0.5)) break;
                    } else if (Math.abs(ent.x - x) < 1.5 && (ent.y > y + 1) && (ent.y < y + 2.5)) {
                        yv = 0.3f;
                    } else if (Math.abs(ent.x - x) < 8 && Math.abs(ent.y - y) < 8) {
                        if (x > ent.x) dir = -1;
                        else dir = 1;
                    }
                } else {
                    // Needs state above 0, a passing infr(0.08) check and the entity within 8
                    // tiles before a ball may be fired at it.
                    if (state > 0 && BlockWorld.infr(0.08) && Math.abs(ent.x - x) < 8 && Math.abs(ent.y - y) < 8) {
                        float xx = ent.x, yy = ent.y;
                        float len = (float) Math.sqrt((xx - x) * (xx - x) + (yy - y) * (yy - y));
                        // The ball follows the unit vector to the target: for dx 3, dy 4, len 5 it
                        // starts at x + 0.6, y + 0.8 with velocity 0.15, 0.2. len is never zero,
                        // because entities at the same position were skipped.
                        if (BlockWorld.infr(0.6)) BlockWorld.bw.mkball(0, x + (xx - x) / len, y + (yy - y) / len, (xx - x) / len / 4, (yy - y) / len / 4);
                        if (BlockWorld.random() < 0.5) break;
                    }
                }
            }
        }
        boolean move = true;
        // Walls are probed 0.6 ahead at head and feet height; a blocked side gives a jump instead
        // of a 0.1 step.
        if (dir == -1) {
            int x1 = (int)(x - 0.6);
            int y2 = (int)(y + 0.5);
            int y1 = (int)(y - 0.4);
            if (BlockWorld.ishit(x1, y2) || BlockWorld.ishit(x1, y1)) {
                move = false;
                yv = 0.3f;
            }
            if (move) x -= 0.1;
        } else if (dir == 1) {
            int x1 = (int)(x + 0.6);
            int y2 = (int)(y + 0.5);
            int y1 = (int)(y - 0.4);
            if (BlockWorld.ishit(x1, y2) || BlockWorld.ishit(x1, y1)) {
                move = false;
                yv = 0.3f;
            }
            if (move) x += 0.1;
        } else {
            if (!hastx && Math.abs(BlockWorld.py + 1 - y) < 1) {
                if (!hasjump) {
                    if (onGround) {
                        yv = 0.3f;
                        hasjump = true;
                        xv = x > BlockWorld.px + 0.25 ? -0.1f : 0.1f;
                    }
                }
            }
        }
        {
            // steps up onto the first free height
            for (float y2 = 0; y2 < 1.1; y2 += 0.05f) {
                int x1 = (int)(x + 0.5);
                int x2 = (int)(x - 0.5);
                int y1 = (int)(y + y2 - 0.5);
                if (!BlockWorld.ishit(x1, y1) && !BlockWorld.ishit(x2, y1)) {
                    // If the feet row is already free at offset 0 this adds -0.05, so the eater
                    // also settles 0.05 per tick onto the floor. Otherwise it climbs to the first
                    // free height, up to about one tile.
                    y += y2 - 0.05f;
                    break;
                }
            }
        }
        // Sideways velocity, such as checkhit knockback, is zeroed against a wall 0.65 ahead.
        if (xv != 0) {
            if (xv > 0) {
                int x1 = (int)(x + 0.65);
                int y1 = (int)(y + 0.5);
                if (BlockWorld.ishit(x1, y1)) xv = 0;
                y1 = (int)(y - 0.4);
                if (BlockWorld.ishit(x1, y1)) xv = 0;
            }
            if (xv < 0) {
                int x1 = (int)(x - 0.65);
                int y1 = (int)(y + 0.5);
                if (BlockWorld.ishit(x1, y1)) xv = 0;
                y1 = (int)(y - 0.4);
                if (BlockWorld.ishit(x1, y1)) xv = 0;
            }
        }
        {
            int x1 = (int)(x - 0.5);
            int x2 = (int)(x + 0.5);
            int y1 = (int)(y + 0.5);
            // On a head bump both cells above get 3 damage through adddamage and upward speed is
            // cancelled.
            if (BlockWorld.ishit(x1, y1) || BlockWorld.ishit(x2, y1)) {
                BlockWorld.adddamage((int)(x - 0.5f), (int)(y + 0.5f), 3);
                BlockWorld.adddamage((int)(x + 0.5f), (int)(y + 0.5f), 3);
                yv = -0.05f;
                if (onGround) yv = 0;
            }
        }
        // Tile id 20 at its centre pushes it upward at 0.2 per tick.
        if (BlockWorld.getid((int)x, (int)y) == 20) {
            yv = 0.2f;
        }

        y += slow ? yv / 2 : yv;
        x += slow ? xv / 2 : xv;
        // hp is clamped at 0 rather than left negative.
        if (hp < 0) hp = 0;
    }

    boolean
    checkhit(float x2, float y2, int hit) {
        // Hits land within a 0.5 box; in state 1, hit type 3 is ignored and reported as a miss.
        if (Math.abs(x - x2) < 0.5 && Math.abs(y - y2) < 0.5) {
			if(state==1&&hit==3)return false;
            onHit(hit);
            if (hp < 0) hp = 0;
            else {
                // Knockback pushes it away from the player: left of px it gets xv -0.15, otherwise
                // +0.15, plus a small hop.
                if (x < BlockWorld.px) {
                    hasjump = true;
                    yv = 0.3f;
                    y += 0.2;
                    xv = -0.15f;
                }
                if (x >= BlockWorld.px) {
                    hasjump = true;
                    yv = 0.3f;
                    y += 0.2;
                    xv = 0.15f;
                }
            }
            return true;
        }
        return false;
    }

    void
    die() {
        // Item 258 is dropped once, and a second time with up to half a tile of offset when state
        // is above 0.
        BlockWorld.bw.dropItem(x, y, (short) 258);
        if (state > 0) BlockWorld.bw.dropItem(x + BlockWorld.rndf(-0.5f, 0.5f), y, (short) 258);
    }

    void
    draw(BlockCanvas g) {
        Rect rect = new Rect();
        // The screen's horizontal axis comes from y and its vertical axis from x, each offset 3.5
        // tiles from the player and scaled by w2.
        rect.set((int)((y - BlockWorld.py + 3.5) * BlockWorld.w2), (int)((x - BlockWorld.px + 3.5) * BlockWorld.w2),
                (int)((y - BlockWorld.py + 4.5) * BlockWorld.w2), (int)((4.5 + x - BlockWorld.px) * BlockWorld.w2));
        // Drawn only within 16 tiles in x and 8 tiles in y of the player.
        if (Math.abs(x - BlockWorld.px) < 16 && Math.abs(y - BlockWorld.py) < 8) {
            g.drawBitmap(state > 0 ? BlockWorld.biv[324] : BlockWorld.biv[319], rect, new Paint());
            g.drawRect((float)((y - BlockWorld.py + 4.6) * BlockWorld.w2), (float)((x - BlockWorld.px + 3.5) * BlockWorld.w2),
                       (float)((y - BlockWorld.py + 4.7) * BlockWorld.w2), (float)((4.5 + x - BlockWorld.px) * BlockWorld.w2), BlockWorld.p_hp1);
            // The hp bar's length is hp / 30 of a tile, e.g. hp 15 fills half of the p_hp1
            // background bar drawn just before it.
            g.drawRect((float)((y - BlockWorld.py + 4.6) * BlockWorld.w2), (float)((x - BlockWorld.px + 3.5) * BlockWorld.w2),
                       (float)((y - BlockWorld.py + 4.7) * BlockWorld.w2), (float)((3.5 + hp / 30 + x - BlockWorld.px) * BlockWorld.w2), BlockWorld.p_hp);
        }
    }

}
