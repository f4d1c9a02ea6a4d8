/*
 * A ragdoll circle piece with collision callbacks and the torso's shared id; its radius is half
 * the sprite width times the scale.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.skinned2d.ImageNode;

public class Head extends Piece
{
	public Head(ImageNode imageNode, float radiusScale)
	{
		super(imageNode);
		
		float radius = width * radiusScale * 0.5f;
		initiateCirclePhysics(radius);
		getBody().SetCollisionCallback(true);
		getBody().SetId(Body.id);
	}
}
