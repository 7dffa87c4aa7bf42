/*
 * Each tick it leaves the world when below row 0 or more than 50 tiles from the player, moves by
 * the Entity helpers, and on a one-in-ten chance calls hitplayer for 1 to 2 damage. Touches and
 * shots reach it through checkhit, and once its hp is zero BlockWorld.tick calls die, which leaves
 * item 258 and an Exp of 2.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Zombie that walks at the player, steps up one block and hits it on contact. Its box is 0.6
 * wide and 1.6 high around (x, y).
 */
public class RZombie extends Entity {
    /**
     * -25 is the type newEntity rebuilds from a save and the one that scores a kill in the
     * challenge.
     */
    int getType() {
        return -25;
    }
    int getmhp() {
        return 20;
    }
    RZombie(float nx,float ny) {
        x = nx; y = ny;
        hp = 20;
        BlockWorld.ents.add(this);
    }
    void update() {
        if (y < 0 || Math.abs(x - BlockWorld.px) > 50) {
            isremoved = true;
        }
        movetoplayer(0.3f,0.8f);
        chob(0.3f,0.8f);
        checkair();
        if (BlockWorld.frandom() < 0.1) {
            hitplayer(0.2f,0.2f,BlockWorld.rndf(1,2));
        }
        if (hp < 0) {
            hp = 0;
        }
    }
    boolean checkhit(float nx,float ny,int hit) {
        // The box tested is 0.5 either side across and 0.9 up or down, a little larger than the
        // drawn 0.6 by 1.6.
        if (Math.abs(x - nx) < 0.5 && Math.abs(y - ny) < 0.9) {
            onHit(hit);
            // knocked back away from the player
            xv = x < BlockWorld.px ? -0.15f : 0.15f;
            return true;
        }
        return false;
    }
    void die() {
        MainActivity.bw.dropItem(x,y,(short) 258);
        new Exp(x,y,2);
    }
    void draw(BlockCanvas c) {
        Rect rs = new Rect();
        rs.set((int)((y - BlockWorld.py + 3.2) * BlockWorld.w2),(int)((x - BlockWorld.px + 3.7) * BlockWorld.w2),(int)((y - BlockWorld.py + 4.8) * BlockWorld.w2),(int)((4.3 + x - BlockWorld.px) * BlockWorld.w2));
        if (Math.abs(x - BlockWorld.px) < 16 && Math.abs(y - BlockWorld.py) < 8) {
            c.drawBitmap(BlockWorld.biv[298],rs,new Paint());
            // The grey bar is one tile wide, from x - 0.5 to x + 0.5, drawn 0.9 to 1.0 above y;
            // the red bar over it grows by hp / 20 of a tile, so 20 hp fills it and 10 hp fills
            // half.
            c.drawRect((float)((y - BlockWorld.py + 4.9) * BlockWorld.w2),(float)((x - BlockWorld.px + 3.5) * BlockWorld.w2),(float)((y - BlockWorld.py + 5) * BlockWorld.w2),(float)((4.5 + x - BlockWorld.px) * BlockWorld.w2),BlockWorld.p_hp1);
            c.drawRect((float)((y - BlockWorld.py + 4.9) * BlockWorld.w2),(float)((x - BlockWorld.px + 3.5) * BlockWorld.w2),(float)((y - BlockWorld.py + 5) * BlockWorld.w2),(float)((3.5 + hp / 20 + x - BlockWorld.px) * BlockWorld.w2),BlockWorld.p_hp);
        }
    }
}
