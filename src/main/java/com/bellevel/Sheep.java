package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Wandering animal that grows by eating and breeds at fixed ages. It is removed past age 20.
 */
class Sheep extends Entity {
	int facing = 0;
	int age = 10;
	@Override
	int getType(){ return -16; }
	@Override
	int getmhp(){ return 10; }
	@Override
	void setV(int v){ facing = v % 2; age = (v - facing) / 2; }
	@Override
	int getV(){ return facing + age * 2; }
	Sheep(float x,float y){
		super();
		this.x = x;
		this.y = y;
		this.hp = 10;
		this.age = 10;
		this.hastx = true;
		// Adds itself to BlockWorld.ents, so offspring need no further step.
		BlockWorld.ents.add(this);
	}
	@Override
	void update(){
		if(y < 0){
			hp = 0;
		}
		// Despawns beyond 50 blocks from the player horizontally.
		if(Math.abs(x - BlockWorld.px) > 50 || age > 20){
			isremoved = true;
		}
		boolean zw = BlockWorld.ishit((int)(x-0.5),(int)(y-0.5));
		boolean yw = BlockWorld.ishit((int)(x+0.5),(int)(y-0.5));
		boolean g;
		if(zw || yw){
			yv = 0;
			xv = 0;
		} else {
			// Gravity adds -0.05 per update and stops once yv reaches -0.3, so the fall speed
			// stays under 0.35.
			if(yv > -0.3){ yv -= 0.05; }
			hasjump = false;
		}
		int bz = BlockWorld.getid((int)(x-0.5),(int)(y-0.5));
		int bx = BlockWorld.getid((int)(x+0.5),(int)(y-0.5));
		int bc = BlockWorld.getid((int)(x-0.5),(int)(y+0.5));
		int bv = BlockWorld.getid((int)(x+0.5),(int)(y+0.5));
		g = BlockWorld.isyt(bz) || BlockWorld.isyt(bx) || BlockWorld.isyt(bc) || BlockWorld.isyt(bv);
		if(bz == 19 || bx == 19 || bc == 19 || bv == 19){ hp -= 1; }
		if(bz == 21 || bx == 21 || bc == 21 || bv == 21){ hp -= 5; }
		if(bz == 37 || bx == 37 || bc == 37 || bv == 37){ hp -= 2 * 0.2f; }
		if(bz == 82 || bx == 82 || bc == 82 || bv == 82){ hp -= 3 * 0.5f; }
		// Steps up in 0.05 increments, to just over a block, until both lower corners are clear.
		for(float c=0;c < 1.1;c+=0.05f){
			if(!BlockWorld.ishit((int)(x+0.5),(int)(y+c-0.5)) && !BlockWorld.ishit((int)(x-0.5),(int)(y+c-0.5))){
				y += c - 0.05f; break;
			}
		}
		if(BlockWorld.infr(2*0.002)){
			int fg = BlockWorld.getid((int)x,(int)y);
			if(fg == 4){
				BlockWorld.setid((int)x,(int)y,0);
				age++;
				addhp(2);
			} else if(fg == 3){
				BlockWorld.setid((int)x,(int)y,4);
				age++;
				addhp(2);
			}
		}
		if(facing == 0){
			if(!BlockWorld.ishit((int)(x-0.6),(int)(y+0.5)) && !BlockWorld.ishit((int)(x-0.6),(int)(y-0.4))){
				x -= 0.05;
			} else {
				yv = 0.3f;
			}
			if(BlockWorld.ondirt(x,y) && !BlockWorld.ondirt(x-1,y) && BlockWorld.infr(0.3)){
				facing = 1;
			}
		} else if(facing != 0){
			if(!BlockWorld.ishit((int)(x+0.6),(int)(y+0.5)) && !BlockWorld.ishit((int)(x+0.6),(int)(y-0.4))){
				x += 0.05;
			} else {
				yv = 0.3f;
			}
			if(BlockWorld.ondirt(x,y) && !BlockWorld.ondirt(x+1,y) && BlockWorld.infr(0.3)){
				facing = 0;
			}
		}
		if(BlockWorld.frandom() < 0.01){
			facing = facing == 0 ? 1 : 0;
		}
		if(BlockWorld.frandom() < 2*0.001){
			// getType() returns -16 here, so case -26 runs only in a subclass that overrides it.
			switch(getType()){
				case -26:
					if(BlockWorld.infr(0.5)){
						break;
					}
					age++;
					if(!BlockWorld.ishit(x,y) && !BlockWorld.ishit(x,y+1 * 0.5f) && (age == 1*13 || age == 1*17)){
						Cow pi = new Cow(x,y);
						pi.age = 1;
						pi.yv = (float)BlockWorld.rndf(1 * 0.2f,3 * 0.1f);
						pi.xv = (float)BlockWorld.rndf(-0.2f,2 * 0.1f);
					}
					break;
				case -16:
					age++;
					// Offspring appear only at ages 13 and 17, and only with free space at the
					// body and half a block above.
					if(!BlockWorld.ishit(x,y) && !BlockWorld.ishit(x,y+1 * 0.5f) && (age == 1*13 || age == 1*17)){
						Sheep pi = new Sheep(x,y);
						pi.age = 1;
						pi.yv = (float)BlockWorld.rndf(1 * 0.2f,3 * 0.1f);
						pi.xv = (float)BlockWorld.rndf(-0.2f,2 * 0.1f);
					}
					break;
			}
		}
		if(xv != 0){
			if(xv > 0 && (BlockWorld.ishit((int)(x+0.65),(int)(y+0.5)) || BlockWorld.ishit((int)(x+0.65),(int)(y-0.4)))){
				xv = 0;
			}
			if(xv < 0 && (BlockWorld.ishit((int)(x-0.65),(int)(y+0.5)) || BlockWorld.ishit((int)(x-0.65),(int)(y-0.4)))){
				xv = 0;
			}
		}
		if(BlockWorld.ishit((int)(x-0.5),(int)(y+0.5)) || BlockWorld.ishit((int)(x+0.5),(int)(y+0.5))){
			yv = -0.05f;
			if(zw || yw){ yv = 0; }
		}
		if(BlockWorld.getid((int)x,(int)y) == 20){
			yv = 4 * 0.05f;
		}
		checkair();
		// half speed while in liquid
		y += g ? yv / 2 : yv;
		x += g ? xv / 2 : xv;
		if(hp < 0) hp = 0;
	}
	@Override
	boolean checkhit(float lx,float ly,int i){
		if(Math.abs(x-lx) < 0.5 && Math.abs(y-ly) < 0.5){
			onHit(i);
			if(hp < 0){
				hp = 0;
			} else {
				// Knockback pushes away from the player. The two conditions exclude each other, so
				// exactly one branch runs.
				if(x < BlockWorld.px){
					hasjump = true;
					yv = 3 * 0.1f;
					y += 4 * 0.05f;
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? -0.3f : -0.1f;
				} if(x >= BlockWorld.px){
					hasjump = true;
					yv = 3 * 0.1f;
					y += 4 * 0.05f;
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? 0.3f : 0.1f;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	@Override
	void die(){
		// Eight 50% tries give four of item 325 on average, and one 407 always drops.
		for(int gg=0;gg<8;gg++){
			if(BlockWorld.frandom() < 0.5){
				MainActivity.bw.dropItem(x+(float)BlockWorld.random()*.8f-.4f,y+(float)BlockWorld.random()*.8f-.4f,(short) 325);
			}
		}
		MainActivity.bw.dropItem(x+(float)BlockWorld.random()*.8f-.4f,y+(float)BlockWorld.random()*.8f-.4f,(short) 407);
		BlockWorld.mklzxg(x,y+1 * 0.5f,-65536,4 * 2);
	}
	@Override
	void draw(BlockCanvas canvas){
		Rect r = new Rect();
		if(age <= 8){
			// World y maps to the rectangle's horizontal axis and x to its vertical. Age 8 or less
			// draws a 0.7 square instead of 1.
			r.set((int)((y-BlockWorld.py+3.5)*BlockWorld.w2),(int)((x-BlockWorld.px+3.65)*BlockWorld.w2),(int)((y-BlockWorld.py+4.2)*BlockWorld.w2),(int)((4.35+x-BlockWorld.px)*BlockWorld.w2));
		} else {
			r.set((int)((y-BlockWorld.py+3.5)*BlockWorld.w2),(int)((x-BlockWorld.px+3.5)*BlockWorld.w2),(int)((y-BlockWorld.py+4.5)*BlockWorld.w2),(int)((4.5+x-BlockWorld.px)*BlockWorld.w2));
		}
		// Drawn only within 16 blocks one way and 8 the other of the player.
		if(Math.abs(x - BlockWorld.px) < 16 && Math.abs(y - BlockWorld.py) < 8){
			canvas.drawBitmap(BlockWorld.shp,r,new Paint());
			canvas.drawRect((float)((y-BlockWorld.py+4.6)*BlockWorld.w2),(float)((x-BlockWorld.px+3.5)*BlockWorld.w2),(float)((y-BlockWorld.py+4.7)*BlockWorld.w2),(float)((4.5+x-BlockWorld.px)*BlockWorld.w2),BlockWorld.p_hp1);
			canvas.drawRect((float)((y-BlockWorld.py+4.6)*BlockWorld.w2),(float)((x-BlockWorld.px+3.5)*BlockWorld.w2),(float)((y-BlockWorld.py+4.7)*BlockWorld.w2),(float)((3.5+hp/10+x-BlockWorld.px)*BlockWorld.w2),BlockWorld.p_hp);
		}
	}
}
