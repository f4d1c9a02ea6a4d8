/*
 * Mutable integer 2D point; the copy constructor takes its coordinates.
 */
package com.brarotra.framework.math;

public class Point2
{
	public int X, Y;

	public Point2(int x, int y)
	{
		X = x;
		Y = y;
	}

	public Point2(Point2 p)
	{
		this(p.X, p.Y);
	}
}
