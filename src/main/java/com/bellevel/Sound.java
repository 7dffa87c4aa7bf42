/*
 * prepare loads one sound effect into a five-stream pool and must run before exsound, which plays
 * it only while BlockWorld.sou is set.
 */
package com.bellevel;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound {
	static SoundPool soundPool;
	static int exSoundId;
	static void prepare(Activity cont) throws Exception {
		soundPool = new SoundPool(5,AudioManager.STREAM_SYSTEM, 0);
		AssetFileDescriptor afd = cont.getResources().getAssets().openFd("sound/ex.mp3");
		try {
			exSoundId = soundPool.load(afd, 1);
		} finally {
			// Closes the descriptor even when load throws.
			afd.close();
		}
	}
	static void exsound() {
		if (BlockWorld.sou) {
			soundPool.play(exSoundId, 1, 1, 0, 0, 1);
		}
	}
}
