/*
 * Models a pig that joins the shared world entity list when built and is then advanced by update,
 * struck through checkhit, turned into loot by die and rendered by draw. Its age, also exposed
 * through getV and setV, rises on rare random rolls, triggers breeding at two values and removes
 * the pig past 20, as does being over 40 units from the player or below y 0. A pig aged 9 or more
 * near the player may start a charge that takes over its movement and damage until a wall, a
 * landing roll or a hit ends it; otherwise it calls movetoplayer.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

public class Pig extends Entity {
    /**
     * Constructor pigs start at 10 and spawned young at 1; 8 or less draws the small sprite, and 9
     * or more allows charging.
     */
    int age = 10;
    /**
     * Picks the sprite in draw; set true past 0.8 right of the player, false past 0.3 left, and
     * unchanged in between or while charging.
     */
    boolean go = false;
    boolean charging = false;
    int getType() {
        return -38;
    }
    int getmhp() {
        return 20;
    }
    int getV() {
        return age;
    }
    void setV(int v) {
        age = v;
    }
    Pig(float nx,float ny) {
        x = nx; y = ny;
        hp = 20;
        age = 10;
        BlockWorld.ents.add(this);
    }
    void update() {
        if (y < 0) {
            isremoved = true;
        }
        if (Math.abs(x - BlockWorld.px) <= 40) {
            if (age > 20 || age < 0) {
                isremoved = true;
            }
        } else {
            isremoved = true;
        }
        // Age rises by one per successful roll; breeding happens when it becomes 13 or 17 and the
        // pig's cell and the one half a unit above are not solid.
        if (BlockWorld.frandom() < 0.0015) {
            age += 1;
            if (!BlockWorld.ishit(x,y) && !BlockWorld.ishit(x,y + 0.5f)) {
                if (age == 13 || age == 17) {
                    Pig pig = new Pig(x,y);
                    pig.age = 1;
                    pig.yv = BlockWorld.rndf(0.2f,0.3f);
                    pig.xv = BlockWorld.rndf(-0.2f,0.2f);
                }
            }
        }
        chob(0.3f,0.3f);
        if (BlockWorld.getid((int) x,(int) y) == 20) {
            yv = 0.2f;
        }
        // A charge starts only on a 5% roll with the player's centre, px + 0.25 and py + 1, within
        // 3 units horizontally and 1.4 vertically.
        if (age >= 9 && !charging) {
            if (BlockWorld.infr(0.05)) {
                if (Math.abs(BlockWorld.px + 0.25f - x) <= 3) {
                    if (Math.abs(BlockWorld.py + 1 - y) <= 1.4) {
                        charging = true;
                        // The charge velocity points toward the player. If x is exactly equal,
                        // charging is set but no velocity is given.
                        if (BlockWorld.px + 0.25f > x) {
                            yv = BlockWorld.rndf(0.2f,0.3f);
                            xv = 0.3f;
                        } else if (BlockWorld.px + 0.25 < x) {
                            yv = BlockWorld.rndf(0.2f,0.3f);
                            xv = -0.3f;
                        }
                    }
                }
            }
        }
        if (charging) {
            x += xv;
            y += yv;
            hitplayer(0.3f,0.3f,BlockWorld.rndf(1,2));
            for (Entity ent : BlockWorld.ents) {
                if (!(ent.x == x && ent.y == y)) {
                    if (ent.getType() != -38) {
                        if (Math.abs(ent.x - x) < 0.6f) {
                            if (Math.abs(ent.y - y) < 0.6f) {
                                ent.hp -= BlockWorld.rndf(1,2);
                                // Blends 30% of the pig's velocity into the victim's: a still
                                // victim hit by a pig with xv 0.3 gets xv 0.09.
                                ent.xv = ent.xv * 0.7f + xv * 0.3f;
                                ent.yv = ent.yv * 0.7f + yv * 0.3f;
                            }
                        }
                    }
                }
            }
            // Probes 0.6 ahead at two heights; a clear path adds another 0.05 step, while a
            // blocked one bounces the pig up, ends the charge and damages the struck block by 3.
            if (xv < 0) {
                if (!BlockWorld.ishit((int) (x - 0.6),(int) (y + 0.5)) && !BlockWorld.ishit((int)(x - 0.6),(int)(y - 0.4))) {
                    x -= 0.05;
                } else {
                    yv = 0.3f;
                    charging = false;
                    BlockWorld.adddamage((int)(x - 0.6f),(int)(y + BlockWorld.rndf(-0.5f,0.5f)),3);
                }
            } else if (xv > 0) {
                if (!BlockWorld.ishit((int) (x + 0.6),(int) (y + 0.5)) && !BlockWorld.ishit((int)(x + 0.6),(int)(y - 0.4))) {
                    x += 0.05;
                } else {
                    yv = 0.3f;
                    charging = false;
                    BlockWorld.adddamage((int)(x + 0.6f),(int)(y + BlockWorld.rndf(-0.5f,0.5f)),3);
                }
            }
            boolean ishld = BlockWorld.ishit((int)(x - 0.5),(int)(y - 0.5));
            boolean ishrd = BlockWorld.ishit((int)(x + 0.5),(int)(y - 0.5));
            if (!ishld && !ishrd) {
                if (yv > -0.3) {
                    yv -= 0.05;
                }
                hasjump = false;
            } else {
                yv = 0; xv = 0;
                if (BlockWorld.infr(0.3)) {
                    charging = false;
                }
            }
            // Steps upward by 0.05, up to about 1.1, to the first offset where both lower corners
            // are free and moves there less one step; if none is free, y is unchanged.
            for (float fd = 0; !(fd >= 1.1); fd += 0.05f) {
                if (!BlockWorld.ishit((int)(x + 0.5),(int)(y + fd - 0.5)) && !BlockWorld.ishit((int)(x - 0.5),(int)(y + fd - 0.5))) {
                    y += fd - 0.05f;
                    break;
                }
            }
            if (BlockWorld.getid((int) x,(int) y) == 20) {
                yv = 0.2f;
            }
            if (BlockWorld.ishit((int)(x - 0.5),(int)(y + 0.5)) || BlockWorld.ishit((int)(x + 0.5),(int)(y + 0.5))) {
                yv = -0.05f;
                if (ishld || ishrd) {
                    yv = 0;
                }
            }
        } else {
            movetoplayer(0.4f, 0.4f);
        }
        checkair();
        if (x < BlockWorld.px - 0.3f) {
            if (!charging) {
                go = false;
            }
        }
        if (x > BlockWorld.px + 0.8f) {
            if (!charging) {
                go = true;
            }
        }
        if (BlockWorld.frandom() < 0.1) {
            hitplayer(0.3f, 0.3f,BlockWorld.rndf(1,2));
        }
        if (hp < 0) {
            hp = 0;
        }
    }

    /**
     * A hit inside the 0.5 box always ends a charge; if hp is not negative afterwards, the pig is
     * thrown up and away from the player, at 0.4 instead of 0.15 when the carried slot holds item
     * 284.
     */
    boolean checkhit(float nx, float ny, int hit) {
        boolean ret = false;
        if (Math.abs(x - nx) < 0.5 && Math.abs(y - ny) < 0.5) {
            onHit(hit);
            charging = false;
            ret = true;
            if (hp < 0) {
                hp = 0;
            } else {
                if (x < BlockWorld.px) {hasjump = true;yv = 0.3f;y += 0.2;xv = BlockWorld.inv[BlockWorld.carry] == 284 ? -0.4f:-0.15f;}
                if (x >= BlockWorld.px) {hasjump = true;yv = 0.3f;y += 0.2;xv = BlockWorld.inv[BlockWorld.carry] == 284 ? 0.4f:0.15f;}
            }
        }
        return ret;
    }
    void die() {
            // Drops item 572 once, plus once more on a 50% roll, and one item 574, each within 0.4
            // units of the pig.
            if (BlockWorld.frandom() < 0.5) {
                BlockWorld.bw.dropItem(x + (float)BlockWorld.random() * 0.8f - 0.4f,y + (float)BlockWorld.random() * 0.8f - 0.4f,(short) 572);
            }
            BlockWorld.bw.dropItem(x + (float)BlockWorld.random() * 0.8f - 0.4f,y + (float)BlockWorld.random() * 0.8f - 0.4f,(short) 572);
            BlockWorld.bw.dropItem(x + (float)BlockWorld.random() * 0.8f - 0.4f,y + (float)BlockWorld.random() * 0.8f - 0.4f,(short) 574);
            BlockWorld.mklzxg(x,y + 0.5f,0xffff0000,8);
    }
    void draw(BlockCanvas c) {
        Rect rs = new Rect();
        // Young pigs get a 0.7 unit sprite inset to stay centred; world y maps to the rectangle's
        // left and right and x to its top and bottom, offset so the player's coordinates land at
        // 3.5 units.
        if (age <= 8) {
            rs.set((int) ((y - BlockWorld.py + 3.5) * BlockWorld.w2), (int) ((x - BlockWorld.px + 3.65) * BlockWorld.w2), (int) ((y - BlockWorld.py + 4.2) * BlockWorld.w2), (int) ((4.35 + x - BlockWorld.px) * BlockWorld.w2));
        } else {
            rs.set((int) ((y - BlockWorld.py + 3.5) * BlockWorld.w2), (int) ((x - BlockWorld.px + 3.5) * BlockWorld.w2), (int) ((y - BlockWorld.py + 4.5) * BlockWorld.w2), (int) ((4.5 + x - BlockWorld.px) * BlockWorld.w2));
        }
        if (Math.abs(x - BlockWorld.px) < 16) {
            if (Math.abs(y - BlockWorld.py) < 8) {
                if (go) {
                    c.drawBitmap(BlockWorld.pig,rs,new Paint());
                } else {
                    c.drawBitmap(BlockWorld.biv[315],rs,new Paint());
                }
                c.drawRect((float)((y - BlockWorld.py + 4.6) * BlockWorld.w2),(float)((x - BlockWorld.px + 3.5) * BlockWorld.w2),(float)((y - BlockWorld.py + 4.7) * BlockWorld.w2),(float)((4.5 + x - BlockWorld.px) * BlockWorld.w2),BlockWorld.p_hp1);
                // The fill ends at 3.5 + hp / 20, so at the full 20 hp it covers the one-unit
                // background bar.
                c.drawRect((float)((y - BlockWorld.py + 4.6) * BlockWorld.w2),(float)((x - BlockWorld.px + 3.5) * BlockWorld.w2),(float)((y - BlockWorld.py + 4.7) * BlockWorld.w2),(float)((3.5 + hp / 20 + x - BlockWorld.px) * BlockWorld.w2),BlockWorld.p_hp);
            }
        }
    }
}
