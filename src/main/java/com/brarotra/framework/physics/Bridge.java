package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.resources.AbstractDisposable;

/** A chain of bricks joined end to end by revolute joints, hanging between two anchors. */
public class Bridge extends AbstractDisposable
{
	private b2Body[] bricks;
	private int[] bodyCPtrs;
	private RevoluteJoint[] joints;

	/**
	 * brickCount bricks of brickW x brickH (screen units) from a1 on b1 to a2 on b2. When the
	 * chain is longer than the gap the bricks start in a V sagging downwards, so every joint
	 * starts closed.
	 */
	public static Bridge createFixedBridge(float brickW, float brickH, b2Body b1, Vector2 a1, b2Body b2, Vector2 a2, int brickCount, float density, float friction, float restitution)
	{
		Bridge bridge = new Bridge();
		bridge.bricks = new b2Body[brickCount];
		bridge.bodyCPtrs = new int[brickCount];
		bridge.joints = new RevoluteJoint[brickCount + 1];

		float length = (float) Math.hypot(a2.X - a1.X, a2.Y - a1.Y);
		float dx = (a2.X - a1.X) / length, dy = (a2.Y - a1.Y) / length;
		// The normal on the downward side (y grows downwards).
		float nx = dx < 0 ? dy : -dy, ny = dx < 0 ? -dx : dx;
		// An odd count keeps its middle brick along the gap; the others tilt by the same angle.
		int odd = brickCount % 2;
		float cos = brickCount > odd ? (length - odd * brickW) / ((brickCount - odd) * brickW) : 1;
		cos = Math.max(0, Math.min(1, cos));
		float sin = (float) Math.sqrt(1 - cos * cos);

		float x = a1.X, y = a1.Y;
		b2Body previous = b1;
		for (int i = 0; i < brickCount; ++i)
		{
			int side = Integer.signum(brickCount - 2 * i - 1);
			float ux = side == 0 ? dx : dx * cos + nx * sin * side;
			float uy = side == 0 ? dy : dy * cos + ny * sin * side;
			b2Body brick = PhysicsBodyUtil.createBody(x + ux * brickW / 2, y + uy * brickW / 2, (float) Math.atan2(uy, ux));
			PhysicsManager.instance.createRect(brick, brickW, brickH, density, friction, restitution);
			bridge.joints[i] = new RevoluteJoint();
			bridge.joints[i].jointBodies(previous, brick, x, y, 0, 0);
			bridge.bricks[i] = brick;
			bridge.bodyCPtrs[i] = b2Body.getCPtr(brick);
			previous = brick;
			x += ux * brickW;
			y += uy * brickW;
		}
		bridge.joints[brickCount] = new RevoluteJoint();
		bridge.joints[brickCount].jointBodies(previous, b2, a2.X, a2.Y, 0, 0);
		return bridge;
	}

	/** Motors at motorSpeed (rad/s) with maxTorque (physics units) on every joint. */
	public void setJointMotoTorque(float motorSpeed, float maxTorque)
	{
		for (RevoluteJoint j : joints)
		{
			j.joint.enableMotor(true);
			j.joint.setMotorSpeed(motorSpeed);
			j.joint.setMaxMotorTorque(maxTorque);
		}
	}

	/** In physics units. */
	public float getBrickMass()
	{
		return bricks[0].GetMass();
	}

	public void setActive(boolean active)
	{
		for (b2Body b : bricks)
			b.getBody().setActive(active);
	}

	public int[] getBodyCPtrs()
	{
		return bodyCPtrs;
	}

	@Override
	protected void disposeInternal()
	{
		// The joints go with the bricks.
		for (b2Body b : bricks)
			PhysicsBodyUtil.destroyBody(b);
	}
}
