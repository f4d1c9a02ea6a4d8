/*
 * Holds the in-race overlay, drawn at highest priority. It switches its children between the pause
 * control plus the timer while playing and the game-over panel once the race ends. Single taps
 * arrive through HandleEvent while the overlay is started and are routed by status to whichever
 * panel is showing. start() resets to playing, restarts the timer and registers for taps;
 * gameOver() swaps in the game-over panel; finish() unregisters and hides the overlay. The nested
 * pause panel has its own two modes, keyed off the game manager's pausing flag.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class ReplayUI extends RenderCompositableNode implements EventListener {
	private enum Status {
		Playing,
		Finished,
	}
	
	private TimerUI timerUI = new TimerUI();
	private PauseUI pauseUI = new PauseUI();
	private GameOverUI gameOverUI = new GameOverUI();
	/**
	 * Chooses which panel receives taps; it is always set together with the child list in
	 * setPlaying and setGameOver.
	 */
	private Status status;
	
	/**
	 * Registered for SingleTap only; the addListener and removeListener calls in start and finish
	 * bound when taps reach this overlay.
	 */
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	
	public ReplayUI() {
		setPriority(Renderable.PRIORITY.HIGHEST);
		eventListenerUtil.addEventType(EventType.SingleTap);
		setPlaying();
		setPosition(0, 0);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		Sprite.flush(true);
		super.render(gl, elapsedTime);
	}
	
	@Override
	public void HandleEvent(AbstractEvent e) {
		switch (e.getType()) {
		case SingleTap:
			TapEvent te = (TapEvent) e;
			float x = te.getX();
			float y = te.getY();
			// Taps are forwarded only to the panel matching the status, so a panel that is not
			// shown never reacts.
			switch (status) {
			case Playing:
				pauseUI.hitTest(x, y);
				break;
			case Finished:
				gameOverUI.hitTest(x, y);
				break;
			}
			break;
		}
	}
	
	public void start() {
		setPlaying();
		timerUI.start();
		eventListenerUtil.addListener(this);
		setVisible(true);
	}
	
	public void finish() {
		eventListenerUtil.removeListener(this);
		setVisible(false);
	}
	
	public void gameOver(EventType eventType, boolean newRecord, boolean couldReplay) {
		// Passes the end reason and the record and replay flags to the panel, then makes it the
		// only child so that taps go to it.
		gameOverUI.fadeIn(eventType, newRecord, couldReplay);
		setGameOver();
	}
	
	private void setPlaying() {
		// Clearing first keeps children from piling up when start() is called again after a game
		// over.
		clearChildren();
		addChild(pauseUI);
		addChild(timerUI);
		status = Status.Playing;
	}
	
	private void setGameOver() {
		clearChildren();
		addChild(gameOverUI);
		status = Status.Finished;
	}
	
	/**
	 * Pause panel with two modes driven by GameManager's pausing flag: when not paused, only the
	 * pause button draws and takes taps; when paused, only the four-button group does.
	 */
	static class PauseUI extends RenderCompositableNode {
		ScaleButton pauseButton = new ScaleButton();
		ButtonGroup buttonGroup = new ButtonGroup();
		
		public PauseUI() {
			float buttonHeight = GraphicsManager.screenHeight(0.09f);
			pauseButton.initiateByHeight(R.array.altas4_pause_button, buttonHeight);
			pauseButton.setPosition(pauseButton.getWidth() * 0.7f, GraphicsManager.screenHeight() - buttonHeight * 0.6f);
			// Doubles the tap area around the small button.
			pauseButton.setHitTestScale(2);
			pauseButton.setFunctionCallback(new Callback() {
				
				@Override
				public void execute(UI area) {
					// Setting the pausing flag makes render and hitTest switch to the button group
					// on the next frame.
					GameManager.instance.setPausing(true);
					pauseButton.fadeIn();
					buttonGroup.fadeIn();
				}
			});
			
			// Buttons are stacked one interval apart, starting 1.5 intervals above screen centre,
			// so the four sit at centre -1.5, -0.5, +0.5 and +1.5 intervals, symmetric about the
			// middle.
			float interval = TopUI.buttonHeight * 1.5f;
			float left = GraphicsManager.screenWidth(0.5f);
			float top = GraphicsManager.screenHeight(0.5f) - 1.5f * interval;
			buttonHeight = GraphicsManager.screenHeight(0.15f);
			
			addButton(left, top, buttonHeight, R.array.altas6_resume_button,
					new Callback() {
						
						@Override
						public void execute(UI area) {
							GameManager.instance.setPausing(false);
							buttonGroup.fadeIn();
						}
					});
			top += interval;
			
			addButton(left, top, buttonHeight, R.array.altas6_restart_button,
					new Callback(){

						@Override
						public void execute(UI area) {
							// Switches to the playing scene, posts Restart for listeners to reset
							// the race, then clears the pause so the new race runs.
							SceneManager.instance.changeScene(PlayingScene.instance);
							EventManager.getInstance().postEvent(EventType.Restart);
							GameManager.instance.setPausing(false);
							buttonGroup.fadeIn();
						}
					});
			top += interval;
			
			addButton(left, top, buttonHeight, R.array.altas6_nextlevel_button,
					new Callback(){

						@Override
						public void execute(UI area) {
							// Same steps as restart, but posts LevelUp instead of Restart.
							SceneManager.instance.changeScene(PlayingScene.instance);
							EventManager.getInstance().postEvent(EventType.LevelUp);
							GameManager.instance.setPausing(false);
							buttonGroup.fadeIn();
						}
					});
			top += interval;
			
			addButton(left, top, buttonHeight, R.array.altas6_backmenu_button,
					new Callback() {
						
						@Override
						public void execute(UI area) {
							// The pause is cleared before leaving, so the flag is not left set
							// once the menu scene takes over.
							GameManager.instance.setPausing(false);
							SceneManager.instance.changeScene(new MainMenuScene());
							buttonGroup.fadeIn();
						}
					});
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime) {
			if (GameManager.instance.isPausing())
				buttonGroup.render(gl, elapsedTime);
			else
				pauseButton.render(gl, elapsedTime);
		}
		
		public void hitTest(float x, float y) {
			if (GameManager.instance.isPausing())
				buttonGroup.hitTest(x, y);
			else if (pauseButton.hitTest(x, y))
				pauseButton.execute();
		}
		
		/**
		 * Creates a button of the given height at (left, top), wires its callback and adds it to
		 * the group, which then draws and hit-tests it.
		 */
		private ScaleButton addButton(float left, float top, float buttonHeight, int resId, final Callback function) {
			ScaleButton button = new ScaleButton();
			button.initiateByHeight(resId, buttonHeight);
			button.setPosition(left, top);
			button.setFunctionCallback(function);
			buttonGroup.addChild(button);
			return button;
		}
	}
}
