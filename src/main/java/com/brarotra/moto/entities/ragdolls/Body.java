/*
 * The ragdoll's torso piece: a scaled box collider with collision callbacks on, tagged with one id
 * that is allocated at class load and shared by every torso and head.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.graphics.skinned2d.ImageNode;

public class Body extends Piece
{
	public static final int id = EntityManager.getInstance().allocateId();

	public Body(ImageNode imageNode, float widthScale, float heightScale)
	{
		super(imageNode);
		
		initiateRectPhysics(width * widthScale, height * heightScale);
		getBody().SetCollisionCallback(true);
		getBody().SetId(id);
	}
}
