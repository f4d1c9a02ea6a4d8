package com.brarotra.framework.physics;

import com.box2d.b2Body;

import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;

public class PhysicsBodyUtil
{
	/** A dynamic body at (x, y) in screen units, turned by angle (radians). */
	public static b2Body createBody(float x, float y, float angle)
	{
		BodyDef def = new BodyDef();
		def.type = BodyType.DYNAMIC;
		def.position.set(PhysicsManager.screenToPhysics(x), PhysicsManager.screenToPhysics(y));
		def.angle = angle;
		return new b2Body(PhysicsManager.instance.getWorld().createBody(def));
	}

	/** Removes the body, its fixtures and its joints from the world. */
	public static void destroyBody(b2Body body)
	{
		PhysicsManager.instance.getWorld().destroyBody(body.getBody());
		body.delete();
	}
}
