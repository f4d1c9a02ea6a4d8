/*
 * Wraps one Sprite2D in a UI node. Each initiate variant builds a new sprite from a resource and
 * sizes it its own way. draw advances the bound action, which may move the node, then renders the
 * sprite at the node's absolute centre. The getters, setTexId and startAction need a sprite or
 * action set first.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.ui.actions.Action;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/** A node drawn as one sprite, optionally moved by an action. */
public class SpriteUI extends RenderCompositableNode
{
	private Sprite2D sprite;
	private Action action;

	private Sprite2D createSprite(int resId)
	{
		sprite = new Sprite2D();
		sprite.setTexId(resId);
		return sprite;
	}

	public void initiate(int resId, float width, float height)
	{
		createSprite(resId).setSize(width, height);
	}

	public void initiateByPixelRate(int resId, float rate)
	{
		createSprite(resId).setSizeByPixelScale(rate);
	}

	public void initiateByHeight(int resId, float height)
	{
		createSprite(resId).setHeightConstrainProportion(height);
	}

	public void initiateByWidth(int resId, float width)
	{
		createSprite(resId);
		// The new sprite's own proportions set the height. A 200×100 sprite asked for width 50
		// gets height 25.
		sprite.setSize(width, width * sprite.getHeight() / sprite.getWidth());
	}

	public Sprite2D getTexture()
	{
		return sprite;
	}

	public void setTexId(int resId)
	{
		sprite.setTexId(resId);
	}

	public float getWidth()
	{
		return sprite.getWidth();
	}

	public float getHeight()
	{
		return sprite.getHeight();
	}

	public void setAction(Action action)
	{
		this.action = action;
		action.bind(this);
	}

	public Action getAction()
	{
		return action;
	}

	public void startAction()
	{
		action.start();
	}

	@Override
	protected void draw(GL10 gl, float elapsedTime)
	{
		// The action runs before the sprite is placed, so its move shows in the same frame.
		if (action != null)
			action.update(elapsedTime);
		if (sprite != null)
		{
			sprite.setPosition(getAbsoluteX(), getAbsoluteY());
			sprite.render(elapsedTime);
		}
	}
}
