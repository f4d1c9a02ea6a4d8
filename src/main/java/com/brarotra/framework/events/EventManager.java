package com.brarotra.framework.events;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Queues events and delivers them once per frame, in the order posted, to the listeners of
 * their type in the order they subscribed.
 */
public class EventManager
{
	private static final EventManager instance = new EventManager();

	private final EnumMap<EventType, ArrayList<EventListener>> listeners = new EnumMap<EventType, ArrayList<EventListener>>(EventType.class);
	private ArrayList<AbstractEvent> queue = new ArrayList<AbstractEvent>();

	public static EventManager getInstance()
	{
		return instance;
	}

	public void postEvent(EventType type)
	{
		postEvent(new AbstractEvent(type)
		{
		});
	}

	public synchronized void postEvent(AbstractEvent e)
	{
		queue.add(e);
	}

	public void addListener(EventType type, EventListener l)
	{
		ArrayList<EventListener> list = listeners.get(type);
		if (list == null)
			listeners.put(type, list = new ArrayList<EventListener>());
		if (!list.contains(l))
			list.add(l);
	}

	public void removeListener(EventType type, EventListener l)
	{
		ArrayList<EventListener> list = listeners.get(type);
		if (list != null)
			list.remove(l);
	}

	/**
	 * Delivers the events queued before this call. Events posted meanwhile wait for the next
	 * call; a listener removed meanwhile gets no more of them.
	 */
	public void dispatch()
	{
		ArrayList<AbstractEvent> events;
		synchronized (this)
		{
			if (queue.isEmpty())
				return;
			events = queue;
			queue = new ArrayList<AbstractEvent>();
		}
		for (AbstractEvent e : events)
		{
			ArrayList<EventListener> list = listeners.get(e.getType());
			if (list == null)
				continue;
			for (EventListener l : list.toArray(new EventListener[list.size()]))
				if (list.contains(l))
					l.HandleEvent(e);
		}
	}
}
