/*
 * Builds the end-of-run panel once: a banner sprite, three buttons in one group and a replay
 * button in a second group, stacked downward from one shared cursor. fadeIn swaps in the right
 * banner and records whether replay is offered. hitTest and render then read that flag, so the
 * replay button is neither drawn nor tappable when replay is off. The button callbacks post
 * Restart or LevelUp events, change to the main menu scene, or ask TopUI to replay.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.mxmotorlite.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * The end of a run: a "game over" banner or the new-record mark, and the buttons restart, next
 * level, back to menu and, when the run can be replayed, replay.
 */
public class GameOverUI extends RenderCompositableNode
{
	private SpriteUI gameOver = new SpriteUI();
	private SpriteUI newRecord = new SpriteUI();
	private ButtonGroup buttonGroup = new ButtonGroup();
	private ButtonGroup replayGroup = new ButtonGroup();
	private boolean couldReplay;
	/**
	 * Vertical cursor for the next button. addButton advances it, so buttons stack in the order
	 * they are added, and the replay button lands fourth, below restart, next level and back to
	 * menu.
	 */
	private float posY = GraphicsManager.screenHeight(0.38f);

	public GameOverUI()
	{
		float x = GraphicsManager.screenWidth(0.5f);
		// Both banners get the same height and spot, since fadeIn makes only one of them a child
		// at a time.
		gameOver.initiateByHeight(R.array.altas6_gameover, GraphicsManager.screenHeight(0.2f));
		gameOver.setPosition(x, GraphicsManager.screenHeight(0.16f));
		newRecord.initiateByHeight(R.array.altas6_newrecord, GraphicsManager.screenHeight(0.2f));
		newRecord.setPosition(x, GraphicsManager.screenHeight(0.16f));

		addButton(buttonGroup, R.array.altas6_restart_button, new Callback() {
			@Override
			public void execute(UI area)
			{
				EventManager.getInstance().postEvent(EventType.Restart);
			}
		});
		addButton(buttonGroup, R.array.altas6_nextlevel_button, new Callback() {
			@Override
			public void execute(UI area)
			{
				EventManager.getInstance().postEvent(EventType.LevelUp);
			}
		});
		addButton(buttonGroup, R.array.altas6_backmenu_button, new Callback() {
			@Override
			public void execute(UI area)
			{
				SceneManager.instance.changeScene(new MainMenuScene());
			}
		});
		addButton(replayGroup, R.array.altas6_replay_button, new Callback() {
			@Override
			public void execute(UI area)
			{
				TopUI.instance.replay();
			}
		});
		setPosition(0, 0);
	}

	private void addButton(ButtonGroup group, int resId, Callback callback)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByHeight(resId, TopUI.buttonHeight);
		button.setPosition(GraphicsManager.screenWidth(0.5f), posY);
		button.setFunctionCallback(callback);
		group.addChild(button);
		// The step is 1.3 button heights. With buttonHeight at 0.12 of the screen height, each
		// button sits 0.156 screen heights below the last, starting at 0.38.
		posY += TopUI.buttonHeight * 1.3f;
	}

	public void fadeIn(EventType eventType, boolean isNewRecord, boolean replay)
	{
		couldReplay = replay;
		// Dropping earlier children keeps a single banner when fadeIn runs again after another
		// run.
		clearChildren();
		addChild(isNewRecord ? newRecord : gameOver);
		buttonGroup.fadeIn();
		// The replay group fades in even when replay is off; couldReplay alone keeps it hidden in
		// render and untappable in hitTest.
		replayGroup.fadeIn();
	}

	public void hitTest(float x, float y)
	{
		// A tap taken by the main group never reaches the replay button, and the replay group is
		// tested only when replay was offered.
		if (!buttonGroup.hitTest(x, y) && couldReplay)
			replayGroup.hitTest(x, y);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The banner is the only child, so super draws it; the button groups are not children and
		// are drawn here by hand.
		super.render(gl, elapsedTime);
		buttonGroup.render(gl, elapsedTime);
		if (couldReplay)
			replayGroup.render(gl, elapsedTime);
	}
}
