/*
 * A SingleTap event holding where the touch landed, for listeners of that type.
 */
package com.brarotra.framework.events;

/**
 * A touch down, in screen pixels.
 */
public class TapEvent extends AbstractEvent
{
	private final float x, y;

	public TapEvent(float x, float y)
	{
		super(EventType.SingleTap);
		this.x = x;
		this.y = y;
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
