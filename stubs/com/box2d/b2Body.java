// Stand-in for b2Body of the outside native Box2D binding (SWIG/JNI): wraps a JBox2D body.
package com.box2d;

import java.util.HashMap;

import org.jbox2d.dynamics.Body;

public class b2Body
{
	/** Handles given out by getCPtr, resolved by JNILibrary.syncData. */
	static final HashMap<Integer, Body> handles = new HashMap<Integer, Body>();
	private static int lastHandle;

	private final Body body;
	private int cPtr;
	private boolean collisionCallback;
	private int id;

	public b2Body(Body body)
	{
		this.body = body;
	}

	public Body getBody()
	{
		return body;
	}

	public static int getCPtr(b2Body b)
	{
		if (b.cPtr == 0)
		{
			b.cPtr = ++lastHandle;
			handles.put(b.cPtr, b.body);
		}
		return b.cPtr;
	}

	/** Releases the handle; called once the body left the world. */
	public void delete()
	{
		handles.remove(cPtr);
	}

	/** The body's user data holds its id while it reports contacts (PhysicsManager reads it). */
	public void SetCollisionCallback(boolean callback)
	{
		collisionCallback = callback;
		body.setUserData(callback ? Integer.valueOf(id) : null);
	}

	public void SetId(int id)
	{
		this.id = id;
		SetCollisionCallback(collisionCallback);
	}

	public float GetMass()
	{
		return body.getMass();
	}
}
