/*
 * Robolectric tests of the command path from a touch on the player's figure through cmd, the LAN
 * server and client threads, a client drawing the host's snapshot, and the split-screen and
 * sign-board activities. The world lives in BlockWorld statics, so tests that set nearbs clear it
 * again in finally.
 */
package com.bellevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Commands, LAN play, the split screen and the sign board. */
public class CommandTest extends GameTest {
	@Test
	public void touchingThePlayerOpensACommandDialogWhoseEntsListsTheCreatures() {
		start();
		flat();
		new Sheep(BlockWorld.px + 3, 50.5f);
		// This is the centre of the player's box, which onTouchEvent turns into the command
		// dialog.
		touchWorld(BlockWorld.px + 0.25f, BlockWorld.py + 1);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("ents");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button runs cmd with "/cmd" put before the text; idling the main looper
		// lets printents show its own dialog, whose message begins with the sheep's type.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("type:-16"));
	}

	@Test
	public void onlyCmdTextRunsAndUnknownCommandsSaySo() {
		start();
		// Without "/cmd" as the first line cmd returns at once, so war stays off.
		bw.cmd("war");
		assertFalse(BlockWorld.iswar);
		bw.cmd("/cmd\nfly high");
		assertTrue(BlockWorld.msg.contains("fly high"));
	}

	@Test
	public void serverAndConnectStartTheirThreadsAndBackStopsThem() throws Exception {
		start();
		bw.cmd("/cmd\nserver\nconnect 127.0.0.1");
		assertTrue(BlockWorld.svi);
		assertEquals("127.0.0.1", a.myip);
		assertNotEquals(Thread.State.NEW, a.serv.getState());
		assertNotEquals(Thread.State.NEW, a.user.getState());
		// Waits up to 100 times 20 ms for the server socket before back is pressed.
		for (int i = 0; i < 100 && a.ss == null; i++) Thread.sleep(20); // the server is listening
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		a.serv.join(2000);
		a.user.join(2000);
		assertFalse(a.serv.isAlive() || a.user.isAlive());
		assertNull(BlockWorld.nearbs);
	}

	@Test
	public void aClientTakesWholeSnapshotsAndStopsWhenTheHostLeaves() throws Exception {
		start();
		ServerSocket host = new ServerSocket(18446, 1, InetAddress.getLoopbackAddress());
		try {
			bw.cmd("/cmd\nconnect 127.0.0.1");
			Socket s = host.accept();
			byte[] b = new byte[1024];
			Arrays.fill(b, (byte) 7);
			// The 1024-byte snapshot arrives in two writes of 600 and 424 bytes, 200 ms apart, so
			// nearbs matching all of it shows the client waits for a whole record.
			s.getOutputStream().write(b, 0, 600);
			Thread.sleep(200);
			s.getOutputStream().write(b, 600, 424);
			s.close();
			a.user.join(2000);
			assertFalse(a.user.isAlive());
			assertArrayEquals(b, BlockWorld.nearbs);
		} finally {
			host.close();
			BlockWorld.nearbs = null;
		}
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void aClientDrawsTheHostsBlocksAndFigure() {
		start();
		flat();
		float hx = BlockWorld.px;
		BlockWorld.setid((int) hx + 2, 51, 126);
		byte[] b = bw.getNearBlocks();
		assertEquals(1024, b.length);
		BlockWorld.setid((int) hx + 2, 51, 0);
		// Moving the player 1.5 tiles right after the snapshot puts the host's figure left of
		// centre, and the tick inside the draw writes block 126 back from nearbs.
		BlockWorld.px = hx + 1.5f;
		BlockWorld.nearbs = b;
		try {
			View v = a.getWindow().getDecorView();
			Bitmap s = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(s));
			assertEquals(126, BlockWorld.getid((int) hx + 2, 51));
			assertEquals(hx, BlockWorld.host.px, 0);
			// 90 pixels is 1.5 tiles when w2 is 60, an eighth of a 480-pixel height, and 400 is
			// the middle of 800.
			assertEquals(0xFFC040C0, s.getPixel(400 - 90, 235)); // the host, 1.5 tiles left
		} finally {
			BlockWorld.nearbs = null;
		}
	}

	@Test
	public void splitScreenRedrawsBothViewsAndOnlyTheFirstTicks() {
		MainActivity2 m = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertTrue(m.th.isAlive());
		View v = m.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		int t = BlockWorld.wtime;
		m.ru.run();
		assertTrue(m.bw.isDirty() && m.bw2.isDirty());
		v.draw(c);
		// Both views drew after ru marked them dirty, yet wtime moved by one, so only one view
		// ticks per frame.
		assertEquals(t + 1, BlockWorld.wtime);
		assertTrue(m.bw2.getTop() >= m.bw.getBottom());
	}

	@Test
	public void signBoardShowsItsWoodColouredTextField() {
		MuPaiActivity m = Robolectric.buildActivity(MuPaiActivity.class).setup().get();
		assertSame(m.et, ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(m.et.isShown());
		assertEquals(0xFFC09673, ((ColorDrawable) m.et.getBackground()).getColor());
	}
}
