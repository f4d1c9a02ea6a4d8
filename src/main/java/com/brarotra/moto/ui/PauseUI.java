/*
 * Draws the in-game control overlay, switching on GameManager's pausing flag. While the game runs,
 * only the pause and reset corner buttons are drawn and tested. While it is paused, only the group
 * of resume, restart, main-menu and sound buttons is drawn and tested. None of these buttons are
 * children of this node: render and hitTest drive them directly, so the owner must call both.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotorlite.R;

import javax.microedition.khronos.opengles.GL10;

public class PauseUI extends RenderCompositableNode
{
	private ScaleButton pauseButton = new ScaleButton();
	private ScaleButton resetButton = new ScaleButton();

	private ButtonGroup buttonGroup = new ButtonGroup();
	private ScaleButton soundButton;

	public PauseUI()
	{
		// 暂停和重置
		float height = GraphicsManager.screenHeight(0.08f);
		pauseButton.initiateByHeight(R.array.altas4_pause_button, height);
		// Placed 0.7 of its own width from the left edge and 0.6 of the button height in from the
		// screenHeight edge; the reset button mirrors this on the right.
		pauseButton.setPosition(pauseButton.getWidth() * 0.7f, GraphicsManager.screenHeight() - height * 0.6f);
		// Hit-test scale is set to 4 on both corner buttons.
		pauseButton.setHitTestScale(4);
		pauseButton.setFunctionCallback(new Callback() {
			@Override
			public void execute(UI area)
			{
				GameManager.instance.setPausing(true);
				// fadeIn also brings the sound button's texture in line with the mute state before
				// the menu shows.
				fadeIn();
			}
		});

		resetButton.initiateByHeight(R.array.altas4_retry_button, height);
		resetButton.setPosition(GraphicsManager.screenWidth() - resetButton.getWidth() * 0.7f,
				GraphicsManager.screenHeight() - height * 0.6f);
		resetButton.setHitTestScale(4);
		resetButton.setFunctionCallback(new Callback() {
			@Override
			public void execute(UI area)
			{
				// Reset only posts a Restart event; it leaves pausing untouched, unlike the menu's
				// restart, which also unpauses.
				EventManager.getInstance().postEvent(EventType.Restart);
				fadeIn();
			}
		});

		float posX = GraphicsManager.screenWidth(0.5f);
		float posY = GraphicsManager.screenHeight(0.3f);
		float buttonHeight = TopUI.buttonHeight;
		float yDiff = buttonHeight * 1.3f;

		// 继续
		addButton(posX, posY, buttonHeight, R.array.altas6_resume_button, new Callback() {

			@Override
			public void execute(UI area)
			{
				GameManager.instance.setPausing(false);
				buttonGroup.fadeIn();
			}
		});

		// 重开
		posY += yDiff;
		addButton(posX, posY, buttonHeight, R.array.altas6_restart_button, new Callback() {

			@Override
			public void execute(UI area)
			{
				EventManager.getInstance().postEvent(EventType.Restart);
				GameManager.instance.setPausing(false);
				buttonGroup.fadeIn();
			}
		});

		// 回主菜单
		posY += yDiff;
		addButton(posX, posY, buttonHeight, R.array.altas6_backmenu_button, new Callback() {
			@Override
			public void execute(UI area)
			{
				GameManager.instance.setPausing(false);
				SceneManager.instance.changeScene(new MainMenuScene());
				buttonGroup.fadeIn();
			}
		});

		// 音效
		posY += yDiff;
		// Starts with the sound-on texture; fadeIn replaces it when sound is muted. The callback
		// reads the soundButton field, which is assigned as soon as addButton returns.
		soundButton = addButton(posX, posY, buttonHeight, R.array.altas6_soundon_button, new Callback() {
			@Override
			public void execute(UI area)
			{
				SoundManager.instance.flipMute();
				if (SoundManager.instance.isMute())
					soundButton.setTexId(R.array.altas6_soundoff_button);
				else
					soundButton.setTexId(R.array.altas6_soundon_button);

				buttonGroup.fadeIn();
			}
		});

		posY += yDiff;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (GameManager.instance.isPausing())
			buttonGroup.render(gl, elapsedTime);
		else
		{
			pauseButton.render(gl, elapsedTime);
			resetButton.render(gl, elapsedTime);
		}
	}

	/**
	 * Mute can also be flipped elsewhere, for example by the options screen's sound toggle, so the
	 * texture is checked again each time this runs.
	 */
	public void fadeIn()
	{
		pauseButton.fadeIn();
		resetButton.fadeIn();
		buttonGroup.fadeIn();

		if (SoundManager.instance.isMute())
			soundButton.setTexId(R.array.altas6_soundoff_button);
		else
			soundButton.setTexId(R.array.altas6_soundon_button);
	}

	public void hitTest(float x, float y)
	{
		if (GameManager.instance.isPausing())
			buttonGroup.hitTest(x, y);
		else
		{
			// When both buttons report a hit, only the pause button runs.
			if (pauseButton.hitTest(x, y))
				pauseButton.execute();
			else if (resetButton.hitTest(x, y))
				resetButton.execute();
		}
	}

	/**
	 * The button is added only to buttonGroup, not as a child, so it is drawn and tested only
	 * through the group, and only while paused.
	 */
	private ScaleButton addButton(float x, float y, float height, int resId, Callback callback)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByHeight(resId, height);
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		buttonGroup.addChild(button);

		return button;
	}
}
