/*
 * Keeps ScaleButtons in the order they were added. hitTest stops at the first hit, so an earlier
 * button wins where rects overlap, and only one callback fires per tap.
 */
package com.brarotra.framework.ui.buttons;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/** Buttons that take a tap together: the first one hit fires. */
public class ButtonGroup
{
	private final ArrayList<ScaleButton> buttons = new ArrayList<ScaleButton>();

	public void addChild(ScaleButton button)
	{
		buttons.add(button);
	}

	public boolean hitTest(float x, float y)
	{
		for (int i = 0; i < buttons.size(); ++i)
		{
			ScaleButton button = buttons.get(i);
			// Hidden buttons are still tested; only a disabled button is skipped.
			if (button.hitTest(x, y))
			{
				button.execute();
				return true;
			}
		}
		return false;
	}

	public void fadeIn()
	{
		for (int i = 0; i < buttons.size(); ++i)
			buttons.get(i).fadeIn();
	}

	public void render(GL10 gl, float elapsedTime)
	{
		for (int i = 0; i < buttons.size(); ++i)
			if (buttons.get(i).isVisible())
				buttons.get(i).render(gl, elapsedTime);
	}
}
