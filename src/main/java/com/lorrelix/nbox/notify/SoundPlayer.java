/*
 * Loads two notification sounds into one shared SoundPool in init and plays them on demand. Each
 * play method does nothing until init has run and returned a nonzero sound ID.
 */
package com.lorrelix.nbox.notify;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorrelix.nbox.R;

public class SoundPlayer {
	private static SoundPool soundPool;

	private static int redEnvelopeSoundId = 0;

	private static int importantContactSoundId = 0;

	/**
	 * 播放红包提示音
	 */
	public static void playRedEnvelopeSound() {
		if (soundPool != null && redEnvelopeSoundId != 0) {
			// Plays at full volume on both channels, with no looping and at normal rate.
			soundPool.play(redEnvelopeSoundId, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * 初始化声音资源
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// At most two streams play at once, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
		redEnvelopeSoundId = soundPool.load(context, R.raw.redenvelope, 1);
		importantContactSoundId = soundPool.load(context, R.raw.important_contact, 1);
	}

	/**
	 * 播放重要联系人提示音
	 */
	public static void playImportantContactSound() {
		if (soundPool != null && importantContactSoundId != 0) {
			soundPool.play(importantContactSoundId, 1, 1, 0, 0, 1);
		}
	}

}
