/*
 * Creates a horizontal row of equal physics circles centred on a point. Each frame it draws every
 * circle with one shared sprite, at the pose read straight from its native body. The bodies are
 * destroyed on disposal; update and event handling do nothing.
 */
package com.brarotra.moto.entities;

import com.box2d.JNILibrary;
import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.physics.PhysicsBodyUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class Sands extends RenderableListenerEntity
{
	private static final float radius;
	/**
	 * One buffer shared by every instance; render refills it for each body before reading indices
	 * 1 to 3.
	 */
	private static float[] floatData = new float[4];
	
	static
	{
		radius = 0.02f * GraphicsManager.screenHeight();
	}
	
	protected float density = 0.5f;
	protected float friction = 0.3f;
	protected float restitution = 0.1f;
	
	private Sprite2D texture;
	private b2Body[] bodies;
	/**
	 * Cached once per body so that render can sync without converting each frame.
	 */
	private int[] bodyCPtrs;
	
	public Sands(float x, float y, int brickNum)
	{
		texture = new Sprite2D(radius * 2, radius * 2);
		texture.setTexId(R.array.altas2_bike_tire_rear);

		bodies = new b2Body[brickNum];
		bodyCPtrs = new int[brickNum];
		for (int i = 0; i < brickNum; ++i)
		{		
			// Integer division centres the row: with 5 bricks the offsets are -2 to 2 diameters,
			// and with 4 they are -2 to 1.
			float dx = (i - brickNum / 2) * radius * 2; 
			bodies[i] = PhysicsBodyUtil.createBody(x + dx, y, 0);
			bodyCPtrs[i] = b2Body.getCPtr(bodies[i]);
			PhysicsManager.instance.createCircle(bodies[i], radius, density, friction, restitution);
		}

		setVisible(true);
	}
	
	@Override
	protected void disposeInternal()
	{
		for (b2Body b : bodies)
			PhysicsBodyUtil.destroyBody(b);
		
		super.disposeInternal();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		for (int bodyCPtr : bodyCPtrs)
		{
			JNILibrary.syncData(bodyCPtr, floatData);
			// The entity's own position and angle are overwritten for each brick, so after render
			// they hold the last brick's pose.
			position.X = PhysicsManager.physicsToScreen(floatData[1]);
			position.Y = PhysicsManager.physicsToScreen(floatData[2]);
			angle = MathUtils.constrainPi(floatData[3]);
			
			texture.setPosition(position.X, position.Y, angle);
			texture.render(elapsedTime);
		}
	}


	@Override
	public void HandleEvent(AbstractEvent evt)
	{
	
	}

	@Override
	public void update(float elapsedTime)
	{
	
	}
	
	public float getBrickWidth()
	{
		return texture.getWidth();
	}

	public float getBrickHeight()
	{
		return texture.getHeight();
	}
}
