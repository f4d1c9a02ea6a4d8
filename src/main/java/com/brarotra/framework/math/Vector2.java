package com.brarotra.framework.math;

public class Vector2
{
	public float X, Y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		X = x;
		Y = y;
	}

	public Vector2(Vector2 v)
	{
		this(v.X, v.Y);
	}

	public void set(float x, float y)
	{
		X = x;
		Y = y;
	}

	public void set(Vector2 v)
	{
		set(v.X, v.Y);
	}

	public void add(float x, float y)
	{
		X += x;
		Y += y;
	}

	public void add(Vector2 v)
	{
		add(v.X, v.Y);
	}

	/**
	 * Rotates in place by angle (radians), as a body's angle turns its local vectors.
	 */
	public void RotateVector(float angle)
	{
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float x = X * c - Y * s;
		Y = X * s + Y * c;
		X = x;
	}

	public float getLength()
	{
		return MathUtils.length(X, Y);
	}

	/**
	 * a - b as a new vector.
	 */
	public static Vector2 subtract(Vector2 a, Vector2 b)
	{
		return new Vector2(a.X - b.X, a.Y - b.Y);
	}
}
