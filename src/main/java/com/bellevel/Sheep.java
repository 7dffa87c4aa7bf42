/*
 * Defines a wandering animal entity that adds itself to BlockWorld.ents when constructed. Each
 * update tick applies gravity, step-up, damage from certain tile ids, grazing, walking with turns
 * and jumps, occasional breeding and wall collision, and then moves by the velocity, halved in
 * liquid. checkhit applies damage and knockback away from the player, die scatters dropped items,
 * and draw renders the sprite and an hp bar near the player.
 */
package com.bellevel;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

class Sheep extends Entity {
	/**
	 * 0 walks toward smaller x; any other value walks toward larger x.
	 */
	int facing = 0;
	/**
	 * Increases through grazing and the breeding roll. Above 20 the entity is removed, and at 8 or
	 * less it is drawn smaller.
	 */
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
		// Registering here is what makes a new instance live, which the breeding code relies on.
		BlockWorld.ents.add(this);
	}
	@Override
	void update(){
		if(y < 0){
			hp = 0;
		}
		// Removed when more than 50 units from the player horizontally or older than 20.
		if(Math.abs(x - BlockWorld.px) > 50 || age > 20){
			isremoved = true;
		}
		// Probes half a unit left and right below the centre. Ground stops all motion; otherwise
		// yv drops by 0.05 per tick while above -0.3, for example -0.28 becomes -0.33 and then
		// stays there.
		boolean groundLeft = BlockWorld.ishit((int)(x-0.5),(int)(y-0.5));
		boolean groundRight = BlockWorld.ishit((int)(x+0.5),(int)(y-0.5));
		boolean inLiquid;
		if(groundLeft || groundRight){
			yv = 0;
			xv = 0;
		} else {
			if(yv > -0.3){ yv -= 0.05; }
			hasjump = false;
		}
		// Tile ids are read at the four corners. Each listed id found at any corner costs its hp
		// amount once per tick, and different ids add up.
		int downLeft = BlockWorld.getid((int)(x-0.5),(int)(y-0.5));
		int downRight = BlockWorld.getid((int)(x+0.5),(int)(y-0.5));
		int upLeft = BlockWorld.getid((int)(x-0.5),(int)(y+0.5));
		int upRight = BlockWorld.getid((int)(x+0.5),(int)(y+0.5));
		inLiquid = BlockWorld.isyt(downLeft) || BlockWorld.isyt(downRight) || BlockWorld.isyt(upLeft) || BlockWorld.isyt(upRight);
		if(downLeft == 19 || downRight == 19 || upLeft == 19 || upRight == 19){ hp -= 1; }
		if(downLeft == 21 || downRight == 21 || upLeft == 21 || upRight == 21){ hp -= 5; }
		if(downLeft == 37 || downRight == 37 || upLeft == 37 || upRight == 37){ hp -= 0.4f; }
		if(downLeft == 82 || downRight == 82 || upLeft == 82 || upRight == 82){ hp -= 1.5f; }
		// Scans upward in 0.05 steps up to just over 1 unit and lifts y to the first height where
		// both foot probes are clear, less 0.05. When the feet are already clear, y drops by 0.05.
		for(float c=0;c < 1.1;c+=0.05f){
			if(!BlockWorld.ishit((int)(x+0.5),(int)(y+c-0.5)) && !BlockWorld.ishit((int)(x-0.5),(int)(y+c-0.5))){
				y += c - 0.05f; break;
			}
		}
		// Tile 4 is cleared to 0 and tile 3 becomes 4, so a tile 3 takes two grazes to clear. Each
		// graze adds 1 to age and 2 to hp.
		if(BlockWorld.infr(0.004)){
			int here = BlockWorld.getid((int)x,(int)y);
			if(here == 4){
				BlockWorld.setid((int)x,(int)y,0);
				age++;
				addhp(2);
			} else if(here == 3){
				BlockWorld.setid((int)x,(int)y,4);
				age++;
				addhp(2);
			}
		}
		if(facing == 0){
			// Steps 0.05 per tick when both the upper and lower probes 0.6 ahead are clear, and
			// jumps with yv 0.3 when blocked.
			if(!BlockWorld.ishit((int)(x-0.6),(int)(y+0.5)) && !BlockWorld.ishit((int)(x-0.6),(int)(y-0.4))){
				x -= 0.05;
			} else {
				yv = 0.3f;
			}
			// Turns around when ondirt holds here but not one unit ahead and the infr roll passes.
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
		if(BlockWorld.frandom() < 0.002){
			// getType() returns -16 here, so only the -16 branch runs unless a subclass overrides
			// it. An offspring spawns at age 13 or 17 when the body cell and the cell half a unit
			// above are clear.
			switch(getType()){
				case -26:
					if(BlockWorld.infr(0.5)){
						break;
					}
					age++;
					if(!BlockWorld.ishit(x,y) && !BlockWorld.ishit(x,y+0.5f) && (age == 13 || age == 17)){
						Cow young = new Cow(x,y);
						young.age = 1;
						young.yv = BlockWorld.rndf(0.2f,0.3f);
						young.xv = BlockWorld.rndf(-0.2f,0.2f);
					}
					break;
				case -16:
					age++;
					if(!BlockWorld.ishit(x,y) && !BlockWorld.ishit(x,y+0.5f) && (age == 13 || age == 17)){
						Sheep young = new Sheep(x,y);
						young.age = 1;
						young.yv = BlockWorld.rndf(0.2f,0.3f);
						young.xv = BlockWorld.rndf(-0.2f,0.2f);
					}
					break;
			}
		}
		// Cancels horizontal velocity pushing into a wall 0.65 units to that side.
		if(xv != 0){
			if(xv > 0 && (BlockWorld.ishit((int)(x+0.65),(int)(y+0.5)) || BlockWorld.ishit((int)(x+0.65),(int)(y-0.4)))){
				xv = 0;
			}
			if(xv < 0 && (BlockWorld.ishit((int)(x-0.65),(int)(y+0.5)) || BlockWorld.ishit((int)(x-0.65),(int)(y-0.4)))){
				xv = 0;
			}
		}
		// A ceiling at head height pushes down, unless the feet are also on ground.
		if(BlockWorld.ishit((int)(x-0.5),(int)(y+0.5)) || BlockWorld.ishit((int)(x+0.5),(int)(y+0.5))){
			yv = -0.05f;
			if(groundLeft || groundRight){ yv = 0; }
		}
		if(BlockWorld.getid((int)x,(int)y) == 20){
			yv = 0.2f;
		}
		checkair();
		// half speed while in liquid
		y += inLiquid ? yv / 2 : yv;
		x += inLiquid ? xv / 2 : xv;
		// Damage can take hp below zero, so it is clamped here.
		if(hp < 0) hp = 0;
	}
	@Override
	boolean checkhit(float lx,float ly,int hit){
		// A hit counts within 0.5 on both axes. The two position tests are exclusive, so exactly
		// one knockback, away from the player, applies. Holding item 284 triples its horizontal
		// speed.
		if(Math.abs(x-lx) < 0.5 && Math.abs(y-ly) < 0.5){
			onHit(hit);
			if(hp < 0){
				hp = 0;
			} else {
				if(x < BlockWorld.px){
					hasjump = true;
					yv = 0.3f;
					y += 0.2f;
					xv = BlockWorld.inv[BlockWorld.carry] == 284 ? -0.3f : -0.1f;
				} if(x >= BlockWorld.px){
					hasjump = true;
					yv = 0.3f;
					y += 0.2f;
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
		// Eight rolls at one half each drop item 325, and item 407 always drops. Every drop is
		// jittered up to 0.4 on each axis.
		for(int i=0;i<8;i++){
			if(BlockWorld.frandom() < 0.5){
				MainActivity.bw.dropItem(x+(float)BlockWorld.random()*.8f-.4f,y+(float)BlockWorld.random()*.8f-.4f,(short) 325);
			}
		}
		MainActivity.bw.dropItem(x+(float)BlockWorld.random()*.8f-.4f,y+(float)BlockWorld.random()*.8f-.4f,(short) 407);
		BlockWorld.mklzxg(x,y+0.5f,Color.RED,8);
	}
	@Override
	void draw(BlockCanvas canvas){
		Rect r = new Rect();
		// World y sets the rectangle's left and right and world x its top and bottom. Young
		// entities span 0.7 instead of 1.
		if(age <= 8){
			r.set((int)((y-BlockWorld.py+3.5)*BlockWorld.w2),(int)((x-BlockWorld.px+3.65)*BlockWorld.w2),(int)((y-BlockWorld.py+4.2)*BlockWorld.w2),(int)((4.35+x-BlockWorld.px)*BlockWorld.w2));
		} else {
			r.set((int)((y-BlockWorld.py+3.5)*BlockWorld.w2),(int)((x-BlockWorld.px+3.5)*BlockWorld.w2),(int)((y-BlockWorld.py+4.5)*BlockWorld.w2),(int)((4.5+x-BlockWorld.px)*BlockWorld.w2));
		}
		// Only drawn within 16 units horizontally and 8 vertically of the player. The hp bar's
		// fill length is hp/10 of the full bar.
		if(Math.abs(x - BlockWorld.px) < 16 && Math.abs(y - BlockWorld.py) < 8){
			canvas.drawBitmap(BlockWorld.shp,r,new Paint());
			canvas.drawRect((float)((y-BlockWorld.py+4.6)*BlockWorld.w2),(float)((x-BlockWorld.px+3.5)*BlockWorld.w2),(float)((y-BlockWorld.py+4.7)*BlockWorld.w2),(float)((4.5+x-BlockWorld.px)*BlockWorld.w2),BlockWorld.p_hp1);
			canvas.drawRect((float)((y-BlockWorld.py+4.6)*BlockWorld.w2),(float)((x-BlockWorld.px+3.5)*BlockWorld.w2),(float)((y-BlockWorld.py+4.7)*BlockWorld.w2),(float)((3.5+hp/10+x-BlockWorld.px)*BlockWorld.w2),BlockWorld.p_hp);
		}
	}
}
