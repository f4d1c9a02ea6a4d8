package com.brarotra.ndk.graphics;

/** A number whose right edge is at its position. */
public class RightAlignedNumberText extends NumberText
{
	public RightAlignedNumberText(int capacity)
	{
		super(capacity);
	}

	@Override
	protected float left(float x, float width)
	{
		return x - width;
	}
}
