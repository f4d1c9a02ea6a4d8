/*
 * Checks three geometry helpers against hand-worked values: flattening a cubic Bézier into a
 * polyline, flattening a circular arc around a centre, and the distance from a point to a segment.
 * The Bézier test samples the exact curve and measures each sample against the produced polyline
 * with distanceToPolyline. That helper is built on the same segment-distance routine that
 * pointToSegment checks directly.
 */
package com.brarotra.framework.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class GeometryTest
{
	/**
	 * These are the four points of one cubic curve that bulges up from (0,0) to (100,0); the
	 * formula in the Bézier test expands exactly these points.
	 */
	private static final Vector2 P0 = new Vector2(0, 0), C1 = new Vector2(0, 100), C2 = new Vector2(100, 100), P3 = new Vector2(100, 0);

	/**
	 * Returns the least distance from (x, y) to any segment of the line. With fewer than two
	 * points the loop never runs and Float.MAX_VALUE comes back.
	 */
	private static float distanceToPolyline(ArrayList<Vector2> line, float x, float y)
	{
		float best = Float.MAX_VALUE;
		for (int i = 0; i + 1 < line.size(); i++)
			best = Math.min(best, MathUtils.DistanceBetweenPointSegment(line.get(i).X, line.get(i).Y, line.get(i + 1).X, line.get(i + 1).Y, x, y, new Vector2()));
		return best;
	}

	@Test
	public void bezierKeepsEndsOutAndStaysWithinError()
	{
		for (float error : new float[] { 4, 0.5f })
		{
			ArrayList<Vector2> out = new ArrayList<Vector2>();
			out.add(new Vector2(P0));
			// This is a sentinel. The curve points are expected to go in at index 1, the last
			// argument, which pushes the sentinel to the end. Finding its X of -1 there shows the
			// insert overwrote nothing after it.
			out.add(new Vector2(-1, -1));
			ArrayVectorUtils.bezierCurve3(P0, C1, C2, P3, error, out, 1);
			Vector2 last = out.remove(out.size() - 1);
			assertEquals(-1, last.X, 0);
			assertTrue(out.size() > 3);
			// The curve output holds neither end point, so P3 is added by hand. The interior check
			// then covers every point from index 1 to size-2, each strictly between x 0 and 100.
			out.add(new Vector2(P3));
			for (int i = 1; i + 1 < out.size(); i++)
				assertTrue(out.get(i).X > 0 && out.get(i).X < 100);
			for (float t = 0; t <= 1; t += 0.01f)
			{
				// This is the Bernstein form with the terms that are zero dropped. At t = 0.5: x =
				// 3·0.5·0.25·100 + 0.125·100 = 50, and y = 37.5 + 37.5 = 75.
				float u = 1 - t, x = 3 * u * t * t * 100 + t * t * t * 100, y = 3 * u * u * t * 100 + 3 * u * t * t * 100;
				assertTrue(distanceToPolyline(out, x, y) <= error);
			}
		}
	}

	@Test
	public void arcStaysOnCircleAndGoesByC2()
	{
		Vector2 centre = new Vector2(10, 10);
		// the long way round through (-40, 10), or the short way through (45, 45)
		for (boolean longWay : new boolean[] { true, false })
		{
			ArrayList<Vector2> out = new ArrayList<Vector2>();
			ArrayVectorUtils.circleCurve(new Vector2(60, 10), new Vector2(10, 60), centre, longWay ? new Vector2(-40, 10) : new Vector2(45, 45), 0.1f, out);
			assertEquals(longWay ? 47 : 15, out.size());
			for (Vector2 v : out)
				assertEquals(50, MathUtils.length(v.X - 10, v.Y - 10), 1e-3);
			// The middle output point falls left of the centre only on the long arc, which passes
			// through (-40,10).
			assertEquals(longWay, out.get(out.size() / 2).X < 10);
		}
	}

	@Test
	public void pointToSegment()
	{
		Vector2 c = new Vector2();
		// (4,3) projects onto (4,0), giving 3. (14,3) lies past the end and clamps to (10,0),
		// giving √(16+9) = 5. (-3,-4) lies before the start and clamps to (0,0), giving 5.
		assertEquals(3, MathUtils.DistanceBetweenPointSegment(0, 0, 10, 0, 4, 3, c), 1e-6);
		assertEquals(4, c.X, 1e-6);
		assertEquals(5, MathUtils.DistanceBetweenPointSegment(0, 0, 10, 0, 14, 3, c), 1e-6);
		assertEquals(10, c.X, 1e-6);
		assertEquals(5, MathUtils.DistanceBetweenPointSegment(0, 0, 10, 0, -3, -4, c), 1e-6);
		assertEquals(0, c.X, 1e-6);
	}
}
