package com.brarotra.ndk.graphics;

/**
 * An animation: the texture region holds square frames side by side (w / h frames).
 */
public class SequentialSprite extends Sprite2D
{
	private float changeTime = 0.1f;
	private float time;
	private boolean loop = true;
	private boolean stopped;

	@Override
	protected int imageWidth()
	{
		return texture.h;
	}

	public void setChangeTime(float secondsPerFrame)
	{
		changeTime = secondsPerFrame;
	}

	public void setLoop(boolean loop)
	{
		this.loop = loop;
	}

	/** Stops or starts the animation; starting a stopped one plays it from its first frame. */
	public void setStop(boolean stop)
	{
		if (stopped && !stop)
			time = 0;
		stopped = stop;
	}

	/** True while stopped, and once an animation that does not loop has shown its last frame. */
	public boolean isStopped()
	{
		return stopped;
	}

	@Override
	public void render(float elapsedTime)
	{
		if (texture == null)
			return;
		int count = Math.max(1, texture.w / texture.h);
		if (!stopped)
			time += elapsedTime;
		int frame = (int) (time / changeTime);
		if (frame >= count)
		{
			if (loop)
			{
				time %= count * changeTime;
				frame %= count;
			}
			else
			{
				frame = count - 1;
				stopped = true;
			}
		}
		float fw = (texture.u1 - texture.u0) / count;
		draw(texture.u0 + frame * fw, texture.u0 + (frame + 1) * fw);
	}
}
