package com.brarotra.ndk.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * A digit font: the atlas region holds 12 equal cells side by side for the characters
 * '0'..'9', ':' and ';' (drawn as a decimal point; '.' uses it too).
 */
public class TextBuilder
{
	private static final int CELLS = 12;
	private final int resId;
	private Texture texture;

	public TextBuilder(int resId)
	{
		this.resId = resId;
	}

	/** Draws the text with its first cell's left edge at left and its middle at y. */
	void draw(String text, float left, float y, float fontWidth, float fontHeight, float advance, float r, float g, float b, float a)
	{
		if (texture == null)
			texture = TextureManager.getInstance().getTexture(resId);
		GL10 gl = Sprite.begin(texture, r, g, b, a);
		float cell = (texture.u1 - texture.u0) / CELLS;
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			int k = c == '.' ? CELLS - 1 : c - '0';
			if (k < 0 || k >= CELLS)
				continue;
			float u = texture.u0 + k * cell;
			Sprite.quad(gl, left + fontWidth * 0.5f + i * advance, y, fontWidth, fontHeight, 0, u, texture.v0, u + cell, texture.v1);
		}
	}
}
