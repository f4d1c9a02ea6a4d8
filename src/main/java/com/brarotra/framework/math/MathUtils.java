package com.brarotra.framework.math;

import java.util.Random;

public class MathUtils
{
	public static final float PI = (float) Math.PI;
	private static final Random random = new Random();

	public static float degToRad(float deg)
	{
		return deg * PI / 180f;
	}

	public static float length(float dx, float dy)
	{
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float lengthSquare(float dx, float dy)
	{
		return dx * dx + dy * dy;
	}

	/**
	 * Distance from (px, py) to the segment (x1, y1)-(x2, y2); closest gets the nearest point of
	 * the segment.
	 */
	public static float DistanceBetweenPointSegment(float x1, float y1, float x2, float y2, float px, float py, Vector2 closest)
	{
		float dx = x2 - x1, dy = y2 - y1;
		float len2 = lengthSquare(dx, dy);
		float t = len2 > 0 ? ((px - x1) * dx + (py - y1) * dy) / len2 : 0;
		t = Math.max(0, Math.min(1, t));
		closest.set(x1 + t * dx, y1 + t * dy);
		return length(px - closest.X, py - closest.Y);
	}

	/**
	 * The same angle in (-PI, PI].
	 */
	public static float constrainPi(float angle)
	{
		angle %= 2 * PI;
		if (angle > PI)
			angle -= 2 * PI;
		else if (angle <= -PI)
			angle += 2 * PI;
		return angle;
	}

	/**
	 * 0 to n - 1.
	 */
	public static int randomInt(int n)
	{
		return random.nextInt(n);
	}

	public static float random(float min, float max)
	{
		return min + random.nextFloat() * (max - min);
	}
}
