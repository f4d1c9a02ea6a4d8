/*
 * Base for a touch-driven input handler. onTouch routes down, move and up actions to the
 * touchDown, touchMove and touchUp hooks, and update forwards to updateInternal. Every hook,
 * render and finish does nothing by default, so subclasses override only what they need.
 */
package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.graphics.Renderable;

import javax.microedition.khronos.opengles.GL10;

/**
 * The active input handler, kept by GLScreenView (not in EntityManager).
 */
public abstract class Manipulator
{
	private Renderable.PRIORITY priority = Renderable.PRIORITY.MIDDLE;

	public void setPriority(Renderable.PRIORITY p)
	{
		priority = p;
	}

	public Renderable.PRIORITY getPriority()
	{
		return priority;
	}

	public void render(GL10 gl, float elapsedTime)
	{
	}

	public void finish()
	{
	}

	public final void update(float elapsedTime)
	{
		updateInternal(elapsedTime);
	}

	public final void onTouch(int action, int x, int y)
	{
		// Other actions, such as ACTION_CANCEL, reach no hook.
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchUp(x, y);
			break;
		}
	}

	protected void updateInternal(float elapsedTime)
	{
	}

	protected void touchDown(int x, int y)
	{
	}

	protected void touchMove(int x, int y)
	{
	}

	protected void touchUp(int x, int y)
	{
	}
}
