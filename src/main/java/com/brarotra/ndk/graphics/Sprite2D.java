/*
 * Holds one quad's position, angle, size, colour and texture region, and adds it to Sprite's batch
 * on each render; nothing reaches GL until that batch flushes. Size is kept apart from the
 * texture, so callers either pass it to the constructor or let setTexId derive it from the image
 * width. Subclasses can narrow that width to one frame by overriding imageWidth.
 */
package com.brarotra.ndk.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad centred at its position, turned by its angle (radians). Without a size it takes
 * the texture's pixel size.
 */
public class Sprite2D extends Sprite
{
	/**
	 * Mapping type that swaps u0 and u1, mirroring the image left to right; the default 0 draws it
	 * as is.
	 */
	public static final int InverseX = 1;

	protected Texture texture;
	private float x, y, angle, width, height, r = 1, g = 1, b = 1, a = 1;
	private int mappingType;

	public Sprite2D()
	{
	}

	public Sprite2D(float width, float height)
	{
		setSize(width, height);
	}

	public void setTexId(int resId)
	{
		texture = TextureManager.getInstance().getTexture(resId);
		// A size set earlier is kept; only a zero width lets the texture's pixel size apply.
		if (width == 0)
			setSizeByPixelScale(1);
	}

	/** Pixel width of one image of the texture. */
	protected int imageWidth()
	{
		return texture.w;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public void setSizeByPixelScale(float scale)
	{
		// Needs a texture already set. It uses imageWidth, so an animation is sized by one frame
		// rather than the whole strip.
		setSize(imageWidth() * scale, texture.h * scale);
	}

	public void setHeightConstrainProportion(float height)
	{
		// Keeps the aspect ratio: a 64 by 32 image at height 16 becomes 32 by 16.
		setSize(height * imageWidth() / texture.h, height);
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setPosition(float x, float y, float angle)
	{
		setPosition(x, y);
		this.angle = angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setColor(float alpha)
	{
		a = alpha;
	}

	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void setMappingType(int type)
	{
		mappingType = type;
	}

	public void render(float elapsedTime)
	{
		// Without a texture nothing is added to the batch.
		if (texture != null)
			draw(texture.u0, texture.u1);
	}

	/** Draws the columns u0..u1 of the texture (mirrored for InverseX). */
	protected void draw(float u0, float u1)
	{
		// begin flushes the pending quads when the image or colour differs, so each switch between
		// images costs one draw call.
		GL10 gl = begin(texture, r, g, b, a);
		if (mappingType == InverseX)
			quad(gl, x, y, width, height, angle, u1, texture.v0, u0, texture.v1);
		else
			quad(gl, x, y, width, height, angle, u0, texture.v0, u1, texture.v1);
	}
}
