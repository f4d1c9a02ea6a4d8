package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;

/** A timed change of a node, advanced as the node is drawn; the callback runs at its end. */
public abstract class Action
{
	protected SpriteUI node;
	private Callback callback;
	private float wholeTime, time;
	private boolean running;

	public void bind(SpriteUI node)
	{
		this.node = node;
	}

	public void bindCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void setWholeActionTime(float seconds)
	{
		wholeTime = seconds;
	}

	public void start()
	{
		time = 0;
		running = true;
	}

	protected void stop()
	{
		running = false;
	}

	/** Applies the state at the share t (0..1) of the whole time. */
	protected abstract void apply(float t);

	public void update(float elapsedTime)
	{
		if (!running)
			return;
		time += elapsedTime;
		float t = time >= wholeTime ? 1 : time / wholeTime;
		apply(t);
		if (t >= 1)
		{
			running = false;
			if (callback != null)
				callback.execute(node);
		}
	}
}
