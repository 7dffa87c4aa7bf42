package com.bellevel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;

/**
 * Writes world `which` into the activity's own files, in the order BlockWorld.readworld reads it:
 * the blocks, the player's record, the mode and score, then each entity.
 */
public class Save {
	static void save(String which, Activity a) {
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(a.openFileOutput("world" + which, Context.MODE_PRIVATE)));
			out.writeInt(BlockWorld.bl.length);
			out.writeInt(BlockWorld.bl[0].length);
			for (byte[] col : BlockWorld.bl) out.write(col);
			byte[] pb = new byte[200];
			BlockWorld.toPlayer().writetobytes(pb, 0);
			out.write(pb);
			out.writeBoolean(BlockWorld.iscreative);
			out.writeBoolean(BlockWorld.iswar);
			out.writeInt(BlockWorld.score);
			out.writeInt(BlockWorld.ents.size());
			for (Entity e : BlockWorld.ents) {
				out.writeInt(e.getType());
				out.writeFloat(e.x);
				out.writeFloat(e.y);
				out.writeFloat(e.hp);
				out.writeInt(e.getV());
			}
			out.close();
		} catch (Exception e) {
			Log.e("save", e.toString());
		}
	}
}
