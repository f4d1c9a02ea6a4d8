/*
 * Drives the shared PhysicsManager singleton in fixed 1/60 s steps to check a box coming to rest
 * with contact reporting, a revolute joint's angle limits, and a bridge hung between two ground
 * anchors. All tests add bodies to one world, so each places its bodies at a different x. The
 * screen size is set in a static block before any test runs.
 */
package com.brarotra.framework.physics;

import static org.junit.Assert.*;

import com.box2d.JNILibrary;
import com.box2d.b2Body;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.dynamics.Body;
import org.junit.Test;

/** The physics rules the game rests on; each test uses its own stretch of the world. */
public class PhysicsTest
{
	static
	{
		GraphicsManager.setScreenSize(800, 480);
	}

	private final PhysicsManager pm = PhysicsManager.instance;

	private void run(float seconds)
	{
		// The step count is seconds × 60, compared as a float, so 0.5 s gives 30 steps and 2 s
		// gives 120.
		for (int i = 0; i < seconds * 60; ++i)
			pm.step(1 / 60f);
	}

	private b2Body box(float x, float y)
	{
		b2Body b = PhysicsBodyUtil.createBody(x, y, 0);
		pm.createRect(b, 20, 20, 1, 0.8f, 0);
		return b;
	}

	@Test
	public void bodyRestsOnEdgeAndReportsContact()
	{
		// The flat x,y pairs form two edges at y 400, one from 0 to 100 and one from 100 to 300.
		// The box dropped at x 150 lands on the second.
		pm.createEdges(pm.getGroundBody(), new float[]{0, 400, 100, 400, 100, 400, 300, 400}, 0.8f);
		b2Body b = box(150, 300);
		b.SetCollisionCallback(true);
		b.SetId(77);
		run(0.5f);
		// After 30 steps the box, whose centre is still 90 units above its resting height, must
		// not have touched yet.
		assertFalse(pm.hasContact(77));
		run(2);
		assertTrue(pm.hasContact(77));
		// The resting height 390 is the edge's y of 400 minus half of the box's 20-unit height.
		assertEquals(390, PhysicsManager.physicsToScreen(b.getBody().getPosition().y), 1);
		assertEquals(0, b.getBody().getLinearVelocity().length(), 0.01f);
		pm.clearContacts();
		assertFalse(pm.hasContact(77));
	}

	@Test
	public void revoluteLimitsHold()
	{
		b2Body bar = PhysicsBodyUtil.createBody(2040, 0, 0);
		pm.createRect(bar, 80, 10, 1, 0.5f, 0);
		new RevoluteJoint().jointBodies(pm.getGroundBody(), bar, 2000, 0, -0.3f, 0.3f);
		run(2);
		// The bar's centre sits 40 units right of the pivot at 2000, so gravity swings it until
		// the 0.3 rad limit holds it.
		assertEquals(0.3f, bar.getBody().getAngle(), 0.05f);
	}

	@Test
	public void bridgeHangsBetweenAnchors()
	{
		Bridge bridge = Bridge.createFixedBridge(40, 10, pm.getGroundBody(), new Vector2(1000, 300), pm.getGroundBody(), new Vector2(1200, 300), 6, 1, 0.5f, 0);
		bridge.setJointMotoTorque(0, bridge.getBrickMass() * 0.1f * pm.getGravityY());
		run(3);
		float[] data = new float[4];
		for (int handle : bridge.getBodyCPtrs())
		{
			JNILibrary.syncData(handle, data);
			float x = PhysicsManager.physicsToScreen(data[1]), y = PhysicsManager.physicsToScreen(data[2]);
			// data[1] and data[2] are each brick's physics x and y. Every brick must stay between
			// the anchors and sag below their y of 300 by less than 80.
			assertTrue(x > 1000 && x < 1200 && y > 300 && y < 380);
		}
		bridge.setActive(false);
		int inactive = 0;
		for (Body b = pm.getWorld().getBodyList(); b != null; b = b.getNext())
			inactive += b.isActive() ? 0 : 1;
		// The six bodies switched off match the six bricks requested in createFixedBridge.
		assertEquals(6, inactive);
	}
}
