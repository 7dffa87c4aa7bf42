/*
 * Models a 240 hp enemy that joins the world entity list when built. Each update it breaks blocks
 * in its column, walks toward the player when more than 4 units away horizontally and falls under
 * its own gravity. On random rolls it fires newZD shots at the player or at nearby entities of
 * allowed types, and it spawns RZombie entities at a rate that falls as the entity list grows. It
 * is removed below y 0. Hits other than type 6 reach onHit, die awards war score and drops loot,
 * and the static norzm scans every entity of its type.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

public class RZM extends Entity {
    int getType() {
        return -34;
    }
    int getmhp() {
        return 240;
    }
    RZM(float nx,float ny) {
        x = nx; y = ny;
        hp = 240;
        BlockWorld.ents.add(this);
    }
    void update() {
        // Destroys any solid block half a unit above or below its centre, clearing its own column.
        if (BlockWorld.ishit(this.x,this.y - 0.5f)) {
            MainActivity.bw.desblock((int)x,(int)(y - 0.5));
        }
        if (BlockWorld.ishit(this.x,this.y + 0.5f)) {
            MainActivity.bw.desblock((int)x,(int)(y + 0.5));
        }
        // Measures from the player's centre px + 0.25; if any of three probes at 0.8 above, at, or
        // 0.8 below its centre on the walking side is blocked, it hops with yv 0.2 unless already
        // rising.
        if ((this.x - BlockWorld.px - 0.25f) > 4) {
            if (!BlockWorld.ishit(this.x - 0.5f,this.y + 0.8f) && !BlockWorld.ishit(this.x - 0.5f,this.y) && !BlockWorld.ishit(this.x - 0.5f,this.y - 0.8f)) {
                this.x -= 0.05f;
            } else {
                if (this.yv <= 0) {
                    this.yv = 0.2f;
                }
            }
        } else if ((this.x - BlockWorld.px - 0.25f) < -4) {
            if (!BlockWorld.ishit(this.x + 0.5f,this.y + 0.8f) && !BlockWorld.ishit(this.x + 0.5f,this.y) && !BlockWorld.ishit(this.x + 0.5f,this.y - 0.8f)) {
                this.x += 0.05f;
            } else {
                if (this.yv <= 0) {
                    this.yv = 0.2f;
                }
            }
        }
        if (BlockWorld.infr(0.15)) {
            if (BlockWorld.infr(0.6) && Math.abs(BlockWorld.px + 0.25f - this.x) < 8 && Math.abs(BlockWorld.py + 1 - this.y) < 6) {
                float xx = this.x,yy = this.y,dx,dy,sqt;
                // sqt adds 0.01 inside the root so a zero distance cannot divide by zero; the shot
                // starts half a unit out and moves 0.4 per step, so dx 3, dy 4 give offset 0.3,
                // 0.4 and velocity 0.24, 0.32.
                dx = BlockWorld.px + 0.25f - xx;dy = BlockWorld.py + 0.5f + BlockWorld.frandom() - yy;sqt = (float) Math.sqrt(dx * dx + dy * dy + 0.01f);
                BlockWorld.ZD zd = MainActivity.bw.newZD(xx + dx / sqt / 2,yy + dy / sqt / 2,dx / sqt / 2.5f,dy / sqt / 2.5f);
                // One shot in twenty gets v = 1 and starts another half unit further out.
                if (BlockWorld.infr(0.05)) {
                    zd.v = 1;
                    zd.x += dx / sqt / 2;
                    zd.y += dy / sqt / 2;
                }
            } else {
                // Reached when the 60% roll fails or the player is out of range; fires one shot at
                // each entity within 10 units on both axes whose type is at most 10 and not
                // excluded, the exclusions including this class's own -34.
                for (Entity ent : BlockWorld.ents) {
                    if (Math.abs(ent.x - this.x) <= 10) {
                        if (!(Math.abs(ent.y - this.y) > 10)) {
                            if (ent.getType() <= 10) {
                                if (ent.getType() != -25) {
                                    if (ent.getType() != -29) {
                                        if (ent.getType() != -34) {
                                            if (ent.getType() != -35) {
                                                float xx = this.x,yy = this.y,dx,dy,sqt;
                                                dx = ent.x - xx;dy = ent.y - yy;sqt = (float) Math.sqrt(dx * dx + dy * dy + 0.01f);
                                                MainActivity.bw.newZD(xx + dx / sqt / 2,yy + dy / sqt / 2,dx / sqt / 2.5f,dy / sqt / 2.5f);
                                                if (BlockWorld.infr(0.5)) {

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Falls 0.02 faster per update while both points 0.9 below are clear; on ground only
        // downward speed is cleared, so a hop set above survives.
        if (!BlockWorld.ishit(this.x + 0.5f,this.y - 0.9f) && !BlockWorld.ishit(this.x - 0.5f,this.y - 0.9f)) {
            if (this.yv > -0.3f) {
                this.yv -= 0.02f;
            }
        } else {
            if (this.yv < 0) {
                this.yv = 0;
            }
        }
        this.y += this.yv;
        if (this.y <= 0) {
            isremoved = true;
        }
        // The chance shrinks with the square root of the entity count: with 9 entities it is 0.005
        // per update.
        if (BlockWorld.infr(0.015f / Math.sqrt(BlockWorld.ents.size()))) {
            Entity rz = new RZombie(this.x,this.y);
            rz.yv = 0.3f;
        }
    }

    void die() {
        if (BlockWorld.iswar) {
            BlockWorld.score += 5;
            BlockWorld.warpg += 1;
        }
        MainActivity.bw.dropItem(x,y,(short) 258);
        MainActivity.bw.dropItem(x,y,(short) 258);
        MainActivity.bw.dropItem(x,y,(short) 270);
        // The bound is re-rolled on every pass, so the number of these drops is not fixed.
        for (int i = 0;i < 4 + BlockWorld.frandom() * 3;i++) {
            MainActivity.bw.dropItem(x - 0.25f + BlockWorld.frandom() / 2,y,(short) 422);
        }
        new Exp(x,y,6);
    }

    void draw(BlockCanvas c) {
        Rect rs = new Rect();
        rs.set((int)((y - BlockWorld.py + 3.2) * BlockWorld.w2),(int)((x - BlockWorld.px + 3.2) * BlockWorld.w2),(int)((y - BlockWorld.py + 4.8) * BlockWorld.w2),(int)((4.8 + x - BlockWorld.px) * BlockWorld.w2));
        if (Math.abs(x - BlockWorld.px) < 16) {
            if (Math.abs(y - BlockWorld.py) < 8) {
                c.drawBitmap(BlockWorld.biv[299],rs,new Paint());
                c.drawRect((float)((y - BlockWorld.py + 5.1) * BlockWorld.w2),(x - BlockWorld.px + 3) * BlockWorld.w2,(float)((y - BlockWorld.py + 5.2) * BlockWorld.w2),(5 + x - BlockWorld.px) * BlockWorld.w2,BlockWorld.p_hp1);
                c.drawRect((float)((y - BlockWorld.py + 5.1) * BlockWorld.w2),(x - BlockWorld.px + 3) * BlockWorld.w2,(float)((y - BlockWorld.py + 5.2) * BlockWorld.w2),(3 + hp / 120f + x - BlockWorld.px) * BlockWorld.w2,BlockWorld.p_hp);
            }
        }
    }

    boolean checkhit(float nx,float ny,int hit) {
        boolean ret = false;
        // hits of type 6 never reach this entity
        if (hit == 6) {
            ret = false;
        } else if (Math.abs(x - nx) < 0.5 && Math.abs(y - ny) < 0.9) {
            onHit(hit);
            ret = true;
        }
        return ret;
    }

    // Returns false if one is near the player; far ones are removed along the way.
    static boolean norzm() {
        // Near means within 50 units horizontally and 30 vertically; the scan stops at the first
        // near one, so far ones after it are kept, and an empty list yields true.
        boolean ret = true;
        for (Entity ent : BlockWorld.ents) {
            if (ent.getType() == -34) {
                if (Math.abs(ent.x - BlockWorld.px) <= 50 && !(Math.abs(ent.y - BlockWorld.py) > 30)) {
                    ret = false;
                    break;
                }
                ent.isremoved = true;
            }
        }
        return ret;
    }
}
