/*
 * A lever: a textured physics rectangle pinned to the ground body at (x, y) by a revolute joint,
 * so it can swing around that point. A static block sets up the shared lever texture once at class
 * load, using a 256 by 16 atlas rectangle and repeating horizontally.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.framework.physics.TextureEntity;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class Comp extends TextureEntity
{
	static
	{
		Texture texture = TextureManager.getInstance().getTexture(R.drawable.lever);
		texture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
		texture.setAltasTexCoords(0, 0, 256, 16);
	}
	
	public Comp(float x, float y, float angle, float length, float delta1, float delta2)
	{
		super(R.drawable.lever);
		
		// The lever is 1.5 times as thick as the ground.
		setSize(length, GroundManager.thick * 1.5f);
		createBody();
		PhysicsManager.instance.createRect(getBody(), getWidth(), getHeight(), 1.5f, 1.5f, 0.0f);
		setPosition(x, y, angle);
		
		RevoluteJoint joint = new RevoluteJoint();
		// The pivot is the lever's own position, so it turns about the point it was placed at.
		// delta1 and delta2 are passed through to the joint unchanged.
		joint.jointBodies(PhysicsManager.instance.getGroundBody(), getBody(), x, y, delta1, delta2);
		
		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);
	}
}
