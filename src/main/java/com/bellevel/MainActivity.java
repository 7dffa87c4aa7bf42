/*
 * Hosts the game: builds a BlockWorld view with a Ctrl overlay and publishes both through static
 * fields. On the first creation in the process it starts a thread that posts RefreshTask to the UI
 * thread every 50 ms to record frame timing, repaint and re-place the controls. Progress is saved
 * when back, home or menu is released and on every pause, which also finishes the activity. A
 * server thread streams getNearBlocks over TCP port 18446, a client thread copies received
 * 1024-byte snapshots into BlockWorld.nearbs, and onKeyUp can tear both down.
 */
package com.bellevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.waps.AppConnect;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

import unnamed.LogCatBroadcaster;

public class MainActivity extends Activity 
{
	static AppConnect apc;
	static ListView lv;
	/**
	 * Shared with other classes through static access; bw is also copied to BlockWorld.bw in
	 * onCreate.
	 */
	static BlockWorld bw=null,bw2=null;
	static boolean von=true;
	static String which="1";
	/**
	 * Static, so it outlives recreation of the activity and keeps the refresh loop to a single
	 * start per process.
	 */
	static boolean hasstart=false;
	static boolean po=true;
	static RelativeLayout rl;
	static Ctrl ct;
	static boolean shouldsetmode = false;
	static int mode=0;
	String myip="";
	DatagramSocket ds,ds1,ds2,ds3;
	/**
	 * Posted to the UI thread by th every 50 ms.
	 */
	Runnable ru = new RefreshTask();
	Thread th = new UiLoopThread();
	/**
	 * sk is the server's accepted connection, sku the client's socket and ss the listening socket;
	 * onKeyUp closes any that are non-null.
	 */
	Socket sk=null,sku=null;
	ServerSocket ss=null;
	Thread serv=new ServerThread(),
			user=new ClientThread();
	Runnable r1=new EmptyTask();
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
    	LogCatBroadcaster.start(this);
    	try
    	{
			super.onCreate(savedInstanceState);
			bw=new BlockWorld(this);
			// Publishes the new world statically so later code can reach it through BlockWorld.bw.
			BlockWorld.bw = bw;
			ct=new Ctrl(this);
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			//去掉窗口标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			rl=new RelativeLayout(this);
			// Bottom-left gravity; RefreshTask still moves ct explicitly on each tick.
			rl.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			rl.addView(bw);
			rl.addView(ct);
			setContentView(rl);
			
			if(!hasstart)
			{
				th.start();
				hasstart=true;
			}
			// Loads the world named by which after the views are attached; any exception during
			// setup is only logged.
			bw.readworld(which,this);
    	}catch(Exception e){Log.e("oncreate",e.toString());}
	}
    
    /**
     * Static variant that also needs BlockWorld.vib and vibrates for a fixed 10 ms.
     */
    static void Vibrate(Activity activity)
    {
    	if(von&&BlockWorld.vib)
    	{
    		Vibrator vibrator=(Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    		vibrator.vibrate(10);
    	}
    }
    
   void waitandsetmode()
   {
	   // Only sets a flag; onStart shows the mode dialog 300 ms later and ModeDialogTask clears
	   // it.
	   shouldsetmode = true;
   }

	void printents(ArrayList<Entity> ents)
	{
		StringBuilder sb=new StringBuilder();
		// Appends type, position and hp/max for each entity back to back with no separator, all
		// shown in one dialog.
		for(Entity e:ents)
		{
			sb.append("type:"+e.getType());
			sb.append("pos:"+e.x+","+e.y);
			sb.append("hp:"+e.hp+"/"+e.getmhp());
		}
		new AlertDialog.Builder(this).setMessage(sb.toString()).setPositiveButton("关闭",null).show();
	}
    
    void help()
    {
    }
    
   void setmode()
   {
       // Not cancelable, so one button must be chosen: creative sets iscreative; survival clears
       // it and calls newRobot, ignoring any failure; challenge also sets iswar and sends the war
       // command.
       new AlertDialog.Builder(this).setTitle("选择游戏模式")
       .setMessage("创造模式:无限物品，无限生命。\n生存模式:可以收集物品，制作物品，改造世界。死后可无限复活。\n挑战模式:类似生存模式，但只有一条命，而且不断有僵尸进攻，根据打僵尸的情况计算得分。")
       .setPositiveButton("创造模式",new DialogInterface.OnClickListener()
       {
    	   public void onClick(DialogInterface d,int i)
    	   {
    		   BlockWorld.iscreative=true;
    	   }
       })
       .setNegativeButton("生存模式",new DialogInterface.OnClickListener(){public void onClick(DialogInterface d,int i)
       {BlockWorld.iscreative=false;try{bw.newRobot();}catch(Exception e){}}})
       .setNeutralButton("挑战模式",new DialogInterface.OnClickListener()
       {
    	   public void onClick(DialogInterface d,int i)
    	   {
    		   BlockWorld.iscreative=false;
    		   BlockWorld.iswar=true;
    		   bw.cmd("/cmd\nwar");
    	   }
       })
       .setCancelable(false)
       .show();
   }

	void Vibrate(int n) 
	{
		// Unlike the static Vibrate, this ignores BlockWorld.vib and takes the duration in
		// milliseconds.
		if(von)
		{
			Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(n);
		}
	}
    
    @Override
   public boolean onKeyUp(int key,KeyEvent event)
   {
    	if(key == KeyEvent.KEYCODE_BACK||
    			key == KeyEvent.KEYCODE_HOME||
    			key == KeyEvent.KEYCODE_MENU)
    	{
    		{
    			// Saves on release of back, home or menu and shows a notice, before the event
    			// reaches the superclass.
    			Save.save(BlockWorld.which, MainActivity.this);
    			bw.makeText("已保存", 20);
    			// Networking is torn down only when BlockWorld.svi is set; nearbs is then set back
    			// to null. The interrupts end the threads' sleeps, and closing the sockets ends a
    			// blocked accept, read or write.
    			if(BlockWorld.svi)
    			{
    				serv.interrupt();
    				user.interrupt();
    				try
    				{
    					if(ss!=null)
    					ss.close();
    					if(sku!=null)
    					sku.close();
    					if(sk!=null)
    					sk.close();
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}
    				BlockWorld.nearbs=null;
    			}
    		}
    		
    	}
    	return super.onKeyUp(key, event);
   }
    
    class RefreshTask implements Runnable
    {
    	public void run()
    	{
    		long tmp=System.currentTimeMillis();
    		// tickl is the gap since the previous refresh; only gaps under 1000 ms feed tickc and
    		// tickll, so a 50 ms frame adds 1 and 50 while a 3000 ms stall after resuming adds
    		// nothing.
    		BlockWorld.tickl=tmp-BlockWorld.ltick;
    		if(BlockWorld.tickl<1000)
    		{
    			BlockWorld.tickc++;
    			BlockWorld.tickll+=BlockWorld.tickl;
    		}
    		BlockWorld.ltick=tmp;
    		bw.invalidate();
    		// Keeps the control view at its current size with its bottom edge at BlockWorld.w.
    		ct.layout(0, BlockWorld.w-ct.getHeight(), ct.getWidth(), BlockWorld.w);
    	}
    }
    
    class EmptyTask implements Runnable
    {
    	public void run()
    	{
    	}
    }
    
    class ModeDialogTask implements Runnable
    {
        public void run()
        {
     	   setmode();
     	   // Cleared once the dialog is shown, so a later onStart does not show it again.
     	   shouldsetmode = false;
        }     	
    }
    
    @Override
    protected void onStart()// 启动Activity
    {
        super.onStart();
        if(shouldsetmode)
        {
     	   // The Handler binds to the looper of the thread running onStart, the main thread, so
     	   // the dialog is built there.
     	   new Handler().postDelayed(new ModeDialogTask(), 300);
        }
    }
    @Override
    protected void onPause()
    {
        Save.save(BlockWorld.which, this);
        super.onPause();
        // finish() makes leaving the screen end the activity; the save above runs first.
        finish();
    }
    
	class ServerThread extends Thread
	{
		public void run()
		{
			String ip=getMyIp();
			Log.e("ip:",ip);
			bw.makeText("准备中，ip: "+ip, 40);
			try
			{
				// Binds to the first non-loopback IPv4 address; if getMyIpAddress returns null the
				// socket listens on all local addresses. Only one client is accepted.
				ss = new ServerSocket(18446, 16, getMyIpAddress());
				bw.makeTextnl("已创建服务器", 40);
				bw.makeTextnl("my ip:"+ss.getInetAddress(), 40);
				sk = ss.accept();
				bw.makeTextnl("已连接", 20);
				OutputStream os = sk.getOutputStream();
				// Sends a fresh snapshot every 50 ms until a write fails or the sleep is
				// interrupted, which lands in the catch and closes both sockets.
				while(true)
				{
					os.write(bw.getNearBlocks());
					sleep(50);
				}
			}
			catch(Exception e)
			{
				Log.e("serv",e.toString());
				e.printStackTrace();
				try
				{
					if(sk!=null)
					sk.close();
					if(ss!=null)
					ss.close();
				}
				catch(Exception q)
				{
				}
			}
		}
	}
    
	class ClientThread extends Thread
	{
		InputStream is;
		OutputStream os;
		public void run()
		{
			try
			{
				byte[] buf = new byte[1024];
				// Connects to myip on the same port the server listens on.
				InetAddress inetAddress = InetAddress.getByName(myip);
				byte[] inet4Address = inetAddress.getAddress();
				bw.makeTextnl("正在连接" + inet4Address[0] + '.' + inet4Address[1]
						+ '.' + inet4Address[2] + '.' + inet4Address[3],
						20);
				sku = new Socket(inetAddress, 18446);
				bw.makeTextnl("已连接", 20);
				is = sku.getInputStream();
				

				while(true)
				{
					bw.makeText("准备接收", 5);
					// Waits for a whole 1024-byte snapshot; the end of the stream throws and ends the
					// thread. nearbs gets a copy, so the next read does not change what a tick reads.
					new DataInputStream(is).readFully(buf);
					BlockWorld.nearbs = buf.clone();
					bw.makeTextnl("已接收", 5);
					sleep(50);
				}
			}
			catch(Exception e)
			{
				Log.e("user1",e.toString());
				e.printStackTrace();
			}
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
					// Sleep failures are ignored, so each pass posts ru about 50 ms after the
					// last.
					Thread.sleep(50);
				} catch (Exception e) {
				}
				MainActivity.this.runOnUiThread(ru);
			}
		}
	}
    
	public InetAddress getMyIpAddress()
	{
		try
		{
			NetworkInterface networkInterface = null;
			InetAddress inetAddress = null;
			// Walks interfaces and their addresses in enumeration order and returns the first one
			// that is not loopback and whose text form is IPv4; returns null when none is found or
			// the lookup throws.
			for(Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				networkInterface = en.nextElement();
				for(Enumeration<InetAddress> addresses = networkInterface
						.getInetAddresses(); addresses.hasMoreElements();) {
					inetAddress = addresses.nextElement();
					if(!inetAddress.isLoopbackAddress()) {
						if(InetAddressUtils
								.isIPv4Address(inetAddress.getHostAddress())) {
							return inetAddress;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same search as getMyIpAddress but returns the text form, or a fixed message on failure.
	 */
	public String getMyIp() {
		try {
			NetworkInterface networkInterface = null;
			InetAddress inetAddress = null;
			for(Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				networkInterface = en.nextElement();
				for(Enumeration<InetAddress> addresses = networkInterface
						.getInetAddresses(); addresses.hasMoreElements();) {
					inetAddress = addresses.nextElement();
					if(!inetAddress.isLoopbackAddress()) {
						if(InetAddressUtils
								.isIPv4Address(inetAddress.getHostAddress())) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "unable to get ip";
	}

	@Override
	protected void onDestroy() {
		th.interrupt();
		super.onDestroy();
	}
}
