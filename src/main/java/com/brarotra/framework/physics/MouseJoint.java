package com.brarotra.framework.physics;

import com.box2d.b2Body;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.MouseJointDef;

/** Drags a body towards a target (screen units); the calls do nothing while no joint exists. */
public class MouseJoint
{
	private org.jbox2d.dynamics.joints.MouseJoint joint;

	/** maxForce is in physics units (mass × gravity). */
	public void createJoint(b2Body body, float x, float y, float maxForce, float frequencyHz, float dampingRatio)
	{
		removeJoint();
		MouseJointDef def = new MouseJointDef();
		def.bodyA = PhysicsManager.instance.getGroundBody().getBody();
		def.bodyB = body.getBody();
		def.target.set(PhysicsManager.screenToPhysics(x), PhysicsManager.screenToPhysics(y));
		def.maxForce = maxForce;
		def.frequencyHz = frequencyHz;
		def.dampingRatio = dampingRatio;
		body.getBody().setAwake(true);
		joint = (org.jbox2d.dynamics.joints.MouseJoint) PhysicsManager.instance.getWorld().createJoint(def);
	}

	public void setTarget(float x, float y)
	{
		if (joint != null)
			joint.setTarget(new Vec2(PhysicsManager.screenToPhysics(x), PhysicsManager.screenToPhysics(y)));
	}

	public void removeJoint()
	{
		// A body destroyed meanwhile took the joint with it (and cleared its joint list).
		if (joint != null && joint.getBodyB().getJointList() != null)
			PhysicsManager.instance.getWorld().destroyJoint(joint);
		joint = null;
	}
}
