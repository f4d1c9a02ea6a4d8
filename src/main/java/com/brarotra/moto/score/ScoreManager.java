/*
 * Keeps best times in memory. They are loaded from the scores file on first use and written back
 * only when save() is called.
 */
package com.brarotra.moto.score;

import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Best time per game mode and level (0 = none), kept in the file "scores" of the game folder as
 * 3 x LEVELS floats.
 */
public class ScoreManager
{
	public static final ScoreManager instance = new ScoreManager();
	private static final int LEVELS = 32;

	private float[][] records;

	private float[][] getRecords()
	{
		if (records == null)
		{
			records = new float[3][LEVELS];
			InputStream in = SDUtility.openFile(getFileName());
			if (in != null)
			{
				try
				{
					DataInputStream data = new DataInputStream(in);
					// Mode by mode and level by level, the same order that save writes; a missing
					// file leaves every entry 0.
					for (float[] mode : records)
						for (int i = 0; i < LEVELS; ++i)
							mode[i] = data.readFloat();
				}
				catch (IOException e)
				{
					// a short file leaves the rest empty
				}
				close(in);
			}
		}
		return records;
	}

	public boolean updateRecord(int gameMode, float finalRecord, int level)
	{
		float[] mode = getRecords()[gameMode];
		// An entry of 0 or less takes any time; otherwise only a lower one counts, so with 40
		// stored, 45.2 keeps 40 and returns false.
		if (mode[level] <= 0 || finalRecord < mode[level])
		{
			mode[level] = finalRecord;
			return true;
		}
		return false;
	}

	public void save()
	{
		DataOutputStream data = new DataOutputStream(SDUtility.createFile(getFileName()));
		try
		{
			// Rewrites the whole file, all 96 floats.
			for (float[] mode : getRecords())
				for (float record : mode)
					data.writeFloat(record);
		}
		catch (IOException e)
		{
			// the record stays in memory
		}
		close(data);
	}

	public float getCurrentBestScore()
	{
		return getRecords()[GameManager.instance.getGameModeIndex()][LevelManager.getInstance().getCurrentLevelIndex()];
	}

	private static String getFileName()
	{
		return SDUtility.getGameFolder() + "scores";
	}

	private static void close(java.io.Closeable c)
	{
		try
		{
			c.close();
		}
		catch (IOException e)
		{
		}
	}
}
