package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Zombie that flies at the player through the air, stopped by blocks, and hits it on contact.
 */
public class FlyRZ extends Entity {
    int getType() {
        return -29;
    }
    int getmhp() {
        return 10;
    }
    FlyRZ(float nx,float ny) {
        x = nx; y = ny;
        hp = 10;
        BlockWorld.ents.add(this);
    }
    void update() {
        if (Math.abs(x - BlockWorld.px) > 50) {
            isremoved = true;
        }
        // Steers at the player's centre, up to 0.1 a tick; a block ahead stops that axis, and a
        // wall lifts it over.
        float dx = BlockWorld.px + 0.25f - x,dy = BlockWorld.py + 1 - y;
        float dis = (float) Math.sqrt(dx * dx + dy * dy + 0.01f);
        xv = (xv * 4 + dx / dis / 10) / 5;
        yv = (yv * 4 + dy / dis / 10) / 5;
        if (BlockWorld.ishit(x + xv + (xv > 0 ? 0.3f : -0.3f),y)) {
            xv = 0;
            yv = 0.1f;
        }
        if (BlockWorld.ishit(x,y + yv + (yv > 0 ? 0.3f : -0.3f))) {
            yv = 0;
        }
        x += xv;
        y += yv;
        chob(0.3f,0.3f);
        if (BlockWorld.frandom() < 0.1) {
            hitplayer(0.2f,0.2f,BlockWorld.rndf(1,2));
        }
        if (hp < 0) {
            hp = 0;
        }
    }
    boolean checkhit(float nx,float ny,int hit) {
        if (Math.abs(x - nx) < 0.5 && Math.abs(y - ny) < 0.5) {
            onHit(hit);
            return true;
        }
        return false;
    }
    void die() {
        new Exp(x,y,3);
    }
    void draw(BlockCanvas c) {
        Rect rs = new Rect();
        rs.set((int)((y - BlockWorld.py + 3.7) * BlockWorld.w2),(int)((x - BlockWorld.px + 3.7) * BlockWorld.w2),(int)((y - BlockWorld.py + 4.3) * BlockWorld.w2),(int)((4.3 + x - BlockWorld.px) * BlockWorld.w2));
        if (Math.abs(x - BlockWorld.px) < 16 && Math.abs(y - BlockWorld.py) < 8) {
            c.drawBitmap(BlockWorld.biv[300],rs,new Paint());
        }
    }
}
