/*
 * Draws a NumberText at the node's absolute centre in place of the sprite. setTexture must come
 * before setNumber or drawing.
 */
package com.brarotra.framework.ui;

import com.brarotra.ndk.graphics.NumberText;

import javax.microedition.khronos.opengles.GL10;

/** A node that shows a number. */
public class NumberUI extends SpriteUI
{
	private NumberText text;

	public void setTexture(NumberText text)
	{
		this.text = text;
	}

	public void setNumber(float number)
	{
		text.setNumber(number);
	}

	@Override
	protected void draw(GL10 gl, float elapsedTime)
	{
		text.setPosition(getAbsoluteX(), getAbsoluteY());
		text.render(elapsedTime);
	}
}
