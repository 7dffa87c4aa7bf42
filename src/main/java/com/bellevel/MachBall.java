/*
 * An entity that flies toward the player's position, bumps into blocks and damages them, and is
 * drawn as one bitmap when near the player. update steers by changing velocities, tests four
 * points 0.3 from its centre, then moves; die drops an item and spawns an effect.
 */
package com.bellevel;

import android.graphics.Paint;
import android.graphics.Rect;

public class MachBall extends Entity
{
	int getType(){return -31;}
	
	int getmhp(){return 10;}
	
	MachBall(float x,float y)
	{
		this.x=x;
		this.y=y;
		hp=10;
		BlockWorld.ents.add(this);
	}
	
	void update()
	{
		// Horizontal steering has a dead zone from px to px+0.5, where speed decays by 0.8 each
		// tick; outside it speed changes by 0.03 toward a cap near 0.25, e.g. x=10, px=8 takes xv
		// from 0 to -0.24 in eight ticks.
		if(x>BlockWorld.px+0.5f&&xv>-0.25f)//控制x方向速度
			xv-=0.03f;
		else
    		if(x<BlockWorld.px&&xv<0.25f)
    			xv+=0.03f;
    		else
    			xv*=0.8f;
		
		if(y>BlockWorld.py+2&&yv>0)
			yv-=0.02f;
			
		if(y<BlockWorld.py&&yv<0.3f)
			yv+=0.05f;
		
		if(BlockWorld.infr(0.5)&&BlockWorld.hit(x, y, 0.2f, 0.2f, 0.6))
			BlockWorld.mklzxg(x, y, 0xFFFF0000, 4);
    		
		// A side hit stops horizontal motion, deals 3 damage to the touched cell and sets yv to
		// 0.3.
		if(BlockWorld.ishit(x-0.3f,y)&&xv<0)//如果碰到一个方块且速度方向正确
		{
    		xv=0;
    		BlockWorld.adddamage((int)(x-0.3f),(int)y,3);//添加损伤
    		yv=0.3f;
		}
		if(BlockWorld.ishit(x+0.3f,y)&&xv>0)
		{
    		xv=0;
    		BlockWorld.adddamage((int)(x+0.3f),(int)y,3);
    		yv=0.3f;
		}
    	
		if(BlockWorld.ishit(x,y+0.3f)&&yv>0)
		{
    		yv*=-0.1f;
    		BlockWorld.adddamage((int)x,(int)(y+0.3f),3);
		}
		// The else pairs with this check, so the -0.02 pull toward negative y applies only when no
		// block is found there, and stops once yv falls to about -0.3.
		if(BlockWorld.ishit(x,y-0.3f)&&yv<0)
		{
    		yv=0.1f;
    		BlockWorld.adddamage((int)x,(int)(y-0.3f),3);
		}
		else
    		if(yv>-0.3f)
    			yv-=0.02f;
		
		x+=xv;
		y+=yv;
	}
	
	boolean checkhit(float fx,float fy,int hit)
	{
		// Hit area is a 0.4 by 0.4 square centred on (x,y); the kind of hit is ignored.
		return Math.abs(fx-x)<0.2&&Math.abs(fy-y)<0.2;
	}

	void die()
	{
		MainActivity.bw.dropItem(x,y,(short) 261);
		BlockWorld.mklzxg(x, y, 0xFFFFFFFF, 6);
	}
	
	void draw(BlockCanvas bc)
	{
		Rect rd=new Rect();
			// x maps to the vertical screen axis and y to the horizontal; the 0.6-unit square is
			// offset by 3.7 so the player's cell sits 4 units in, scaled by w2.
			rd.set((int)((y-BlockWorld.py+3.7)*BlockWorld.w2),(int)((x-BlockWorld.px+3.7)*BlockWorld.w2),(int)((y-BlockWorld.py+4.3)*BlockWorld.w2),(int)((4.3+x-BlockWorld.px)*BlockWorld.w2));
			if(Math.abs(x-BlockWorld.px)<16&&Math.abs(y-BlockWorld.py)<8)
				bc.drawBitmap(BlockWorld.biv[297], rd, new Paint());
	}
}
