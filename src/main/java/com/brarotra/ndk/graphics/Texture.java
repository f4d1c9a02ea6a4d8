/*
 * Wraps either a whole bitmap or a rectangle within one, and keeps the rectangle both in pixels
 * and as normalised texture coordinates. A region's image field points to the whole image, whose
 * image is itself, so all GL state lives on that root. bindTexture uploads the root's bitmap the
 * first time, then only rebinds its name, and resends filtering and wrapping only when they
 * changed. Clearing loaded on the root forces a new upload at the next bind.
 */
package com.brarotra.ndk.graphics;

import android.graphics.Bitmap;

import com.brarotra.framework.graphics.GraphicsManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A whole image or a region of one. Regions share the image's GL texture, which is uploaded on
 * the first bind.
 */
public class Texture
{
	/**
	 * Root that owns the bitmap, GL name and parameters; for a whole image it is this object.
	 */
	final Texture image;
	private Bitmap bitmap;
	private int name;
	boolean loaded;
	/**
	 * Starts true so the first bind applies the parameters.
	 */
	private boolean paraChanged = true;
	/**
	 * Min filter, mag filter, wrap S and wrap T, in that order.
	 */
	private final int[] para = {GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE};
	int x, y, w, h;
	float u0, v0, u1, v1;

	Texture(Bitmap bitmap)
	{
		image = this;
		this.bitmap = bitmap;
		// image must be set before this call, because it reads the root's bitmap size.
		setAltasTexCoords(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	Texture(Texture image, int x, int y, int w, int h)
	{
		this.image = image;
		setAltasTexCoords(x, y, w, h);
	}

	public void setAltasTexCoords(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// Example: x 64 and w 32 in a 256-wide image give u0 0.25 and u1 0.375.
		float iw = image.bitmap.getWidth(), ih = image.bitmap.getHeight();
		u0 = x / iw;
		v0 = y / ih;
		u1 = (x + w) / iw;
		v1 = (y + h) / ih;
	}

	public int getAltasWidth()
	{
		return w;
	}

	public int getAltasHeight()
	{
		return h;
	}

	public void setGLPara(int minFilter, int magFilter, int wrapS, int wrapT)
	{
		// The parameters are written on the root, so setting them through any region changes them
		// for every region of that image.
		int[] p = image.para;
		p[0] = minFilter;
		p[1] = magFilter;
		p[2] = wrapS;
		p[3] = wrapT;
		image.paraChanged = true;
	}

	public void bindTexture()
	{
		Texture t = image;
		GL10 gl = GraphicsManager.getInstance().getGL();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		if (!t.loaded)
		{
			int[] names = new int[1];
			gl.glGenTextures(1, names, 0);
			t.name = names[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, t.name);
			Bitmap b = t.bitmap;
			// Sized at four bytes per pixel to match the GL_RGBA upload; it is rewound after the
			// copy, which leaves its position at the end.
			ByteBuffer pixels = ByteBuffer.allocateDirect(b.getWidth() * b.getHeight() * 4).order(ByteOrder.nativeOrder());
			b.copyPixelsToBuffer(pixels);
			pixels.position(0);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, b.getWidth(), b.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
			t.loaded = true;
			// A new upload starts with GL's default parameters, so the stored ones must be sent
			// again.
			t.paraChanged = true;
		}
		else
			gl.glBindTexture(GL10.GL_TEXTURE_2D, t.name);
		if (t.paraChanged)
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, t.para[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, t.para[1]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, t.para[2]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, t.para[3]);
			t.paraChanged = false;
		}
	}
}
