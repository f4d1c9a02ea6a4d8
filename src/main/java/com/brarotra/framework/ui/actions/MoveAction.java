package com.brarotra.framework.ui.actions;

/** Moves its node in a straight line from the start to the end. */
public class MoveAction extends Action
{
	private float startX, startY, endX, endY;

	public void setStart(float x, float y)
	{
		startX = x;
		startY = y;
	}

	public void setEnd(float x, float y)
	{
		endX = x;
		endY = y;
	}

	public void moveToStart()
	{
		stop();
		apply(0);
	}

	@Override
	protected void apply(float t)
	{
		node.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
