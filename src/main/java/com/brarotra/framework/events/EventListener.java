/*
 * Callback EventManager invokes for each delivered event of a subscribed type.
 */
package com.brarotra.framework.events;

public interface EventListener
{
	void HandleEvent(AbstractEvent e);
}
