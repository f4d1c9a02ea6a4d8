package com.brarotra.moto.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.mxmotorlite.R;

/**
 * Short sounds through a SoundPool and the opening music through a MediaPlayer. The music plays
 * while it is wanted, the activity is active and the sound is not muted (kept under "Mute").
 */
public class SoundManager
{
	public static final String Mute_CONFIG = "Mute";
	public static final SoundManager instance = new SoundManager();

	private SoundPool pool;
	private int readyId, goId, newRecordId;
	private MediaPlayer music;
	private boolean mute, opening, active = true;

	/**
	 * Loads the sounds and the mute flag once a context exists; false before.
	 */
	private boolean prepare()
	{
		if (pool != null)
			return true;
		Context context = GraphicsManager.getInstance().getContext();
		if (context == null)
			return false;
		mute = ConfigurationManager.getInstance().getBoolean(Mute_CONFIG, false);
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		readyId = pool.load(context, R.raw.ready, 1);
		goId = pool.load(context, R.raw.go, 1);
		newRecordId = pool.load(context, R.raw.newrecord, 1);
		return true;
	}

	private void play(int id)
	{
		if (prepare() && !mute)
			pool.play(id, 1, 1, 0, 0, 1);
	}

	private void updateMusic()
	{
		if (prepare() && opening && active && !mute)
		{
			if (music == null)
			{
				music = MediaPlayer.create(GraphicsManager.getInstance().getContext(), R.raw.openning);
				if (music == null)
					return;
				music.setLooping(true);
			}
			music.start();
		}
		else if (music != null && music.isPlaying())
			music.pause();
	}

	public void setActivityState(boolean isActive)
	{
		active = isActive;
		updateMusic();
	}

	public void opening(boolean start)
	{
		opening = start;
		if (!start && music != null)
		{
			music.release();
			music = null;
		}
		updateMusic();
	}

	public void ready()
	{
		play(readyId);
	}

	public void go()
	{
		play(goId);
	}

	public void newRecord()
	{
		play(newRecordId);
	}

	public boolean isMute()
	{
		prepare();
		return mute;
	}

	public void flipMute()
	{
		mute = !isMute();
		ConfigurationManager.getInstance().putBoolean(Mute_CONFIG, mute);
		updateMusic();
	}
}
