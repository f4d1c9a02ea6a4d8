/*
 * Seeds a mute flag in preferences and a "scores" file before launch, then checks that the game
 * read both, applies the record comparison and writes both back.
 */
package com.brarotra.moto.score;

import static org.junit.Assert.*;

import android.content.Context;

import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.start.Game;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A record and mute written by an earlier run are read back; the record rules. */
@RunWith(RobolectricTestRunner.class)
public class RestartKeepsTest
{
	@Test
	public void recordAndMuteKept() throws IOException
	{
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("config", 0).edit().putBoolean("Mute", true).commit();
		// DataOutputStream writes the float as 4 big-endian bytes, the file's only content.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(app.getFilesDir(), "scores")));
		out.writeFloat(12.5f);
		out.close();

		Game.launch().seconds(0.5f);
		assertTrue(SoundManager.instance.isMute());
		ScoreManager scores = ScoreManager.instance;
		assertEquals(12.5f, scores.getCurrentBestScore(), 0);
		// A lower time is a record: 13 and an equal 12.5 are rejected, and 11 beats 12.5.
		assertFalse(scores.updateRecord(0, 13, 0));
		assertFalse(scores.updateRecord(0, 12.5f, 0));
		assertTrue(scores.updateRecord(0, 11, 0));
		assertTrue(scores.updateRecord(2, 30, 1));
		scores.save();
		// The saved file is 3 * 32 * 4 = 384 bytes, though only 4 bytes were seeded.
		assertEquals(3 * 32 * 4, new File(app.getFilesDir(), "scores").length());

		SoundManager.instance.flipMute();
		assertFalse(app.getSharedPreferences("config", 0).getBoolean("Mute", true));
	}
}
