/*
 * Unit tests for EventManager and EntityManager, run against their shared instances and a common
 * log of listener and entity calls. The first checks that posted events wait for dispatch, run in
 * the order posted, skip a listener removed during the dispatch, and defer events posted during
 * one dispatch to the next. The second checks that drawing goes by priority and skips hidden
 * entities, and that clean keeps only permanent ones.
 */
package com.brarotra.framework;

import static org.junit.Assert.assertEquals;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable.PRIORITY;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

import gles.GLStandIn;

public class EngineCoreTest
{
	private final List<String> log = new ArrayList<String>();
	private final EventManager events = EventManager.getInstance();

	/**
	 * Logs name:type before running the action, so each action runs after its own log entry is
	 * written.
	 */
	private EventListener listener(final String name, final Runnable action)
	{
		return new EventListener()
		{
			public void HandleEvent(AbstractEvent e)
			{
				log.add(name + ":" + e.getType());
				if (action != null)
					action.run();
			}
		};
	}

	@Test
	public void eventsInOrderRemovedListenerSkippedLatePostsWaitAFrame()
	{
		final EventListener b = listener("B", null);
		EventListener a = listener("A", new Runnable()
		{
			public void run()
			{
				events.removeListener(EventType.LevelUp, b);
				events.postEvent(EventType.Restart);
			}
		});
		events.addListener(EventType.LevelDown, a);
		events.addListener(EventType.LevelDown, b);
		events.addListener(EventType.LevelUp, a);
		events.addListener(EventType.LevelUp, b);
		// b is registered twice for LevelUp, yet after a's removal neither registration is called.
		events.addListener(EventType.LevelUp, b);
		events.addListener(EventType.Restart, b);
		// LevelUp is posted before LevelDown, and the log shows them handled in that order.
		events.postEvent(EventType.LevelUp);
		events.postEvent(EventType.LevelDown);
		// Posting alone calls no listener.
		assertEquals("[]", log.toString());
		events.dispatch();
		// a removed b from LevelUp before b's turn; the Restarts a posted wait.
		assertEquals("[A:LevelUp, A:LevelDown, B:LevelDown]", log.toString());
		log.clear();
		events.dispatch();
		// a ran once per event and so posted two Restarts; b's single Restart registration logs
		// each of them.
		assertEquals("[B:Restart, B:Restart]", log.toString());
	}

	class Entity extends RenderableEntity
	{
		final String name;

		/**
		 * No add call is made; the expected draw list depends on construction alone placing each
		 * entity in EntityManager.
		 */
		Entity(String name, PRIORITY p)
		{
			this.name = name;
			setPriority(p);
		}

		public void render(GL10 gl, float t)
		{
			log.add("draw " + name);
		}

		public void update(float t)
		{
			log.add("update " + name);
		}
	}

	@Test
	public void entitiesDrawnByPriorityAndCleanKeepsPermanent()
	{
		EntityManager m = EntityManager.getInstance();
		new Entity("a", PRIORITY.HIGH);
		Entity b = new Entity("b", PRIORITY.LOWEST);
		new Entity("c", PRIORITY.HIGH);
		// d is hidden, so it is left out of drawing.
		new Entity("d", PRIORITY.MIDDLE).setVisible(false);
		m.render(GLStandIn.create(), 0);
		// The lowest priority draws first, and a and c, with equal priority, keep their creation
		// order.
		assertEquals("[draw b, draw a, draw c]", log.toString());
		b.setPermanent(true);
		// clean drops every entity not marked permanent, so afterwards only b is updated.
		m.clean();
		log.clear();
		m.update(0);
		assertEquals("[update b]", log.toString());
	}
}
