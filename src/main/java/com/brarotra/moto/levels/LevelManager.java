/*
 * Keeps the current index into one of two level sets and pushes that level's difficulty to
 * GameManager whenever the index is set. The single instance is made on the first getInstance and
 * from then on listens for level events. Each handled event may move the index and then either
 * asks the playing scene to reload the level or refreshes the menu's level map. loadLevel clears
 * the ground, then reads the current level's XML and loads each script item.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotorlite.R;

/**
 * The single and rally level sets, the current level and its difficulty (1-3 stars).
 */
public class LevelManager implements EventListener
{
	private static final int[] singleLevels = {R.xml.level_0, R.xml.level_1};
	/**
	 * Each difficulty array matches its level array index by index.
	 */
	private static final int[] singleDifficulties = {1, 2};
	private static final int[] rallyLevels = {R.xml.rallylevel_0, R.xml.rallylevel_1};
	private static final int[] rallyDifficulties = {2, 3};

	private static LevelManager instance;

	private int[] levels = singleLevels;
	private int[] difficulties = singleDifficulties;
	private int current;
	private boolean needTutorial;
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();

	public static LevelManager getInstance()
	{
		if (instance == null)
			instance = new LevelManager();
		return instance;
	}

	private LevelManager()
	{
		eventListenerUtil.addEventType(EventType.LoadLevel);
		eventListenerUtil.addEventType(EventType.LevelUp);
		eventListenerUtil.addEventType(EventType.LevelDown);
		eventListenerUtil.addEventType(EventType.Restart);
		eventListenerUtil.addListener(this);
		setLevel(0);
	}

	public void activeSingleLevels()
	{
		levels = singleLevels;
		difficulties = singleDifficulties;
		// Clamps the kept index into the new set and resets the difficulty from it.
		setLevel(current);
	}

	public void activeRallyLevels()
	{
		levels = rallyLevels;
		difficulties = rallyDifficulties;
		setLevel(current);
	}

	public int getCurrentLevelIndex()
	{
		return current;
	}

	private void setLevel(int index)
	{
		// With two levels, LevelUp at 1 stays at 1 and LevelDown at 0 stays at 0.
		current = Math.max(0, Math.min(levels.length - 1, index));
		GameManager.instance.setDifficulty(difficulties[current]);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case LoadLevel:
			setLevel(((LoadLevelEvent) e).getLevelIndex());
			break;
		case LevelUp:
			setLevel(current + 1);
			break;
		case LevelDown:
			setLevel(current - 1);
			break;
		// Restart keeps the index but still goes on to the reload below.
		default:
			break;
		}
		if (PlayingScene.instance.isActive())
			EventManager.getInstance().postEvent(EventType.ReadyToLoadLevel);
		else if (SceneManager.instance.getCurrentScene() instanceof MainMenuScene)
			((MainMenuScene) SceneManager.instance.getCurrentScene()).updateLevelInfo();
	}

	public void loadLevel()
	{
		// Cleared first, so the new level's first section starts unshifted rather than joining the
		// old end.
		GroundManager.instance.clear();
		XmlResourceParser parser = GraphicsManager.getInstance().getContext().getResources().getXml(levels[current]);
		for (LevelScriptItem item : LevelScriptReader.read(parser, new GroundItem()))
			item.load();
		parser.close();
	}

	public void setNeedTutorial(boolean need)
	{
		needTutorial = need;
	}
}
