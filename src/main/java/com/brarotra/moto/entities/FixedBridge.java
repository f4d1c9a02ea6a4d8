/*
 * A bridge of bricks joining two anchor points on two physics bodies. initiate builds the physics
 * bridge and must run before render, which uses bridge without a null check. render runs only
 * while the anchors' bounding box is on screen. It activates the bridge and pulls each brick
 * body's state from the native side into a shared buffer, then draws the brick sprite there. Off
 * screen the bridge is made inactive. disposeInternal frees the physics bridge.
 */
package com.brarotra.moto.entities;

import com.box2d.JNILibrary;
import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.Bridge;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class FixedBridge extends RenderableListenerEntity
{
	/**
	 * Bricks are 2% of the screen height thick and 4.5 times that long.
	 */
	private static final float thick = 0.02f * GraphicsManager.screenHeight();
	private float left, right, top, bottom;

	private Bridge bridge;
	private Sprite2D texture = new Sprite2D(thick * 4.5f, thick);

	public FixedBridge()
	{
		texture.setTexId(R.array.altas2_bridge);
		setVisible(true);
	}

	@Override
	protected void disposeInternal()
	{
		if (bridge != null)
		{
			bridge.dispose();
			bridge = null;
		}
		super.disposeInternal();
	}

	public void initiate(b2Body body1, Vector2 anchor1, b2Body body2, Vector2 anchor2, float density, float friction, float restitution)
	{
		// The bounding box of the two anchors is what render tests against the camera.
		left = Math.min(anchor1.X, anchor2.X);
		right = Math.max(anchor1.X, anchor2.X);
		top = Math.min(anchor1.Y, anchor2.Y);
		bottom = Math.max(anchor1.Y, anchor2.Y);
		
		// Calling initiate again disposes the previous bridge before building a new one.
		if (bridge != null)
			bridge.dispose();
		float length = Vector2.subtract(anchor2, anchor1).getLength();
		// The span is padded by 10%, plus one extra brick. Example: a length of 100 with 18-wide
		// bricks gives (int)(110 / 18) + 1 = 7 bricks.
		int brickAmount = (int)(length * 1.1f / getBrickWidth()) + 1; 

		bridge = Bridge.createFixedBridge(getBrickWidth(), getBrickHeight(), body1, anchor1, body2, anchor2, brickAmount, density, friction, restitution);
		// Joint motor torque is set to a tenth of a brick's weight.
		bridge.setJointMotoTorque(0.0f, bridge.getBrickMass() * 0.1f * PhysicsManager.instance.getGravityY());
	}

	public void render(GL10 gl, float elapsedTime)
	{
		if (DriverManipulator.camera.isInScreen(left, top, right, bottom))
		{
			// Physics is active only while the bridge is visible, so off-screen bridges stop
			// simulating.
			bridge.setActive(true);
			int[] bodyCPtrs = bridge.getBodyCPtrs();
			for (int CPtr : bodyCPtrs)
			{
				// After the sync, elements 1 to 3 hold x, y and angle in physics units. They are
				// converted to screen units before drawing.
				JNILibrary.syncData(CPtr, floatData);
				position.X = PhysicsManager.physicsToScreen(floatData[1]);
				position.Y = PhysicsManager.physicsToScreen(floatData[2]);
				angle = MathUtils.constrainPi(floatData[3]);

				texture.setPosition(position.X, position.Y, angle);
				texture.render(elapsedTime);
			}
		}
		else
			bridge.setActive(false);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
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
	
	/**
	 * One buffer shared by every bridge and overwritten for each brick.
	 */
	private static float[] floatData = new float[4];
}
