/*
 * Shows a physics entity as a textured sprite. update copies the body's pose into the entity, and
 * render places the sprite there with that angle. setSize changes only the drawn size; the body's
 * fixtures are made separately.
 */
package com.brarotra.framework.physics;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/** A physics entity drawn as one texture quad of setSize's size at the body's pose. */
public class TextureEntity extends PhysicsalRenderableListenerEntity
{
	private final Sprite2D sprite = new Sprite2D();
	private float width, height;

	public TextureEntity(int drawableResId)
	{
		sprite.setTexId(drawableResId);
	}

	public void setSize(float w, float h)
	{
		width = w;
		height = h;
		sprite.setSize(w, h);
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		sprite.setPosition(position.X, position.Y, angle);
		sprite.render(elapsedTime);
	}

	@Override
	public void update(float elapsedTime)
	{
		// This runs on every update, so the body must exist before the entity is updated.
		SyncPhysicsPosition();
	}

	@Override
	public void HandleEvent(AbstractEvent e) { }
}
