package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The ground lines of the level: their edge fixtures on the ground body, their bounds, the heal
 * points and the drawing. It lives across levels; clear() drops a level.
 */
public class GroundManager extends RenderableEntity
{
	public static float thick = 0.02f * GraphicsManager.screenHeight();
	public static final GroundManager instance = new GroundManager();

	private static final float friction = 0.9f;

	private ArrayList<float[]> paths = new ArrayList<float[]>();
	private ArrayList<Vector2> healPoints = new ArrayList<Vector2>();
	private ArrayList<Fixture> fixtures = new ArrayList<Fixture>();
	private Vector2 end = new Vector2();
	private float minX, maxX, minY, maxY;
	private Sprite2D line = new Sprite2D();

	private GroundManager()
	{
		line.setTexId(R.array.altas3_line_solid);
		clear();
		setPermanent(true);
		setPriority(Renderable.PRIORITY.MIDDLE);
		setVisible(true);
	}

	public void clear()
	{
		for (Fixture f : fixtures)
			if (f.getBody() == getGround())
				getGround().destroyFixture(f);
		fixtures.clear();
		paths.clear();
		healPoints.clear();
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = -Float.MAX_VALUE;
	}

	private static Body getGround()
	{
		return PhysicsManager.instance.getGroundBody().getBody();
	}

	public void add(float[] xyPairs, Point2 material)
	{
		Fixture old = getGround().getFixtureList();
		PhysicsManager.instance.createEdges(PhysicsManager.instance.getGroundBody(), xyPairs, friction);
		// new fixtures are put in front of the body's list
		for (Fixture f = getGround().getFixtureList(); f != null && f != old; f = f.getNext())
			fixtures.add(f);
		paths.add(xyPairs);
		for (int i = 0; i < xyPairs.length; i += 2)
		{
			minX = Math.min(minX, xyPairs[i]);
			maxX = Math.max(maxX, xyPairs[i]);
			minY = Math.min(minY, xyPairs[i + 1]);
			maxY = Math.max(maxY, xyPairs[i + 1]);
		}
		end.set(xyPairs[xyPairs.length - 2], xyPairs[xyPairs.length - 1]);
	}

	/**
	 * Turns a section's first point into the shift applied to the section: none for the first
	 * section since clear(), else the one that joins it to the end of the previous section.
	 */
	public void getOffset(Vector2 inOut)
	{
		if (paths.isEmpty())
			inOut.set(0, 0);
		else
			inOut.set(end.X - inOut.X, end.Y - inOut.Y);
	}

	/** The level's end: the x of the last point of the last path added. */
	float getEndX()
	{
		return end.X;
	}

	public void addHealPoints(Vector2 v)
	{
		healPoints.add(new Vector2(v));
	}

	public Vector2 getHealPosition(int index)
	{
		return healPoints.get(index);
	}

	public int getHealCount()
	{
		return healPoints.size();
	}

	public float getMinX()
	{
		return minX;
	}

	public float getMaxX()
	{
		return maxX;
	}

	public float getMinY()
	{
		return minY;
	}

	public float getMaxY()
	{
		return maxY;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		Camera2D camera = GraphicsManager.getInstance().getCamera();
		for (float[] p : paths)
			for (int i = 2; i < p.length; i += 2)
			{
				float x0 = p[i - 2], y0 = p[i - 1], dx = p[i] - x0, dy = p[i + 1] - y0;
				float length = (float) Math.sqrt(dx * dx + dy * dy);
				if (length == 0 || !camera.isInScreen(Math.min(x0, p[i]), Math.min(y0, p[i + 1]) - thick, Math.max(x0, p[i]), Math.max(y0, p[i + 1]) + thick))
					continue;
				// the quad lies on the side under the edge that the wheels roll on
				line.setSize(length, thick);
				line.setPosition(x0 + 0.5f * (dx - thick * dy / length), y0 + 0.5f * (dy + thick * dx / length), (float) Math.atan2(dy, dx));
				line.render(elapsedTime);
			}
	}

	@Override
	public void update(float elapsedTime)
	{
	}
}
