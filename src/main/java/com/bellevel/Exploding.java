/*
 * A blast of n fragments stored as four floats each (x, y, dx, dy) in xys, sent in random
 * directions at 0.25 tiles per step. Each update advances every fragment 10 steps, damaging each
 * non-air cell it lands in by rndi(5, 12) and stopping it there when infr(0.3) is true. Once an
 * update finds no moving fragment, the entity is flagged for removal.
 */
package com.bellevel;

public class Exploding extends Entity {

    int
    getType() {
        return 50;
    }
    int
    getmhp() {
        return 1;
    }
    int
    n;
    float[]
    xys;

    Exploding(float x, float y, int n) {
        this.n = n;
        hp = 1;
        xys = new float[this.n * 4];
        for (int i = 0; i < this.n; i++) {
            float rd1 = (float)(Math.random() * 2 * Math.PI);
            xys[i * 4] = x;
            xys[i * 4 + 1] = y;
            xys[i * 4 + 2] = (float)Math.cos(rd1) / 4;
            xys[i * 4 + 3] = (float)Math.sin(rd1) / 4;
        }
        BlockWorld.balls.add(this);
    }

    void
    update() {
        hp -= 0.008f;
        boolean fl = true;
        // item_enable is held at 0.01 while the damage calls run and set back to 1.0 afterwards.
        BlockWorld.item_enable = 0.01f;
        for (int i = 0; i < 10; i++)
        for (int i2 = 0; i2 < n; i2++) {
            // a NaN x marks a stopped fragment
            if (Float.isNaN(xys[i2 * 4])) continue;
            fl = false;
            xys[i2 * 4] += xys[i2 * 4 + 2];
            xys[i2 * 4 + 1] += xys[i2 * 4 + 3];
            int x2 =(int) xys[i2 * 4], y2 = (int)xys[i2 * 4 + 1];
            if (BlockWorld.isair(x2, y2)) continue;
            BlockWorld.adddamage(x2, y2, BlockWorld.rndi(5, 12));
            if (BlockWorld.infr(0.3)) xys[i2 * 4] = Float.NaN;
        }
        BlockWorld.item_enable = 1.0f;
        isremoved = fl;
    }

    boolean
    checkhit(float x2, float y2, int hit) {
        return false;
    }

    void die() {

    }

    void
    draw(BlockCanvas g) {

    }
}
