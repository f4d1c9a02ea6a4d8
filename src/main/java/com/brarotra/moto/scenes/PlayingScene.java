/*
 * Runs gameplay for one level as a single shared scene that listens for level events. start
 * subscribes it to those events, unpauses physics, starts the top UI and creates a permanent
 * background; finish undoes each step and drops the car. A ReadyToLoadLevel event clears the
 * scene, loads the level, builds the static car and hands it to the driver manipulator.
 * LevelFinished and LevelFailed show the game-over UI and stop driver input; only LevelFinished
 * also updates scores and ghost recordings.
 */
package com.brarotra.moto.scenes;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.entities.Background;
import com.brarotra.moto.entities.GhostCar;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.TopUI;

public class PlayingScene implements Scene, EventListener
{
	/**
	 * The constructor is private, so this is the only instance.
	 */
	public final static PlayingScene instance = new PlayingScene();

	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	/**
	 * Static so other code can reach the current car; it is replaced on each ReadyToLoadLevel and
	 * set to null in finish.
	 */
	public static MotoCar car;

	private Background background;
	
	private boolean isActive;

	private PlayingScene()
	{
		// The types are registered once here; addListener in start and removeListener in finish
		// switch delivery on and off.
		eventListenerUtil.addEventType(EventType.LevelFinished);
		eventListenerUtil.addEventType(EventType.LevelFailed);
		eventListenerUtil.addEventType(EventType.ReadyToLoadLevel);
	}

	@Override
	public void finish()
	{
		eventListenerUtil.removeListener(this);
		GLScreenView.changeManipulator(null);

		PhysicsManager.instance.setStopped(true);
		TopUI.instance.finish();

		background.setPermanent(false);
		
		car = null;
		isActive = false;
	}

	@Override
	public void start()
	{	
		GameManager.instance.showAds(false);
		GameManager.instance.moveAdsTop();
		SoundManager.instance.opening(false);
		
		eventListenerUtil.addListener(this);
		PhysicsManager.instance.setStopped(false);
		TopUI.instance.start();

		background = new Background();
		// Marked permanent only while the scene is active; finish clears the flag.
		background.setPermanent(true);
		
		isActive = true;
	}

	public void HandleEvent(AbstractEvent e)
	{
		GhostCar ghostCar = null;
		boolean couldReplay = false;

		switch (e.getType())
		{
			case LevelFinished:
				GameManager.instance.showAds(true);
				int gameMode = GameManager.instance.getGameModeIndex();
				int level = LevelManager.getInstance().getCurrentLevelIndex();
				
				// A replay is offered only when the ghost recording did not fill up during this
				// run.
				if (!MotoCar.staticGhostCar.getRecord().isFull())
					couldReplay = true;
				// On a new record both the scores and, if replayable, the recording are saved.
				// Otherwise the recording is stored only if none exists yet for this mode and
				// level, so an older ghost is never overwritten by a slower run.
				boolean newRecord = ScoreManager.instance.updateRecord(gameMode, TopUI.instance.getFinalRecord(), level);
				if (newRecord)
				{
					ScoreManager.instance.save();
					if (couldReplay)
						MotoCar.staticGhostCar.saveRecord(gameMode, level);				
					SoundManager.instance.newRecord();
				}
				else if (couldReplay && !MotoCar.staticGhostCar.hasRecord(gameMode, level))
					MotoCar.staticGhostCar.saveRecord(gameMode, level);
				TopUI.instance.gameOver(e.getType(), newRecord, couldReplay);
				// Clearing the manipulator stops driver input once the game-over UI is up.
				GLScreenView.changeManipulator(null);
				break;
			case LevelFailed:
				GameManager.instance.showAds(true);
				TopUI.instance.gameOver(e.getType(), false, false);
				GLScreenView.changeManipulator(null);
				break;
			case ReadyToLoadLevel:
				GameManager.instance.showAds(false);			
				// Objects and physics contacts from the previous attempt are cleared before the
				// level is loaded again.
				SceneManager.instance.clean();
				PhysicsManager.instance.clearContacts();
				TopUI.instance.start();

				LevelManager.getInstance().loadLevel();
				LevelManager.getInstance().setNeedTutorial(false);
				
				if (GameManager.instance.hasThumbnail())
					TopUI.instance.getThumbnail().convertLineToRects();
				
				// Stays null unless ghost mode is on, so the car is built without a ghost.
				if (GameManager.instance.hasGhost())
					ghostCar = MotoCar.staticGhostCar;
				car = new MotoCar(MotoCar.staticGhostCar.getRecord(), ghostCar, GroundManager.instance.getMaxX() - GraphicsManager.screenWidth(0.1f), GroundManager.instance.getMaxY() + GraphicsManager.screenHeight(0.4f));

				// relocate car
				Vector2 groundStartPosition = GroundManager.instance.getHealPosition(0);
				// The car starts 10% of the screen width to the right of the first heal position
				// and 15% of the screen height below it in Y.
				car.setPosition(groundStartPosition.X + GraphicsManager.screenWidth() * 0.1f, groundStartPosition.Y - 0.15f * GraphicsManager.screenHeight());
	
				GLScreenView.changeManipulator(DriverManipulator.instance);
				DriverManipulator.camera.setCamera(car.getX(), car.getY());
				DriverManipulator.instance.setCar(car);
				// The driver view is limited to the ground extents of the loaded level.
				DriverManipulator.instance.setBoundary(GroundManager.instance.getMinX(), GroundManager.instance.getMaxX(), GroundManager.instance.getMinY(), GroundManager.instance.getMaxY());
				break;
			default:
				break;
		}
	}

	public boolean isActive()
	{
		// True only between start and finish.
		return isActive;
	}
}
