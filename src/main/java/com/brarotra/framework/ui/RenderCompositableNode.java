package com.brarotra.framework.ui;

import com.brarotra.framework.graphics.Renderable;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A UI node: its position is its centre relative to its parent (a root's is on the screen). A
 * root draws in screen space, itself first, then its visible children.
 */
public class RenderCompositableNode implements UI, Renderable
{
	private RenderCompositableNode parent;
	private final ArrayList<RenderCompositableNode> children = new ArrayList<RenderCompositableNode>();
	private float x, y;
	private boolean visible = true;
	private PRIORITY priority = PRIORITY.MIDDLE;

	public void addChild(RenderCompositableNode child)
	{
		child.parent = this;
		children.add(child);
	}

	public void clearChildren()
	{
		children.clear();
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getRelativeY()
	{
		return y;
	}

	public float getAbsoluteX()
	{
		return parent == null ? x : parent.getAbsoluteX() + x;
	}

	public float getAbsoluteY()
	{
		return parent == null ? y : parent.getAbsoluteY() + y;
	}

	/** Draws this node alone at its absolute position. */
	protected void draw(GL10 gl, float elapsedTime)
	{
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (parent == null)
		{
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
		draw(gl, elapsedTime);
		for (int i = 0; i < children.size(); ++i)
		{
			RenderCompositableNode child = children.get(i);
			if (child.visible)
				child.render(gl, elapsedTime);
		}
	}

	@Override
	public void update(float elapsedTime)
	{
	}

	public void setPriority(PRIORITY priority)
	{
		this.priority = priority;
	}

	@Override
	public PRIORITY getPriority()
	{
		return priority;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}
}
