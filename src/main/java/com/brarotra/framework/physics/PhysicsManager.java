package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.box2d.b2Fixture;
import com.brarotra.framework.graphics.GraphicsManager;

import java.util.ArrayList;
import java.util.HashSet;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.ChainShape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Settings;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

/**
 * The JBox2D world (y down). Its API takes screen units; one physics unit is a tenth of the
 * screen height.
 */
public class PhysicsManager implements ContactListener
{
	private static final float PIXELS_PER_METER = GraphicsManager.screenHeight() / 10f;
	private static final float STEP = 1 / 60f;
	public static final PhysicsManager instance = new PhysicsManager();

	private final World world = new World(new Vec2(0, 10));
	private final b2Body groundBody;
	/** Ids of the callback bodies that touched something since clearContacts. */
	private final HashSet<Integer> contacts = new HashSet<Integer>();
	private boolean stopped;
	private float time;

	private PhysicsManager()
	{
		world.setContactListener(this);
		groundBody = new b2Body(world.createBody(new BodyDef()));
	}

	public static float physicsToScreen(float p)
	{
		return p * PIXELS_PER_METER;
	}

	public static float screenToPhysics(float s)
	{
		return s / PIXELS_PER_METER;
	}

	public World getWorld()
	{
		return world;
	}

	public b2Body getGroundBody()
	{
		return groundBody;
	}

	public float getGravityY()
	{
		return world.getGravity().y;
	}

	public void setStopped(boolean stopped)
	{
		this.stopped = stopped;
	}

	public boolean isStopped()
	{
		return stopped;
	}

	/** Advances the world in fixed steps of 1/60 s, the remainder carried to the next call. */
	public void step(float dt)
	{
		if (stopped)
			return;
		for (time += dt; time > STEP / 2; time -= STEP)
			world.step(STEP, 8, 3);
	}

	public boolean hasContact(int id)
	{
		return contacts.contains(id);
	}

	public void clearContacts()
	{
		contacts.clear();
	}

	/** Finds the contacts of bodies moved by hand now, not at the next step. */
	public void updateContacts()
	{
		world.getContactManager().findNewContacts();
		world.getContactManager().collide();
	}

	public void beginContact(Contact contact)
	{
		record(contact.getFixtureA());
		record(contact.getFixtureB());
	}

	private void record(Fixture fixture)
	{
		// b2Body keeps the id there only while the collision callback is on.
		Object id = fixture.getBody().getUserData();
		if (id != null)
			contacts.add((Integer) id);
	}

	public void endContact(Contact contact) { }

	public void preSolve(Contact contact, Manifold oldManifold) { }

	public void postSolve(Contact contact, ContactImpulse impulse) { }

	public b2Fixture createRect(b2Body body, float w, float h, float density, float friction, float restitution)
	{
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(screenToPhysics(w) / 2, screenToPhysics(h) / 2);
		return createFixture(body, shape, density, friction, restitution);
	}

	public b2Fixture createCircle(b2Body body, float r, float density, float friction, float restitution)
	{
		CircleShape shape = new CircleShape();
		shape.m_radius = screenToPhysics(r);
		return createFixture(body, shape, density, friction, restitution);
	}

	public b2Fixture createPolygon(b2Body body, float[] xy, int count, float density, float friction, float restitution)
	{
		Vec2[] vertices = new Vec2[count];
		for (int i = 0; i < count; ++i)
			vertices[i] = new Vec2(screenToPhysics(xy[2 * i]), screenToPhysics(xy[2 * i + 1]));
		PolygonShape shape = new PolygonShape();
		shape.set(vertices, count);
		return createFixture(body, shape, density, friction, restitution);
	}

	/**
	 * One chain fixture through the points (x, y pairs); points closer than Box2D's slop to the
	 * previous one are skipped. Null when fewer than two points remain.
	 */
	public b2Fixture createEdges(b2Body body, float[] xyPairs, float friction)
	{
		ArrayList<Vec2> points = new ArrayList<Vec2>();
		for (int i = 0; i + 1 < xyPairs.length; i += 2)
		{
			Vec2 p = new Vec2(screenToPhysics(xyPairs[i]), screenToPhysics(xyPairs[i + 1]));
			if (points.isEmpty() || p.sub(points.get(points.size() - 1)).length() > Settings.linearSlop)
				points.add(p);
		}
		if (points.size() < 2)
			return null;
		ChainShape shape = new ChainShape();
		shape.createChain(points.toArray(new Vec2[points.size()]), points.size());
		return createFixture(body, shape, 0, friction, 0);
	}

	private b2Fixture createFixture(b2Body body, Shape shape, float density, float friction, float restitution)
	{
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		def.friction = friction;
		def.restitution = restitution;
		return new b2Fixture(body.getBody().createFixture(def));
	}
}
