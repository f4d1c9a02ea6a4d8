/*
 * A ragdoll piece with a box collider sized from its sprite, times the given width and height
 * scales.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.skinned2d.ImageNode;

public class Arm extends Piece
{
	public Arm(ImageNode imageNode, float widthScale, float heightScale)
	{
		super(imageNode);
		
		initiateRectPhysics(width * widthScale, height * heightScale);		
	}
}
