package com.brarotra.moto.entities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A recorded run: 10 floats a frame (carriage x, y, angle; rear wheel x, y, angle; front wheel
 * x, y, angle; pose index, negative when the rider is not drawn).
 */
public class GhostCarRecords
{
	public static final int frameSize = 10;
	/** Two minutes at 60 frames a second. */
	public static final int capacity = 60 * 120;

	float[] frames = new float[capacity * frameSize];
	private int count;
	private int playIndex = -1;

	public void prepareRecording()
	{
		count = 0;
	}

	/** Appends one frame (frameSize values); ignored once full. */
	public void record(float[] frame)
	{
		if (!isFull())
			System.arraycopy(frame, 0, frames, frameSize * count++, frameSize);
	}

	public boolean isFull()
	{
		return count == capacity;
	}

	public void preparePlaying()
	{
		playIndex = -1;
	}

	/** Plays a copy of src, or nothing when src is null. */
	public void preparePlaying(GhostCarRecords src)
	{
		count = src == null ? 0 : src.count;
		if (src != null && src != this)
			System.arraycopy(src.frames, 0, frames, 0, count * frameSize);
		preparePlaying();
	}

	/** Advances one frame and returns its index (the last one stays), or -1 with no frames. */
	public int play()
	{
		if (count == 0)
			return -1;
		if (playIndex < count - 1)
			playIndex++;
		return playIndex;
	}

	public boolean isFinished()
	{
		return playIndex >= count - 1;
	}

	public boolean writeTo(FileOutputStream out)
	{
		if (out == null)
			return false;
		try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(out)))
		{
			data.writeInt(count);
			for (int i = 0; i < count * frameSize; ++i)
				data.writeFloat(frames[i]);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean readFrom(FileInputStream in)
	{
		count = 0;
		if (in == null)
			return false;
		try (DataInputStream data = new DataInputStream(new BufferedInputStream(in)))
		{
			int n = data.readInt();
			if (n < 0 || n > capacity)
				return false;
			for (int i = 0; i < n * frameSize; ++i)
				frames[i] = data.readFloat();
			count = n;
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
