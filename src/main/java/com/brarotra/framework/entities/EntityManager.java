package com.brarotra.framework.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.ndk.graphics.Sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Updates and draws every added Renderable. Items may be added or removed while it iterates:
 * each pass works on a copy and skips items removed meanwhile.
 */
public class EntityManager
{
	private static final EntityManager instance = new EntityManager();
	private static final Comparator<Renderable> byPriority = new Comparator<Renderable>()
	{
		@Override
		public int compare(Renderable a, Renderable b)
		{
			return a.getPriority().ordinal() - b.getPriority().ordinal();
		}
	};

	private final ArrayList<Renderable> items = new ArrayList<Renderable>();
	private int nextId = 1;

	public static EntityManager getInstance()
	{
		return instance;
	}

	/**
	 * Ids start at 1; 0 is the ground body's.
	 */
	public int allocateId()
	{
		return nextId++;
	}

	public void add(Renderable r)
	{
		if (!items.contains(r))
			items.add(r);
	}

	public void remove(Renderable r)
	{
		items.remove(r);
	}

	/**
	 * Deletes every entity that is not permanent. Other Renderables (UI roots) stay.
	 */
	public void clean()
	{
		for (Renderable r : snapshot())
			if (r instanceof RenderableEntity && !((RenderableEntity) r).isPermanent())
				((RenderableEntity) r).delete();
	}

	public void update(float elapsedTime)
	{
		for (Renderable r : snapshot())
			if (items.contains(r))
				r.update(elapsedTime);
	}

	/**
	 * Draws the visible items in PRIORITY order (stable), each under the camera's matrix.
	 */
	public void render(GL10 gl, float elapsedTime)
	{
		ArrayList<Renderable> list = snapshot();
		Collections.sort(list, byPriority);
		Camera2D camera = GraphicsManager.getInstance().getCamera();
		for (Renderable r : list)
		{
			if (!r.isVisible() || !items.contains(r))
				continue;
			Sprite.flush(true);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslatef(GraphicsManager.screenWidth() * 0.5f - camera.getCameraX(), GraphicsManager.screenHeight() * 0.5f - camera.getCameraY(), 0);
			r.render(gl, elapsedTime);
		}
	}

	private ArrayList<Renderable> snapshot()
	{
		return new ArrayList<Renderable>(items);
	}
}
