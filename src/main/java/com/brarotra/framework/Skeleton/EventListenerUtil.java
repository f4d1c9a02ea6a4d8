/*
 * Keeps a duplicate-free list of event types so one listener can be subscribed to, or unsubscribed
 * from, all of them on EventManager in one call. Types added later do not reach an already
 * subscribed listener.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.ArrayList;

/**
 * Collects event types, then subscribes or unsubscribes a listener to all of them.
 */
public class EventListenerUtil
{
	private final ArrayList<EventType> types = new ArrayList<EventType>();

	public void addEventType(EventType type)
	{
		if (!types.contains(type))
			types.add(type);
	}

	public void addListener(EventListener listener)
	{
		for (EventType type : types)
			EventManager.getInstance().addListener(type, listener);
	}

	public void removeListener(EventListener listener)
	{
		for (EventType type : types)
			EventManager.getInstance().removeListener(type, listener);
	}
}
