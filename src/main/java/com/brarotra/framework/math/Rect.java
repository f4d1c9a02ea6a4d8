package com.brarotra.framework.math;

/**
 * A rectangle given by its centre and size.
 */
public class Rect
{
	private final float x, y;
	public float width, height;

	public Rect(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
