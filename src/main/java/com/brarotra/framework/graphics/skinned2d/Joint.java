package com.brarotra.framework.graphics.skinned2d;

/**
 * A joint of the model's tree: it places node1 on node0 turned by angle (radians). The root
 * joint has no node0: it places node1 on the model's origin, its offsets in units of node1's
 * size. Frames leave an inactive joint's angle as it is.
 */
public class Joint extends PhysicsJointInfo
{
	public String name;
	public float angle;
	public boolean isActive = true;
}
