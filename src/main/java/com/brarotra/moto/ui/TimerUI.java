/*
 * Adds up frame times into a float and shows the total right-aligned near the top right through a
 * NumberUI. The time grows only while it is running and the game is not paused, and only while a
 * replay is on or the playing car has control. start resets it to zero, stop freezes it, and
 * getTime reads the frozen value as the run's result.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.TextBuilder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The run's time in seconds with one decimal, at the top right. It counts from start() to stop()
 * while the car has control (or a replay runs) and the game is not paused.
 */
public class TimerUI extends RenderCompositableNode
{
	public static final TextBuilder smallTextBuilder = new TextBuilder(R.array.altas4_number);
	public static int fontHeight = GraphicsManager.screenHeight(0.07f);
	/**
	 * Glyph sizes follow the screen: width is 0.7 of the height and the advance 0.8 of the width,
	 * so neighbouring cells overlap slightly.
	 */
	public static int fontWidth = (int) (fontHeight * 0.7f);
	public static int fontMargin = (int) (fontWidth * 0.8f);

	private NumberUI numberUI = new NumberUI();
	private float time;
	private boolean running;

	public TimerUI()
	{
		RightAlignedNumberText text = new RightAlignedNumberText(32);
		text.initiate(smallTextBuilder, fontWidth, fontHeight, fontMargin);
		// ';' is the font's decimal-point cell, with one decimal, so NumberText.setNumber turns
		// 12.34 into 123 tenths and shows 12;3.
		text.setFloatParser(';', 1);
		numberUI.setTexture(text);
		// The text is right-aligned, so its right edge sits one glyph width from the screen's
		// edge.
		numberUI.setPosition(GraphicsManager.screenWidth() - fontWidth, fontHeight);
		numberUI.setNumber(0);
		addChild(numberUI);
		setPosition(0, 0);
	}

	public void start()
	{
		time = 0;
		running = true;
	}

	public void stop()
	{
		running = false;
	}

	public float getTime()
	{
		return time;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The counting happens in render, so the time grows by each drawn frame's elapsed time.
		if (running && !GameManager.instance.isPausing()
				&& (TopUI.instance.isReplaying() || (PlayingScene.car != null && PlayingScene.car.hasControl())))
			time += elapsedTime;
		numberUI.setNumber(time);
		super.render(gl, elapsedTime);
	}
}
