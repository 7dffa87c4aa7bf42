/*
 * Split-screen variant: two BlockWorld views stacked in the upper half of the display, each with
 * its own Ctrl, kept in place by LayoutTask posted every 50 ms. Its bw, ct, ru and th fields hide
 * the inherited ones, so inherited methods such as onKeyUp and setmode still use the static world
 * made by super.onCreate.
 */
package com.bellevel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import unnamed.LogCatBroadcaster;

public class MainActivity2 extends MainActivity{
	BlockWorld bw;
	BlockWorld bw2;
	Ctrl ct;
	Ctrl ct2;
	Runnable ru = new LayoutTask();
	Thread th = new UiLoopThread();
	int wid,hei,ww;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
    	LogCatBroadcaster.start(this);
    	try
    	{
			super.onCreate(savedInstanceState);
			bw=new BlockWorld(this);
			bw2=new BlockWorld(this);
			wid = this.getWindowManager().getDefaultDisplay().getWidth();
			// hei is half the display height and each world gets hei/2; for a 1280-pixel display,
			// hei is 640, each world is 320 tall, w2 is 40 and ww is 120.
			hei = this.getWindowManager().getDefaultDisplay().getHeight()/2;
			BlockWorld.w=wid;
			BlockWorld.h=hei/2;
			BlockWorld.w2=(BlockWorld.h/8.0f);
			ww=(int) (3*BlockWorld.w2);
			bw.setWidth(wid);
			bw.setHeight(hei/2);
			bw2.setWidth(wid);
			bw2.setHeight(hei/2);
			bw2.shouldupdate=false;
			ct=new Ctrl(this);
			ct2=new Ctrl(this);
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			rl=new RelativeLayout(this);
			rl.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			rl.addView(bw);
			rl.addView(bw2);
			rl.addView(ct);
			rl.addView(ct2);
			setContentView(rl);
			
			// super.onCreate has already set hasstart, so this loop starts on its own.
			th.start();
			bw.readworld(which,this);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    class LayoutTask implements Runnable{
    	public void run(){
    		bw.layout(0, 0, wid, hei/2);
    		bw2.layout(0, hei/2, wid, hei);
    		ct.layout(0, hei/2-ww, ww, hei/2);
    		ct2.layout(0, hei-ww, ww, hei);
    		bw.invalidate();
    		bw2.invalidate();
    	}
    }
    
	class UiLoopThread extends Thread 
	{
		public void run() 
		{
			while (true) 
			{
				try 
				{
					Thread.sleep(50);
				} catch (Exception e) {
				}
				MainActivity2.this.runOnUiThread(ru);
			}
		}
	}
}
