/*
 * Entity whose pose lives both in its own fields and in a JBox2D body. The body exists only after
 * createBody, which reads the current position and angle, so set those first. Until then the
 * setters just change the fields. After that the entity and body are kept in step both ways,
 * converting between screen and physics units. disposeInternal removes the body from the world
 * before the base disposal runs.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.entities.EntityManager;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

/**
 * An entity with a physics body. Positions are in screen units; setters move the body too, and
 * SyncPhysicsPosition copies the body's pose back.
 */
public abstract class PhysicsalRenderableListenerEntity extends RenderableListenerEntity
{
	/**
	 * Given out once per entity when it is constructed. createBody gives it to the body, and
	 * PhysicsManager.hasContact takes the same value.
	 */
	private final int id = EntityManager.getInstance().allocateId();
	private b2Body body;

	/** A dynamic body at the entity's position and angle, carrying its id. */
	public void createBody()
	{
		body = PhysicsBodyUtil.createBody(position.X, position.Y, angle);
		body.SetId(id);
	}

	public b2Body getBody()
	{
		return body;
	}

	public int getId()
	{
		return id;
	}

	@Override
	protected void disposeInternal()
	{
		// Setting the field to null leaves moveBody a no-op on a disposed entity.
		if (body != null)
		{
			PhysicsBodyUtil.destroyBody(body);
			body = null;
		}
		super.disposeInternal();
	}

	/** Applies to every fixture the body has now. */
	public void setFilterData(int category, int mask, int group)
	{
		Filter filter = new Filter();
		filter.categoryBits = category;
		filter.maskBits = mask;
		filter.groupIndex = group;
		// Only fixtures the body has now are changed. A fixture created after this call keeps its
		// own filter.
		for (Fixture f = body.getBody().getFixtureList(); f != null; f = f.getNext())
			f.setFilterData(filter);
	}

	/**
	 * Multiplies by pixels per unit (a tenth of the screen height). At a height of 720 that is 72,
	 * so a body at (2.5, 1) lands at (180, 72). The angle is radians on both sides and is copied
	 * unchanged.
	 */
	public void SyncPhysicsPosition()
	{
		Body b = body.getBody();
		position.X = PhysicsManager.physicsToScreen(b.getPosition().x);
		position.Y = PhysicsManager.physicsToScreen(b.getPosition().y);
		angle = b.getAngle();
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		moveBody();
	}

	public void setPosition(float x, float y, float angle)
	{
		// The angle is set first so that the setTransform done by setPosition carries both the new
		// angle and the new position.
		setAngle(angle);
		setPosition(x, y);
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
		moveBody();
	}

	private void moveBody()
	{
		if (body != null)
			body.getBody().setTransform(new Vec2(PhysicsManager.screenToPhysics(position.X), PhysicsManager.screenToPhysics(position.Y)), angle);
	}

	public float getX()
	{
		return position.X;
	}

	public float getY()
	{
		return position.Y;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setActive(boolean active)
	{
		// This and the methods below reach the body directly, so createBody must have run.
		body.getBody().setActive(active);
	}

	public void setLinearVelocity(float vx, float vy)
	{
		// Scaled like positions: 72 px/s becomes 1 unit/s when there are 72 pixels per unit.
		body.getBody().setLinearVelocity(new Vec2(PhysicsManager.screenToPhysics(vx), PhysicsManager.screenToPhysics(vy)));
	}

	public void setAngularVelocity(float omega)
	{
		body.getBody().setAngularVelocity(omega);
	}

	public void applyImpulse(float ix, float iy)
	{
		Body b = body.getBody();
		// The impulse is applied at the centre of mass, so it changes linear velocity without
		// adding spin.
		b.applyLinearImpulse(new Vec2(PhysicsManager.screenToPhysics(ix), PhysicsManager.screenToPhysics(iy)), b.getWorldCenter());
	}
}
