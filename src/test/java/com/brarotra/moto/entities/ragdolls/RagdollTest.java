package com.brarotra.moto.entities.ragdolls;

import static org.junit.Assert.*;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.entities.ragdolls.Ragdoll.Config.PieceInfo;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.Joint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gles.GLStandIn;

@RunWith(RobolectricTestRunner.class)
public class RagdollTest
{
	private static PieceInfo piece(String name)
	{
		// Every piece gets the same two values. The 0.6 comes back below as the height scale of
		// the physics boxes.
		return new PieceInfo(name, 0.8f, 0.6f);
	}

	private static float spread(Ragdoll r)
	{
		// Adds up each piece's distance from the torso, so the sum grows as the pieces drift
		// apart.
		float sum = 0;
		for (Piece p : r.getPieces())
			sum += Math.hypot(p.getX() - r.getBodyX(), p.getY() - r.getBodyY());
		return sum;
	}

	private static void run(Ragdoll r, float seconds)
	{
		for (int i = 0; i < seconds * 60; ++i)
		{
			PhysicsManager.instance.step(1 / 60f);
			r.update(1 / 60f);
		}
	}

	@Test
	public void fallsRestsAndBreaksOut()
	{
		GraphicsManager.setScreenSize(800, 480);
		GraphicsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		PhysicsManager pm = PhysicsManager.instance;
		// One edge at y 300 from x -800 to 800. The ragdoll is placed at y 100, above it.
		pm.createEdges(pm.getGroundBody(), new float[]{-800, 300, 800, 300}, 0.8f);
		Ragdoll r = new Ragdoll(new Ragdoll.Config(piece("Head"), piece("Body"), piece("ArmIn0"), piece("ArmIn1"), piece("LegIn0"),
				piece("LegIn1"), piece("ArmOut0"), piece("ArmOut1"), piece("LegOut0"), piece("LegOut1")));
		GraphicsManager.getInstance().setGL(GLStandIn.create());
		r.setPosition(0, 100, 0);
		r.playPose(5);
		r.render(null, 1);
		r.setPhysics();
		// the arms', legs' and torso's boxes take the height scale
		for (Piece p : r.getPieces())
			if (!(p instanceof Head))
			{
				Vec2[] box = ((PolygonShape) p.getBody().getBody().getFixtureList().getShape()).m_vertices;
				// For a box polygon, vertices 0 and 2 are opposite corners, so their y difference
				// is the box height.
				assertEquals(PhysicsManager.screenToPhysics(p.getHeight() * 0.6f), box[2].y - box[0].y, 0.001f);
			}
		// the pieces start in the pose shown, every joint closed
		assertEquals(9, pm.getWorld().getJointCount());
		for (Joint j = pm.getWorld().getJointList(); j != null; j = j.getNext())
		{
			Vec2 a = new Vec2(), b = new Vec2();
			j.getAnchorA(a);
			j.getAnchorB(b);
			assertEquals(0, a.sub(b).length(), 0.001f);
		}
		run(r, 5);
		for (Piece p : r.getPieces())
			assertTrue(p.getY() > 250 && p.getY() < 300);
		assertEquals(0, r.getBody().getBody().getBody().getLinearVelocity().length(), 0.05f);

		float spread = spread(r);
		r.breakOut(PhysicsManager.physicsToScreen(r.getMass()));
		// every piece takes the whole impulse, but the head a tenth of it
		for (Piece p : r.getPieces())
		{
			org.jbox2d.dynamics.Body b = p.getBody().getBody();
			// Mass times speed is each piece's momentum. With a ragdoll mass of 5, a leg would
			// carry 5 and the head 0.5, within 2% of 5.
			assertEquals((p instanceof Head ? 0.1f : 1) * r.getMass(), b.getMass() * b.getLinearVelocity().length(), 0.02f * r.getMass());
		}
		// Breaking out removes all nine joints.
		assertEquals(0, pm.getWorld().getJointCount());
		run(r, 0.5f);
		// Half a second later the summed distances must have grown by more than one bodyHeight.
		assertTrue(spread(r) > spread + Ragdoll.bodyHeight);
	}
}
