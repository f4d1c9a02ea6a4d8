/*
 * Base of queued events, each carrying the fixed type used for dispatch.
 */
package com.brarotra.framework.events;

public abstract class AbstractEvent
{
	private final EventType type;

	protected AbstractEvent(EventType t)
	{
		type = t;
	}

	public EventType getType()
	{
		return type;
	}
}
