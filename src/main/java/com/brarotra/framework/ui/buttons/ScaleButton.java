package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * A button: hit where its rect, scaled by the hit-test scale, holds the point (screen
 * coordinates). fadeIn shows it growing and fading in.
 */
public class ScaleButton extends SpriteUI
{
	private static final float FADE_TIME = 0.2f;
	private Callback callback;
	private float hitTestScale = 1;
	private float grayScale = 1;
	private float fade = 1;
	private boolean enabled = true;

	public void setFunctionCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void execute()
	{
		if (callback != null)
			callback.execute(this);
	}

	public void setHitTestScale(float scale)
	{
		hitTestScale = scale;
	}

	public boolean hitTest(float x, float y)
	{
		return enabled && Math.abs(x - getAbsoluteX()) * 2 <= getWidth() * hitTestScale
				&& Math.abs(y - getAbsoluteY()) * 2 <= getHeight() * hitTestScale;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/** Brightness of the image: 1 as drawn, lower darker. */
	public void setGrayScale(float grayScale)
	{
		this.grayScale = grayScale;
	}

	public void fadeIn()
	{
		fade = 0;
	}

	@Override
	protected void draw(GL10 gl, float elapsedTime)
	{
		Sprite2D sprite = getTexture();
		fade = Math.min(1, fade + elapsedTime / FADE_TIME);
		float w = sprite.getWidth(), h = sprite.getHeight(), scale = 0.8f + 0.2f * fade;
		sprite.setColor(grayScale, grayScale, grayScale, fade);
		sprite.setSize(w * scale, h * scale);
		super.draw(gl, elapsedTime);
		sprite.setSize(w, h);
	}
}
