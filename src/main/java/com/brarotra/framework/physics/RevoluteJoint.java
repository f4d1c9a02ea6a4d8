package com.brarotra.framework.physics;

import com.box2d.b2Body;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

public class RevoluteJoint
{
	org.jbox2d.dynamics.joints.RevoluteJoint joint;

	/**
	 * Pins b to a at the anchor (screen units). The angle of b relative to a, from the current
	 * one, stays within [lower, upper] (radians) when lower < upper.
	 */
	public void jointBodies(b2Body a, b2Body b, float anchorX, float anchorY, float lower, float upper)
	{
		RevoluteJointDef def = new RevoluteJointDef();
		def.initialize(a.getBody(), b.getBody(), new Vec2(PhysicsManager.screenToPhysics(anchorX), PhysicsManager.screenToPhysics(anchorY)));
		def.enableLimit = lower < upper;
		def.lowerAngle = lower;
		def.upperAngle = upper;
		joint = (org.jbox2d.dynamics.joints.RevoluteJoint) PhysicsManager.instance.getWorld().createJoint(def);
	}

	public void removeJoint()
	{
		if (joint != null)
			PhysicsManager.instance.getWorld().destroyJoint(joint);
		joint = null;
	}
}
