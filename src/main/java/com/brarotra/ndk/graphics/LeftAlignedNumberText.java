package com.brarotra.ndk.graphics;

/** A number whose left edge is at its position. */
public class LeftAlignedNumberText extends NumberText
{
	public LeftAlignedNumberText(int capacity)
	{
		super(capacity);
	}

	@Override
	protected float left(float x, float width)
	{
		return x;
	}
}
