package com.bellevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * The world view. The world itself lives in statics, so every BlockWorld shows the same world;
 * each frame that RefreshTask asks for advances it one tick (when shouldupdate) and draws it.
 * Tiles: 0 air, 1 stone, 2 dirt, 5 grass, 3 and 4 plants, 20 to 22 liquids; ids from 256 are items.
 */
public class BlockWorld extends TextView {
	static BlockWorld bw;
	static MainActivity con;
	static ArrayList<Entity> ents = new ArrayList<Entity>();
	static ArrayList<Entity> balls = new ArrayList<Entity>();
	static ArrayList<Script> mods = new ArrayList<Script>();
	// block ids and their damage, [x][y]
	static byte[][] bl, dm;
	static float px, py, pyv, hp, exps;
	static int w, h, fxsize = 1, carry, wtime, score, warpg, tickc, msgt;
	static float w2, item_enable = 1;
	static boolean u, d, l, r, hasjump, iscreative, iswar, vib = true, sou = true, svi, prevent;
	static short[] inv = new short[16], invc = new short[16];
	static Bitmap[] biv;
	static Bitmap pig, shp, yt, exp;
	static Paint p_hp = new Paint(), p_hp1 = new Paint();
	static long tickl, ltick, tickll;
	static String which = "1", msg = "";
	static byte[] nearbs;
	// the LAN host, read from nearbs
	static Player host;
	boolean shouldupdate = true;

	static {
		p_hp.setColor(0xFFE02020);
		p_hp1.setColor(0xFF303030);
	}

	BlockWorld(Activity a) {
		super(a);
		con = (MainActivity) a;
		Display dp = a.getWindowManager().getDefaultDisplay();
		// w is the view's height, as RefreshTask pins the controls to it; a view is 8 tiles high.
		w = h = dp.getHeight();
		w2 = h / 8.0f;
		setWidth(dp.getWidth());
		setHeight(h);
		if (biv == null) {
			try {
				AssetManager as = a.getAssets();
				// biv.png holds one square a tile id, 16 to a row
				Bitmap all = BitmapFactory.decodeStream(as.open("biv.png"));
				int c = all.getWidth() / 16;
				biv = new Bitmap[all.getHeight() / c * 16];
				for (int i = 1; i < biv.length; i++)
					biv[i] = Bitmap.createBitmap(all, i % 16 * c, i / 16 * c, c, c);
				pig = BitmapFactory.decodeStream(as.open("pig.png"));
				shp = BitmapFactory.decodeStream(as.open("shp.png"));
				yt = BitmapFactory.decodeStream(as.open("yt.png"));
				exp = BitmapFactory.decodeStream(as.open("exp.png"));
			} catch (Exception e) {
				Log.e("art", e.toString());
			}
		}
	}

	static boolean inworld(int x, int y) {
		return x >= 0 && y >= 0 && x < bl.length && y < bl[0].length;
	}

	// outside the world is air
	static int getid(int x, int y) {
		return inworld(x, y) ? bl[x][y] & 0xff : 0;
	}

	static void setid(int x, int y, int id) {
		setid(x, y, (byte) id, (byte) 0);
	}

	// sets a block and its damage
	static void setid(int x, int y, byte id, byte data) {
		if (inworld(x, y)) {
			bl[x][y] = id;
			dm[x][y] = data;
		}
	}

	static boolean isyt(int id) {
		return id == 20 || id == 21 || id == 22;
	}

	// solid: neither air, a plant nor a liquid
	static boolean ishit(float x, float y) {
		int id = getid((int) x, (int) y);
		return id != 0 && id != 3 && id != 4 && !isyt(id);
	}

	static boolean isair(int x, int y) {
		return getid(x, y) == 0;
	}

	static boolean canstandon(int x, int y) {
		return !ishit(x, y) && !isyt(getid(x, y));
	}

	// on dirt or grass, for a creature centred half a tile above the ground
	static boolean ondirt(float x, float y) {
		int id = getid((int) x, (int) (y - 0.5f));
		return id == 2 || id == 5;
	}

	static float frandom() {
		return (float) Math.random();
	}

	static double random() {
		return Math.random();
	}

	static boolean infr(double p) {
		return Math.random() < p;
	}

	static float rndf(float a, float b) {
		return a + frandom() * (b - a);
	}

	// a to b - 1
	static int rndi(int a, int b) {
		return a + (int) (random() * (b - a));
	}

	// the top of the ground in column x
	static int ground(int x) {
		for (int j = bl[0].length - 1; j >= 0; j--)
			if (ishit(x, j)) return j + 1;
		return 0;
	}

	static void mklzxg(float x, float y, int color, int n) {
		for (int i = 0; i < n; i++) new Lz(x, y, color);
	}

	static void mkexpl(float x, float y) {
		new Exploding(x, y, 20);
		Sound.exsound();
	}

	// a block breaks at 10 damage
	static void adddamage(int x, int y, int n) {
		if (!ishit(x, y)) return;
		dm[x][y] += n;
		if (dm[x][y] >= 10) bw.desblock(x, y);
	}

	static boolean hxp(float n) {
		return iscreative || exps >= n;
	}

	static void uxp(float n) {
		if (!iscreative) exps -= n;
	}

	static void onHit(double n) {
		if (iscreative) return;
		hp -= n;
		MainActivity.Vibrate(con);
		if (hp <= 0) {
			if (iswar) {
				iswar = false;
				bw.makeText("挑战结束，得分：" + score, 100);
			}
			bw.newRobot();
		}
	}

	// the player's box: px to px+0.5 across, py+0.2 to py+1.8 up, as Entity.hitplayer has it
	static boolean hit(float x, float y, float xs, float ys, double n) {
		if (Math.abs(px + 0.25f - x) < 0.25f + xs && Math.abs(py + 1 - y) < 0.8f + ys) {
			onHit(n);
			return true;
		}
		return false;
	}

	static boolean addinv(short id) {
		for (int i = 0; i < 16; i++)
			if (inv[i] == id) {
				invc[i]++;
				return true;
			}
		for (int i = 0; i < 16; i++)
			if (inv[i] == 0) {
				inv[i] = id;
				invc[i] = 1;
				return true;
			}
		return false;
	}

	static void lostinv(short id) {
		if (iscreative) return;
		for (int i = 0; i < 16; i++)
			if (inv[i] == id) {
				if (--invc[i] <= 0) inv[i] = invc[i] = 0;
				return;
			}
	}

	static Player toPlayer() {
		Player p = new Player(px, py);
		p.hp = hp;
		p.xp = exps;
		p.carry = carry;
		p.inv = inv;
		p.invc = invc;
		return p;
	}

	static void fromPlayer(Player p) {
		px = p.px;
		py = p.py;
		hp = p.hp;
		exps = p.xp;
		carry = p.carry;
		inv = p.inv;
		invc = p.invc;
		pyv = 0;
	}

	void dropItem(float x, float y, short id) {
		new Item(x, y, id);
	}

	ZD newZD(float x, float y, float xv, float yv) {
		return new ZD(x, y, xv, yv);
	}

	void mkball(int v, float x, float y, float xv, float yv) {
		newZD(x, y, xv, yv).v = v;
	}

	void desblock(int x, int y) {
		int id = getid(x, y);
		setid(x, y, 0);
		if (id != 0 && infr(item_enable)) dropItem(x + 0.5f, y + 0.5f, (short) id);
	}

	void makeText(String s, int ticks) {
		msg = s;
		msgt = ticks;
	}

	void makeTextnl(String s, int ticks) {
		msg = msg.length() > 0 ? msg + "\n" + s : s;
		msgt = ticks;
	}

	// a fresh player on the ground: full hp and xp, empty inventory
	void newRobot() {
		fromPlayer(new Player());
		py = ground((int) px);
	}

	static void genworld() {
		bl = new byte[4096][128];
		dm = new byte[4096][128];
		double ph = random() * 100;
		for (int i = 0; i < 4096; i++) {
			int g = 48 + (int) (6 * Math.sin(i / 23.0 + ph) + 3 * Math.sin(i / 7.0 + ph * 2));
			for (int j = 0; j < g; j++) bl[i][j] = (byte) (j < g - 4 ? 1 : j < g - 1 ? 2 : 5);
			if (g < 45) for (int j = g; j < 45; j++) bl[i][j] = 20;
			else if (infr(0.2)) bl[i][g] = (byte) (infr(0.5) ? 3 : 4);
		}
	}

	static Entity newEntity(int t, float x, float y) {
		switch (t) {
			case -16: return new Sheep(x, y);
			case -26: return new Cow(x, y);
			case -38: return new Pig(x, y);
			case -39: return new Eater(x, y);
			case -36: return new DarkT(x, y);
			case -31: return new MachBall(x, y);
			case -34: return new RZM(x, y);
			case -25: return new RZombie(x, y);
			case -29: return new FlyRZ(x, y);
			default: return new Item(x, y, (short) 0); // -17, its id set by setV
		}
	}

	/**
	 * Reads world `which` as Save wrote it; with no save, makes a new world and asks for the mode.
	 * Then loads the sound, the chemistry tables and the mods.
	 */
	void readworld(String which, Activity a) {
		BlockWorld.which = which;
		ents.clear();
		balls.clear();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(a.openFileInput("world" + which)));
			byte[][] b = new byte[in.readInt()][in.readInt()];
			for (byte[] col : b) in.readFully(col);
			bl = b;
			dm = new byte[b.length][b[0].length];
			byte[] pb = new byte[200];
			in.readFully(pb);
			Player p = new Player();
			p.readfrombytes(pb, 0);
			fromPlayer(p);
			iscreative = in.readBoolean();
			iswar = in.readBoolean();
			score = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				Entity e = newEntity(in.readInt(), in.readFloat(), in.readFloat());
				e.hp = in.readFloat();
				e.setV(in.readInt());
			}
			in.close();
		} catch (Exception e) {
			ents.clear();
			genworld();
			newRobot();
			// blocks to build with, which creative never runs out of
			short[] pal = {1, 2, 5, 3, 4, 20};
			for (int i = 0; i < pal.length; i++) {
				inv[i] = pal[i];
				invc[i] = 64;
			}
			iscreative = iswar = false;
			score = warpg = 0;
			con.waitandsetmode();
		}
		try {
			if (Sound.soundPool == null) Sound.prepare(a);
		} catch (Exception e) {
			Log.e("sound", e.toString());
		}
		if (!Chem.loaded) Chem.read(a);
		mods = Script.readAll();
		for (Script s : mods) s.run(0);
	}

	void cmd(String s) {
		String[] ls = s.split("\n");
		if (!ls[0].equals("/cmd")) return;
		for (int i = 1; i < ls.length; i++) {
			String[] a = ls[i].trim().split(" ");
			try {
				if (a[0].equals("war")) iswar = true;
				else if (a[0].equals("ents")) con.printents(ents);
				else if (a[0].equals("server")) {
					svi = true;
					con.serv.start();
				} else if (a[0].equals("connect")) {
					con.myip = a[1];
					svi = true;
					con.user.start();
				} else makeText("未知命令：" + ls[i], 40);
			} catch (Exception e) {
				makeText(e.toString(), 40);
			}
		}
	}

	void cmddialog() {
		final EditText et = new EditText(con);
		new AlertDialog.Builder(con).setTitle("输入命令").setView(et)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int i) {
				cmd("/cmd\n" + et.getText());
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	// 1024 bytes: the host's Player record at 0, then 20 rows of 40 block ids around it from 200
	byte[] getNearBlocks() {
		byte[] b = new byte[1024];
		toPlayer().writetobytes(b, 0);
		for (int i = 0; i < 800; i++) b[200 + i] = (byte) getid((int) px - 20 + i % 40, (int) py - 10 + i / 40);
		return b;
	}

	static void walk(float dx) {
		float e = dx > 0 ? px + 0.5f + dx : px + dx;
		if (!ishit(e, py + 0.05f) && !ishit(e, py + 0.9f) && !ishit(e, py + 1.75f)) px += dx;
	}

	void spawn() {
		Entity.updateCount();
		float x = px + (infr(0.5) ? 1 : -1) * rndf(8, 14);
		int g = ground((int) x);
		if (Entity.tp1 < 5 && infr(0.01)) newEntity(new int[] {-16, -26, -38}[rndi(0, 3)], x, g + 0.5f);
		if (iswar) {
			if (Entity.zom < 12 && infr(0.04)) new RZombie(x, g + 0.8f);
			if (RZM.norzm() && infr(0.01)) new RZM(x, g + 0.9f);
		} else if (Entity.tp2 < 4 && infr(0.005)) {
			switch (rndi(0, 6)) {
				case 0: new RZombie(x, g + 0.8f); break;
				case 1: new FlyRZ(x, g + 3); break;
				case 2: new DZom(x, g + 3); break;
				case 3: new Eater(x, g + 0.5f); break;
				case 4: new DarkT(x, g + 0.5f); break;
				default: new MachBall(x, g + 1);
			}
		}
	}

	void tick() {
		wtime++;
		if (msgt > 0 && --msgt == 0) msg = "";
		if (nearbs != null) {
			host = new Player();
			host.readfrombytes(nearbs, 0);
			for (int i = 0; i < 800; i++) setid((int) host.px - 20 + i % 40, (int) host.py - 10 + i / 40, nearbs[200 + i] & 0xff);
		}
		boolean inl = isyt(getid((int) (px + 0.25f), (int) (py + 0.5f)));
		if (l) walk(inl ? -0.07f : -0.15f);
		if (r) walk(inl ? 0.07f : 0.15f);
		if (!u) hasjump = false;
		if (u && inl) pyv = 0.15f;
		else if (u && !hasjump && (ishit(px + 0.05f, py - 0.05f) || ishit(px + 0.45f, py - 0.05f))) {
			pyv = 0.4f;
			hasjump = true;
		}
		if (pyv > (inl ? -0.1f : -0.5f)) pyv -= inl ? 0.02f : 0.05f;
		float ny = py + pyv;
		if (pyv < 0 && (ishit(px + 0.05f, ny) || ishit(px + 0.45f, ny))) {
			py = (int) ny + 1;
			pyv = 0;
		} else if (pyv > 0 && (ishit(px + 0.05f, ny + 1.8f) || ishit(px + 0.45f, ny + 1.8f))) pyv = 0;
		else py = ny;
		spawn();
		// by index: creatures add others while they update
		for (int i = 0; i < ents.size(); i++) ents.get(i).update();
		for (int i = 0; i < balls.size(); i++) balls.get(i).update();
		for (int i = ents.size() - 1; i >= 0; i--) {
			Entity e = ents.get(i);
			if (e.hp <= 0) {
				e.die();
				ents.remove(i);
				int t = e.getType();
				if (iswar && (t == -25 || t == -29 || t == -35)) score++;
			} else if (e.isremoved) ents.remove(i);
		}
		for (int i = balls.size() - 1; i >= 0; i--)
			if (balls.get(i).isremoved) balls.remove(i);
	}

	// canvas position of world coordinate v, the player's being p, as the entities draw
	static int cv(float v, float p) {
		return (int) ((v - p + 4) * w2);
	}

	static void drawRobot(BlockCanvas c, float x, float y, int color) {
		c.drawColRect(color, new Rect(cv(y, py), cv(x, px), cv(y + 1.8f, py), cv(x + 0.5f, px)));
	}

	// the side of an inventory slot; the bar runs along the top
	float slot() {
		return Math.min(getWidth() / 16f, w2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shouldupdate) tick();
		BlockCanvas c = new BlockCanvas(canvas);
		int W = getWidth(), H = getHeight();
		c.drawColor(0xFF9AD0F5);
		canvas.save();
		// Entities put world y on canvas x and world x on canvas y; turned, x runs right and y up,
		// with the player in the middle.
		c.translate(W / 2 - 4.25f * w2, H / 2 + 5 * w2);
		c.rotate(-90);
		Rect rc = new Rect();
		int x0 = (int) (px - W / 2 / w2) - 1;
		for (int i = x0; i < x0 + W / w2 + 3; i++)
			for (int j = (int) py - 4; j < py + 6; j++) {
				int id = getid(i, j);
				if (id == 0) continue;
				rc.set(cv(j, py), cv(i, px), cv(j + 1, py), cv(i + 1, px));
				c.drawBitmap(biv[id], rc, null);
			}
		for (Entity e : ents) e.draw(c);
		for (Entity e : balls) e.draw(c);
		drawRobot(c, px, py, 0xFFE03030);
		if (nearbs != null && host != null) drawRobot(c, host.px, host.py, 0xFFC040C0);
		canvas.restore();
		Paint tp = new Paint();
		tp.setColor(Color.WHITE);
		tp.setTextSize(w2 / 3);
		tp.setShadowLayer(2, 1, 1, Color.BLACK);
		float s = slot();
		for (int i = 0; i < 16; i++) {
			rc.set((int) (i * s), 0, (int) ((i + 1) * s), (int) s);
			c.drawColRect(i == carry ? 0xFFFFD700 : 0x88000000, rc);
			rc.inset((int) (s / 8), (int) (s / 8));
			if (inv[i] == 0) continue;
			c.drawBitmap(biv[inv[i]], rc, null);
			c.drawText("" + invc[i], i * s + 2, s - 2, tp);
		}
		String t = "生命 " + (int) hp + "/40  经验 " + (int) exps + (iscreative ? "  创造" : "")
				+ (iswar ? "\n得分 " + score + "  进度 " + warpg : "") + "\n" + msg;
		String[] ls = t.split("\n");
		for (int i = 0; i < ls.length; i++) c.drawText(ls[i], 4, s + (i + 1) * w2 / 2.5f, tp);
	}

	/**
	 * The inventory bar selects carry; the player's own figure opens the command dialog. Otherwise
	 * each mod's "touch" runs first, and unless one said pvdf: a creature there is hit, a solid
	 * block takes damage, or an empty cell near the player gets the carried block.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (me.getAction() != MotionEvent.ACTION_DOWN) return true;
		float s = slot();
		if (me.getY() < s) {
			carry = Math.min((int) (me.getX() / s), 15);
			return true;
		}
		float x = px + 0.25f + (me.getX() - getWidth() / 2) / w2;
		float y = py + 1 - (me.getY() - getHeight() / 2) / w2;
		if (x >= px && x < px + 0.5f && y >= py && y < py + 1.8f) {
			cmddialog();
			return true;
		}
		prevent = false;
		for (Script sc : mods) sc.gotoandrun("touch");
		if (prevent) return true;
		for (int i = 0; i < ents.size(); i++)
			if (ents.get(i).checkhit(x, y, 0)) return true;
		if (ishit(x, y)) adddamage((int) x, (int) y, 5);
		else if (Math.abs(px + 0.25f - x) < 5 && Math.abs(py + 1 - y) < 5 && inv[carry] > 0 && inv[carry] < 256) {
			setid((int) x, (int) y, inv[carry]);
			lostinv(inv[carry]);
		}
		return true;
	}

	/**
	 * An item lying in the world: falls, and goes into the inventory when the player touches it.
	 */
	static class Item extends Entity {
		short id;

		Item(float x, float y, short id) {
			this.x = x;
			this.y = y;
			this.id = id;
			hp = 1;
			ents.add(this);
		}

		int getType() {
			return -17;
		}

		int getmhp() {
			return 1;
		}

		int getV() {
			return id;
		}

		void setV(int n) {
			id = (short) n;
		}

		void update() {
			if (y < 0) isremoved = true;
			if (ishit(x, y - 0.25f)) {
				yv = 0;
				y = (int) (y - 0.25f) + 1.25f;
			} else if (yv > -0.3f) yv -= 0.03f;
			y += yv;
			if (Math.abs(px + 0.25f - x) < 0.5f && Math.abs(py + 0.9f - y) < 1.1f && addinv(id)) isremoved = true;
		}

		boolean checkhit(float x, float y, int hit) {
			return false;
		}

		void die() {
		}

		void draw(BlockCanvas c) {
			c.drawBitmap(biv[id], new Rect(cv(y - 0.25f, py), cv(x - 0.25f, px), cv(y + 0.25f, py), cv(x + 0.25f, px)), null);
		}
	}

	/**
	 * A shot: flies until it hits the player, a creature or a block; v = 1 is the stronger one.
	 */
	static class ZD extends Entity {
		int v = 0;

		ZD(float x, float y, float xv, float yv) {
			this.x = x;
			this.y = y;
			this.xv = xv;
			this.yv = yv;
			hp = 100;
			balls.add(this);
		}

		int getType() {
			return 52;
		}

		int getmhp() {
			return 100;
		}

		void update() {
			x += xv;
			y += yv;
			hp--;
			if (hp <= 0 || hit(x, y, 0.1f, 0.1f, v == 1 ? 4 : 2)) {
				isremoved = true;
				return;
			}
			// type 6 spares the shooter (RZM)
			for (int i = 0; i < ents.size(); i++)
				if (ents.get(i).checkhit(x, y, v == 1 ? -1 : 6)) {
					isremoved = true;
					return;
				}
			if (ishit(x, y)) {
				adddamage((int) x, (int) y, v == 1 ? 6 : 2);
				isremoved = true;
			}
		}

		boolean checkhit(float x, float y, int hit) {
			return false;
		}

		void die() {
		}

		void draw(BlockCanvas c) {
			c.drawColRect(v == 1 ? 0xFFFF00FF : 0xFF202020, new Rect(cv(y - 0.1f, py), cv(x - 0.1f, px), cv(y + 0.1f, py), cv(x + 0.1f, px)));
		}
	}

	/**
	 * A short-lived particle.
	 */
	static class Lz extends Entity {
		int color;

		Lz(float x, float y, int color) {
			this.x = x;
			this.y = y;
			this.color = color;
			xv = rndf(-0.1f, 0.1f);
			yv = rndf(-0.05f, 0.15f);
			hp = rndi(8, 16);
			balls.add(this);
		}

		int getType() {
			return 51;
		}

		int getmhp() {
			return 16;
		}

		void update() {
			x += xv;
			y += yv;
			yv -= 0.02f;
			if (--hp <= 0) isremoved = true;
		}

		boolean checkhit(float x, float y, int hit) {
			return false;
		}

		void die() {
		}

		void draw(BlockCanvas c) {
			c.drawColRect(color, new Rect(cv(y - 0.08f, py), cv(x - 0.08f, px), cv(y + 0.08f, py), cv(x + 0.08f, px)));
		}
	}
}
