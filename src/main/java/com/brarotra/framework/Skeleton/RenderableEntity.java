/*
 * Base for world objects that are drawn and updated. Construction adds the entity to the shared
 * EntityManager, and disposeInternal removes it again. Position, angle, draw priority (MIDDLE by
 * default), visibility and the permanent flag are kept here for subclasses and the manager.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.resources.AbstractDisposable;

/**
 * A world entity. It registers itself with EntityManager when made; visible by default.
 */
public abstract class RenderableEntity extends AbstractDisposable implements Renderable
{
	protected Vector2 position = new Vector2();
	protected float angle;
	private PRIORITY priority = PRIORITY.MIDDLE;
	private boolean visible = true;
	private boolean permanent;

	public RenderableEntity()
	{
		// Runs before any subclass constructor body, so the manager already holds the entity
		// before it is fully set up.
		EntityManager.getInstance().add(this);
	}

	public void setPosition(float x, float y)
	{
		position.X = x;
		position.Y = y;
	}

	public void setPosition(Vector2 v)
	{
		setPosition(v.X, v.Y);
	}

	public void setPriority(PRIORITY p)
	{
		priority = p;
	}

	@Override
	public PRIORITY getPriority()
	{
		return priority;
	}

	public void setVisible(boolean v)
	{
		visible = v;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Permanent entities survive EntityManager.clean().
	 */
	public void setPermanent(boolean p)
	{
		permanent = p;
	}

	public boolean isPermanent()
	{
		return permanent;
	}

	public void unregister()
	{
		EntityManager.getInstance().remove(this);
	}

	public void delete()
	{
		dispose();
	}

	@Override
	protected void disposeInternal()
	{
		unregister();
	}
}
