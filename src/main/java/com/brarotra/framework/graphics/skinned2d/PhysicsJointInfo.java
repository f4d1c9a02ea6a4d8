package com.brarotra.framework.graphics.skinned2d;

/**
 * A joint between two image nodes: the anchor is (offsetX0, offsetY0) on node0 and
 * (offsetX1, offsetY1) on node1, in units of each node's size from its centre. The angle of
 * node1 relative to node0 is limited to [lowerAngle, upperAngle], in units of π.
 */
public class PhysicsJointInfo
{
	public ImageNode node0, node1;
	public float offsetX0, offsetY0, offsetX1, offsetY1;
	public float lowerAngle, upperAngle;
}
