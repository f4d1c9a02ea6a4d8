/*
 * Collects level polylines, each with a colour code. convertLineToRects fits their common bounding
 * box into a fixed screen box with one uniform scale and turns each segment into a thin rotated
 * sprite. render draws those sprites, then a dot at the replay car's position during a replay,
 * otherwise at the playing car's, mapped through the same scale. Lines must be added and converted
 * before anything shows, and clear drops lines and sprites together.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The minimap: the level's lines scaled into a box at the top left, as thin rotated quads (solid
 * for ground, dashed for bridges), with the car as a dot.
 */
public class Thumbnail extends RenderCompositableNode
{
	private static final float boxX = GraphicsManager.screenWidth(0.02f), boxY = GraphicsManager.screenHeight(0.03f);
	private static final float boxWidth = GraphicsManager.screenWidth(0.3f), boxHeight = GraphicsManager.screenHeight(0.2f);

	/**
	 * Each entry is a flat array of x,y pairs; colors holds its code at the same index.
	 */
	private ArrayList<float[]> lines = new ArrayList<float[]>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<Sprite2D> rects = new ArrayList<Sprite2D>();
	private Sprite2D dot = new Sprite2D(6, 6);
	private float minX, minY, scale;

	public Thumbnail()
	{
		dot.setTexId(R.array.altas3_line_solid);
		setPosition(0, 0);
	}

	public void addCurveLists(float[] xyPairs, int color)
	{
		lines.add(xyPairs);
		colors.add(color);
	}

	public void clear()
	{
		lines.clear();
		colors.clear();
		rects.clear();
	}

	public ArrayList<Sprite2D> getRects()
	{
		return rects;
	}

	public void convertLineToRects()
	{
		rects.clear();
		// Bounds start at the extremes so the first point sets them; an odd trailing value in an
		// array is skipped.
		minX = minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (float[] xy : lines)
			for (int i = 0; i + 1 < xy.length; i += 2)
			{
				minX = Math.min(minX, xy[i]);
				maxX = Math.max(maxX, xy[i]);
				minY = Math.min(minY, xy[i + 1]);
				maxY = Math.max(maxY, xy[i + 1]);
			}
		// One scale for both axes keeps the shape's proportions, and Math.max(1, ...) avoids
		// dividing by zero for a flat or single-point line. Example: a 1000 by 200 span fitted
		// into a 300 by 200 box gives min(0.3, 1.0) = 0.3.
		scale = Math.min(boxWidth / Math.max(1, maxX - minX), boxHeight / Math.max(1, maxY - minY));
		for (int n = 0; n < lines.size(); ++n)
		{
			float[] xy = lines.get(n);
			// The i + 3 bound needs a following point, so n points give n - 1 segments and a
			// single point gives none.
			for (int i = 0; i + 3 < xy.length; i += 2)
			{
				float x0 = toX(xy[i]), y0 = toY(xy[i + 1]), x1 = toX(xy[i + 2]), y1 = toY(xy[i + 3]);
				// One extra pixel of length makes neighbouring segments overlap at their joins;
				// thickness is fixed at 2.
				Sprite2D rect = new Sprite2D((float) Math.hypot(x1 - x0, y1 - y0) + 1, 2);
				// Code 3 picks the dashed texture, and every other code the solid one.
				rect.setTexId(colors.get(n) == 3 ? R.array.altas3_line_dash : R.array.altas3_line_solid);
				// Sprite2D draws around its centre, so the quad sits at the segment's midpoint,
				// turned by the segment's direction.
				rect.setPosition((x0 + x1) * 0.5f, (y0 + y1) * 0.5f, (float) Math.atan2(y1 - y0, x1 - x0));
				rects.add(rect);
			}
		}
	}

	private float toX(float x)
	{
		return boxX + (x - minX) * scale;
	}

	private float toY(float y)
	{
		return boxY + (y - minY) * scale;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Nothing draws when the game has no minimap or before any conversion.
		if (!GameManager.instance.hasThumbnail() || rects.isEmpty())
			return;
		for (Sprite2D rect : rects)
			rect.render(elapsedTime);
		if (TopUI.instance.isReplaying())
			dot.setPosition(toX(MotoCar.staticGhostCar.getX()), toY(MotoCar.staticGhostCar.getY()));
		else if (PlayingScene.car != null)
			dot.setPosition(toX(PlayingScene.car.getX()), toY(PlayingScene.car.getY()));
		dot.render(elapsedTime);
	}
}
