package com.brarotra.ndk.graphics;

import com.brarotra.framework.graphics.GraphicsManager;

/**
 * Draws a texture region straight to the screen (draw_texture), at a left-top screen position.
 */
public class OESSprite
{
	private Texture texture;
	private final int[] crop = new int[4];
	private int left, top, width, height;

	public void setTexId(int resId)
	{
		texture = TextureManager.getInstance().getTexture(resId);
		// The region read upward from its bottom row, since the screen's y starts at the bottom.
		crop[0] = texture.x;
		crop[1] = texture.y + texture.h;
		crop[2] = texture.w;
		crop[3] = -texture.h;
		setSizeByPixelScale(1);
	}

	public void setSizeByPixelScale(float scale)
	{
		width = (int) (texture.w * scale);
		height = (int) (texture.h * scale);
	}

	public void setLeftTop(int left, int top)
	{
		this.left = left;
		this.top = top;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void drawOES()
	{
		texture.bindTexture();
		GraphicsManager.getInstance().drawTexiOES(crop, left, top, width, height);
	}
}
