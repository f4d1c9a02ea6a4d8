/*
 * Shared root of the in-run UI that swaps its children by phase. start puts up the minimap, timer,
 * pause controls and ready lights and registers for taps and entity handling. gameOver stops the
 * timer and shows the game-over panel, and replay hides the player's car, creates a ReplayCar and
 * hands the screen to a ReplayUI. The playing flag and the replayUI field decide where single taps
 * go. start, finish and replay each end any current replay first, so at most one ReplayUI is held
 * and registered at a time.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.entities.ReplayCar;
import com.brarotra.moto.scenes.PlayingScene;

/**
 * The in-play UI root: ready lights, timer, pause controls and minimap during a run, the game-over
 * screen after it, and a ReplayUI while the run is replayed.
 */
public class TopUI extends RenderCompositableNode implements EventListener
{
	public static float buttonHeight = GraphicsManager.screenHeight(0.12f);
	public static float buttonWidth = GraphicsManager.screenWidth(0.3f);
	/**
	 * Must stay below buttonHeight and buttonWidth: static fields initialise in text order, and
	 * building this instance builds GameOverUI, which reads buttonHeight.
	 */
	public static final TopUI instance = new TopUI();

	private ReadyLightsUI readyLights = new ReadyLightsUI();
	private TimerUI timerUI = new TimerUI();
	private PauseUI pauseUI = new PauseUI();
	private GameOverUI gameOverUI = new GameOverUI();
	private Thumbnail thumbnail = new Thumbnail();
	private ReplayUI replayUI;
	private boolean playing;
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();

	private TopUI()
	{
		setPriority(Renderable.PRIORITY.HIGHEST);
		setPosition(0, 0);
		// Only single taps are requested, which HandleEvent relies on when it casts every event to
		// TapEvent.
		eventListenerUtil.addEventType(EventType.SingleTap);
	}

	public void start()
	{
		finishReplay();
		playing = true;
		clearChildren();
		addChild(thumbnail);
		addChild(timerUI);
		addChild(pauseUI);
		addChild(readyLights);
		// Old minimap lines are dropped here; new ones must be added and converted before the
		// minimap draws again.
		thumbnail.clear();
		readyLights.start();
		timerUI.start();
		pauseUI.fadeIn();
		eventListenerUtil.addListener(this);
		EntityManager.getInstance().add(this);
	}

	public void finish()
	{
		finishReplay();
		playing = false;
		eventListenerUtil.removeListener(this);
		EntityManager.getInstance().remove(this);
	}

	public boolean isPlaying()
	{
		return playing;
	}

	public boolean isReplaying()
	{
		return replayUI != null;
	}

	public float getFinalRecord()
	{
		return timerUI.getTime();
	}

	public Thumbnail getThumbnail()
	{
		return thumbnail;
	}

	public void gameOver(EventType eventType, boolean newRecord, boolean couldReplay)
	{
		playing = false;
		// The timer freezes here, so getFinalRecord returns this run's time.
		timerUI.stop();
		// During a replay its own UI shows the ending instead, and the replay stays set until
		// start, finish or another replay.
		if (replayUI != null)
		{
			replayUI.gameOver(eventType, newRecord, couldReplay);
			return;
		}
		// The minimap and the frozen timer stay on screen beside the panel.
		clearChildren();
		addChild(thumbnail);
		addChild(timerUI);
		addChild(gameOverUI);
		gameOverUI.fadeIn(eventType, newRecord, couldReplay);
	}

	/**
	 * Plays the run just driven again with a ReplayCar; its end posts LevelFinished, which leads
	 * back to gameOver.
	 */
	void replay()
	{
		// Ending any earlier replay first keeps one ReplayUI registered at most.
		finishReplay();
		MotoCar.staticGhostCar.prepare(MotoCar.staticGhostCar.getRecord());
		PlayingScene.car.setVisible(false);
		// The new ReplayCar is not stored here; only its boundary is set, from the ground's
		// extents.
		new ReplayCar().setBoundary(GroundManager.instance.getMinX(), GroundManager.instance.getMaxX(), GroundManager.instance.getMinY(), GroundManager.instance.getMaxY());
		clearChildren();
		addChild(thumbnail);
		// Setting replayUI turns isReplaying on, which TimerUI and Thumbnail read to follow the
		// ghost car instead of the player's car.
		replayUI = new ReplayUI();
		replayUI.start();
		EntityManager.getInstance().add(replayUI);
	}

	private void finishReplay()
	{
		if (replayUI != null)
		{
			replayUI.finish();
			EntityManager.getInstance().remove(replayUI);
			// Clearing the field turns isReplaying off.
			replayUI = null;
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		TapEvent tap = (TapEvent) e;
		// Taps are ignored here during a replay; while playing they go to the pause controls, and
		// after the run to the game-over panel.
		if (replayUI != null)
			return;
		if (playing)
			pauseUI.hitTest(tap.getX(), tap.getY());
		else
			gameOverUI.hitTest(tap.getX(), tap.getY());
	}
}
