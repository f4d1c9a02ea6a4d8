package com.brarotra.framework.math;

import java.util.ArrayList;

/**
 * Curves flattened into points. Each adds only the points strictly between the curve's ends.
 */
public class ArrayVectorUtils
{
	/**
	 * Cubic Bezier p0, c1, c2, p3, split in halves until each piece's control points lie within
	 * error of its chord (so the whole piece does). The points go to out from index insertAt.
	 */
	public static void bezierCurve3(Vector2 p0, Vector2 c1, Vector2 c2, Vector2 p3, float error, ArrayList<Vector2> out, int insertAt)
	{
		ArrayList<Vector2> points = new ArrayList<Vector2>();
		bezier(p0.X, p0.Y, c1.X, c1.Y, c2.X, c2.Y, p3.X, p3.Y, error, 12, points);
		points.remove(points.size() - 1);
		out.addAll(insertAt, points);
	}

	private static void bezier(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float error, int depth, ArrayList<Vector2> out)
	{
		Vector2 v = new Vector2();
		if (depth == 0 || (MathUtils.DistanceBetweenPointSegment(x0, y0, x3, y3, x1, y1, v) <= error
				&& MathUtils.DistanceBetweenPointSegment(x0, y0, x3, y3, x2, y2, v) <= error))
		{
			out.add(new Vector2(x3, y3));
			return;
		}
		// de Casteljau at t = 0.5
		float ax = (x0 + x1) / 2, ay = (y0 + y1) / 2, bx = (x1 + x2) / 2, by = (y1 + y2) / 2, cx = (x2 + x3) / 2, cy = (y2 + y3) / 2;
		float dx = (ax + bx) / 2, dy = (ay + by) / 2, ex = (bx + cx) / 2, ey = (by + cy) / 2;
		float mx = (dx + ex) / 2, my = (dy + ey) / 2;
		bezier(x0, y0, ax, ay, dx, dy, mx, my, error, depth - 1, out);
		bezier(mx, my, ex, ey, cx, cy, x3, y3, error, depth - 1, out);
	}

	/**
	 * Arc around the centre c1 from start to end, by steps of at most stepAngle. It goes the way
	 * that passes c2 (a point on the arc); with c2 null or at the centre, the shorter way. The
	 * radius runs from start's to end's. The points are appended to out.
	 */
	public static void circleCurve(Vector2 start, Vector2 end, Vector2 c1, Vector2 c2, float stepAngle, ArrayList<Vector2> out)
	{
		float pi2 = (float) (2 * Math.PI);
		float a0 = angle(start, c1);
		float sweep = MathUtils.constrainPi(angle(end, c1) - a0);
		if (c2 != null && (c2.X != c1.X || c2.Y != c1.Y))
		{
			float pos = sweep < 0 ? sweep + pi2 : sweep;
			float mid = (angle(c2, c1) - a0) % pi2;
			sweep = (mid < 0 ? mid + pi2 : mid) <= pos ? pos : pos - pi2;
		}
		float r0 = MathUtils.length(start.X - c1.X, start.Y - c1.Y);
		float r1 = MathUtils.length(end.X - c1.X, end.Y - c1.Y);
		int n = (int) Math.ceil(Math.abs(sweep) / stepAngle);
		for (int i = 1; i < n; ++i)
		{
			float f = (float) i / n, a = a0 + sweep * f, r = r0 + (r1 - r0) * f;
			out.add(new Vector2(c1.X + r * (float) Math.cos(a), c1.Y + r * (float) Math.sin(a)));
		}
	}

	private static float angle(Vector2 p, Vector2 centre)
	{
		return (float) Math.atan2(p.Y - centre.Y, p.X - centre.X);
	}

	/**
	 * Scales count x,y pairs in place.
	 */
	public static void scale(float[] xy, int count, float sx, float sy)
	{
		for (int i = 0; i < count; ++i)
		{
			xy[2 * i] *= sx;
			xy[2 * i + 1] *= sy;
		}
	}
}
