/*
 * An experience orb that steers toward the player's centre each tick and either adds its value v
 * to BlockWorld.exps when within 0.3 by 1 tile, or expires when its 300-tick hp lifetime runs out.
 * Constructors add it to BlockWorld.balls only outside creative mode, and the three-argument one
 * also needs the player within 10 by 6 tiles.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

public class Exp extends Entity{

	int v = 1;

	@Override
	int getV() {
		return v;
	}

	@Override
	void setV(int n) {
		v=n;
	}

	@Override
	int getType() {
		return 31;// exp balls
	}

	@Override
	int getmhp() {
		return 300;
	}

	@Override
	void update() {
		float dx,dy;
		dx=BlockWorld.px+0.25f-x;
		dy=BlockWorld.py+1-y;
		// The 0.01 keeps dis above zero at the player.
		float dis=(float)Math.sqrt(dx*dx+dy*dy+0.01f);
		// Velocity moves a sixth of the way toward a pull of 1/3 tile per tick; a speed above
		// about 0.35 (0.12 squared) is cut by 30%.
		xv=(xv*5+dx/dis/3)/6;
		yv=(yv*5+dy/dis/3)/6;
		
		hp-=1;
		if(hp<=0){
			isremoved=true;
		}else
		if(!isremoved&&Math.abs(dx)<0.3&&Math.abs(dy)<1){
			BlockWorld.exps+=v;
			isremoved=true;
		}
		if(xv*xv+yv*yv>0.12){
			xv*=0.7f;
			yv*=0.7f;
		}
		x+=xv;
		y+=yv;
		
	}

	void die(){}
	
	@Override
	void draw(BlockCanvas g) {
		Rect rect=new Rect();
    rect.set((int)((y-BlockWorld.py+3.85)*BlockWorld.w2),(int)((x-BlockWorld.px+3.85)*BlockWorld.w2),(int)((y-BlockWorld.py+4.15)*BlockWorld.w2),(int)((4.15+x-BlockWorld.px)*BlockWorld.w2));
    if(Math.abs(x-BlockWorld.px)<16&&Math.abs(y-BlockWorld.py)<8){
			Paint pnt=new Paint();
			pnt.setColor(0x77000000);
			g.drawBitmap(BlockWorld.exp,rect,pnt);
		}
	}

	@Override
	boolean checkhit(float xd, float yd, int hit) {
		return false;
	}

	Exp(float x,float y){
		this.x=x;
		this.y=y;
		hp=300;
		if(!BlockWorld.iscreative)BlockWorld.balls.add(this);
	}
	
	Exp(float x,float y,int n){
		this.x=x;
		this.y=y;
		v=n;
		hp=300;
		if(BlockWorld.iscreative||!(Math.abs(BlockWorld.px+0.25f-this.x)<10)||!(Math.abs(BlockWorld.py+1-this.y)<6))return;
		BlockWorld.balls.add(this);
	}
	
}
